package com.bramelix.zsjbt.tool.viewmodel

import androidx.lifecycle.ViewModel

/** The type of the weight binding's viewModel variable. */
class ToolMainWeightViewModel : ViewModel()

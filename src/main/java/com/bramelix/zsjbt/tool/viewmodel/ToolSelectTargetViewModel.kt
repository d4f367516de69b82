package com.bramelix.zsjbt.tool.viewmodel

import androidx.lifecycle.ViewModel

/** The daily-targets page keeps its values in prefs; the view model holds nothing. */
class ToolSelectTargetViewModel : ViewModel()

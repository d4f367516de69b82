/*
 * Holds no state and no methods; it only supplies a ViewModel type.
 */
package com.bramelix.zsjbt.tool.viewmodel

import androidx.lifecycle.ViewModel

class ToolSportsTypeViewModel : ViewModel()

/*
 * Holds three LiveData values with no logic of its own; only totalDistance starts with a value.
 */
package com.bramelix.zsjbt.tool.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ToolSportsTypeDetailViewModel : ViewModel() {
    val totalTitle = MutableLiveData<String>()
    val sportName = MutableLiveData<String>()

    /** Metres, two decimals. */
    val totalDistance = MutableLiveData("0.00")
}

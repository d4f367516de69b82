package com.bramelix.zsjbt.tool.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ToolSettingViewModel : ViewModel() {
    private val cacheSizeText = MutableLiveData<String>()

    /** The cache size shown on the settings page, e.g. "3.20MB". */
    fun cacheSize(): MutableLiveData<String> = cacheSizeText
}

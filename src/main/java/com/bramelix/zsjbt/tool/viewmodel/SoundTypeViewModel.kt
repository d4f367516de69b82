/*
 * Each loadSoundTypes call makes one "tool/sound/types" request on the IO dispatcher for the given
 * device and media type.
 */
package com.bramelix.zsjbt.tool.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrilix.common.model.callshow.SoundTypeBean
import com.garrilix.common.network.Api
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SoundTypeViewModel : ViewModel() {
    /** The server's sound categories; nothing is posted when the call fails. */
    val soundTypeResult = MutableLiveData<SoundTypeBean.Result>()

    fun loadSoundTypes(device_type: String, media_type: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // postValue is needed because this runs off the main thread; null data is skipped.
            Api.get<SoundTypeBean.Result>("tool/sound/types", "device_type" to device_type, "media_type" to media_type)
                .data?.let { soundTypeResult.postValue(it) }
        }
    }
}

/*
 * Pages a sound list from "tool/sound/list" on the IO dispatcher and posts each page as a
 * ListState to refreshEvent. page advances only after a load without error, so a failed load-more
 * asks for the same page again.
 */
package com.bramelix.zsjbt.tool.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrilix.common.model.callshow.SoundItem
import com.garrilix.common.network.Api
import com.garrilix.common.network.Status
import com.garrilix.mvvm.ext.ListState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SoundTypeListViewModel : ViewModel() {
    val refreshEvent = MutableLiveData<ListState<SoundItem>>()

    /** The last page loaded, from 1. */
    private var page = 0

    /** Loads the first page of category [media_type] (isRefresh) or the next one; a short page is the last. */
    fun loadSoundList(isRefresh: Boolean, media_type: String, page_size: String) {
        // A refresh asks for page 1; otherwise the next page after the last one loaded: after page
        // 2, it asks for 3.
        val next = if (isRefresh) 1 else page + 1
        viewModelScope.launch(Dispatchers.IO) {
            val result = Api.get<List<SoundItem>>("tool/sound/list", "media_type" to media_type,
                "page" to "$next", "page_size" to page_size)
            val list = result.data.orEmpty()
            if (result.status != Status.ERROR) page = next
            // The fourth argument is true when the page came back full. With page_size "20", 20
            // items mean more pages may follow, while 7 items mean this was the last. page_size
            // must parse as an Int.
            refreshEvent.postValue(ListState(isRefresh, result.status != Status.ERROR, list,
                list.size >= page_size.toInt(), result.message.orEmpty()))
        }
    }
}

package com.bramelix.zsjbt.tool.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garrilix.common.model.walk.ToolMainMusicModel
import com.garrilix.common.network.Api
import com.garrilix.common.network.request

/** The server's meditation music list. */
internal const val MUSIC_LIST = "tool/music/list"

class ToolMusicListViewModel : ViewModel() {
    private val music = MutableLiveData<ToolMainMusicModel.Result?>()

    fun musicResult(): LiveData<ToolMainMusicModel.Result?> = music

    /** Posts the server's list, or null when the call fails. */
    fun loadMusicList() = request(music) { Api.get<ToolMainMusicModel.Result>(MUSIC_LIST).data }
}

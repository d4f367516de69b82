package com.bramelix.zsjbt.tool.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrilix.common.model.walk.ToolMainMusicModel
import com.garrilix.common.network.Api
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The step page: the music strip and today's figures, which the page writes and its layout shows. */
class ToolMainStepViewModel : ViewModel() {
    private val music = MutableLiveData<ToolMainMusicModel.Result>()
    private val step = MutableLiveData("0")
    private val distance = MutableLiveData("0")
    private val consumption = MutableLiveData("0")
    private val stepPct = MutableLiveData("0 %")
    private val distancePct = MutableLiveData("0 %")
    private val consumptionPct = MutableLiveData("0 %")

    fun musicResult(): LiveData<ToolMainMusicModel.Result> = music
    fun stepText(): MutableLiveData<String> = step
    fun distanceText(): MutableLiveData<String> = distance
    fun consumptionText(): MutableLiveData<String> = consumption
    fun stepPercent(): MutableLiveData<String> = stepPct
    fun distancePercent(): MutableLiveData<String> = distancePct
    fun consumptionPercent(): MutableLiveData<String> = consumptionPct

    /** Posts the server's list; a failed call leaves the strip as it is. */
    fun loadMusicList() {
        viewModelScope.launch(Dispatchers.IO) {
            Api.get<ToolMainMusicModel.Result>(MUSIC_LIST).data?.let(music::postValue)
        }
    }
}

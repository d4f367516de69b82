package com.garrilix.common.app

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.garrilix.common.model.callshow.AutoNextMusicModel

/** The app-wide view model. */
val appViewModel: AppViewModel by lazy { AppViewModel() }

/** The app-wide view model, as the pages reach it. */
fun sharedViewModel() = appViewModel

class AppViewModel : ViewModel() {
    /** Posted by the sound player when a track ends, before it plays the next. */
    val autoNext = EventLiveData<AutoNextMusicModel>()

    /** The sport type whose records are shown: 0 步行, 1 户外跑步, 2 室内跑步, 3 骑行. */
    val sportRecordType = MutableLiveData<Int>()

    private val login = EventLiveData<Boolean?>()

    /** Posted with true when a sign-in succeeds. */
    fun loginEvent() = login
}

/** LiveData for events: an observer gets only the values set after it starts observing. */
class EventLiveData<T> : MutableLiveData<T>() {
    private var version = 0

    override fun setValue(value: T) {
        version++
        super.setValue(value)
    }

    fun observeInFragment(fragment: Fragment, observer: Observer<in T>) {
        val since = version
        observe(fragment.viewLifecycleOwner) { if (version > since) observer.onChanged(it) }
    }
}

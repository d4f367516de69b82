/*
 * Shows a bare ListView. On the view's lifecycle scope it asks the sport DAO, on the IO
 * dispatcher, for the records of the chosen type. Each record becomes one line of text in an
 * ArrayAdapter. The coroutine is cancelled with the view, so a query that finishes late never
 * touches a destroyed list.
 */
package com.bramelix.zsjbt.tool.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.garrilix.common.app.appViewModel
import com.garrilix.common.utils.DoubleUtil
import com.garrilix.mvvm.room.manager.DatabaseManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Locale

/** 运动记录: the stored sessions of the sport appViewModel.sportRecordType names, newest first. */
class ToolSportRecordFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        ListView(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // If no type has been set yet, the page shows type 0.
        val type = appViewModel.sportRecordType.value ?: 0
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
        viewLifecycleOwner.lifecycleScope.launch {
            val records = withContext(Dispatchers.IO) { DatabaseManager.getDatabase().sportDao().queryByType(type) }
            (view as ListView).adapter = ArrayAdapter(view.context, android.R.layout.simple_list_item_1, records.map {
                // Start time, distance in metres, and minutes by integer division; a session of
                // 1830 s shows as 30分钟, because the leftover seconds are dropped.
                time.format(it.startTime) + "  " + DoubleUtil.format(it.distance) + "米  " + it.duration / 60 + "分钟"
            })
        }
    }
}

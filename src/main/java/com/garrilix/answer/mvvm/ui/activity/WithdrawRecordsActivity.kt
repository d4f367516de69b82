/*
 * Lists the user's withdrawals under a title. onCreate builds a vertical layout of a title above a
 * list. A coroutine tied to the activity's lifecycle then fetches wallet/records on the IO
 * dispatcher and fills both views back on the main thread.
 */
package com.garrilix.answer.mvvm.ui.activity

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.garrilix.common.bean.qcjb.WithdrawRecordBean
import com.garrilix.common.network.Api
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** This user's withdrawals (the wallet's detail and ATM routes). */
class WithdrawRecordsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = TextView(this).apply { textSize = 18f }
        val list = ListView(this)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(title)
            addView(list)
        })
        lifecycleScope.launch {
            // A null data field becomes an empty list, so a response without data shows the
            // no-records title over an empty list.
            val records = withContext(Dispatchers.IO) { Api.get<List<WithdrawRecordBean>>("wallet/records") }.data.orEmpty()
            title.text = if (records.isEmpty()) "暂无提现记录" else "提现记录"
            // Each row joins time, way, money and status, so a money of 5 reads 5元 between the way
            // and the status.
            list.adapter = ArrayAdapter(this@WithdrawRecordsActivity, android.R.layout.simple_list_item_1,
                records.map { "${it.time}  ${it.way}  ${it.money}元  ${it.status}" })
        }
    }
}

/*
 * Binds TodayStepService when the view is created and unbinds it when the view is destroyed. On
 * connection it takes the service's step count as the baseline startSteps, and steps() subtracts
 * that baseline from the live count. A loop on the view scope redraws the distance once a second.
 * 结束 builds a SportRecord from the same figures, inserts it on the IO dispatcher, then finishes
 * the activity. Subclasses add text to the title through target().
 */
package com.bramelix.zsjbt.tool.ui.fragment

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.bramelix.zsjbt.R
import com.garrilix.common.utils.DoubleUtil
import com.garrilix.mvvm.room.entity.SportRecord
import com.garrilix.mvvm.room.manager.DatabaseManager
import com.today.step.lib.TodayStepService
import com.today.step.lib.ISportStepInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.StepCalculator

/**
 * 运动中: a session of the sport named by the "TYPE" argument. Its distance is the steps the step
 * service counted since the start, by StepCalculator's stride; 结束 stores it as a sport record.
 */
open class ToolStartSportFragment : Fragment(R.layout.tool_fragment_start_sport) {
    private var stepService: ISportStepInterface? = null
    private var startSteps = 0
    /**
     * Set when the fragment is constructed, so duration counts from then rather than from view
     * creation.
     */
    private val startTime = System.currentTimeMillis()
    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder) {
            // The baseline is read when the service connects, so steps taken before binding never
            // count. If asInterface yields null, stepService stays null.
            stepService = ISportStepInterface.Stub.asInterface(service)?.also { startSteps = it.getCurrentTimeSportStep() }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            stepService = null
        }
    }

    private val sportType get() = requireArguments().getString("TYPE", "")

    /** What the title shows after the sport's name. */
    protected open fun target() = ""

    /**
     * With no service connected, the live count falls back to startSteps, so the result is 0.
     * Connected at 500 and now at 620, it gives 120.
     */
    private fun steps() = (stepService?.getCurrentTimeSportStep() ?: startSteps) - startSteps

    /**
     * StepCalculator's value is multiplied by 1000 to give the 米 that are shown and stored.
     */
    private fun meters() = StepCalculator.getDistance(steps()) * 1000

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireContext().bindService(Intent(requireContext(), TodayStepService::class.java), connection, Context.BIND_AUTO_CREATE)
        view.findViewById<TextView>(R.id.tvSportTitle)!!.text = sportType + target()
        val distance = view.findViewById<TextView>(R.id.tvSportDistance)!!
        // The loop has no exit of its own; cancelling the view scope ends it at delay.
        viewLifecycleOwner.lifecycleScope.launch {
            while (true) {
                distance.text = DoubleUtil.format(meters()) + "米"
                delay(1000)
            }
        }
        view.findViewById<View>(R.id.tvSportEnd)!!.setOnClickListener { end() }
    }

    private fun end() {
        val record = SportRecord().also {
            // The type is the sport's position in this list: 步行 0, 户外跑步 1, 室内跑步 2, 骑行 3. Any other
            // name gives -1. The record page queries by this same number.
            it.type = listOf("步行", "户外跑步", "室内跑步", "骑行").indexOf(sportType)
            it.distance = meters()
            it.calorie = StepCalculator.getConsumption(steps())
            // Milliseconds become whole seconds: 95 400 ms → 95.
            it.duration = (System.currentTimeMillis() - startTime) / 1000
            it.startTime = startTime
        }
        // The activity is finished only after the insert returns.
        lifecycleScope.launch {
            withContext(Dispatchers.IO) { DatabaseManager.getDatabase().sportDao().insert(record) }
            activity?.finish()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        requireContext().unbindService(connection)
    }
}

package com.garrilix.walk.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat
import com.garrilix.walk.utils.ReminderSettings

/** The sign-in reminder switch: after its listener has run, it shows the stored reminder setting. */
class SmallTrackSwitch(context: Context, attrs: AttributeSet?) : SwitchCompat(context, attrs) {
    override fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) =
        super.setOnCheckedChangeListener { button, checked ->
            listener?.onCheckedChanged(button, checked)
            isChecked = ReminderSettings.isEnabled(context)
        }
}

/*
 * Offers free energy when lives run out. The free button runs the caller's callback, and the
 * dialog does not dismiss itself on that tap.
 */
package com.garrilix.answer.mvvm.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.garrilix.answer.R
import com.lxj.xpopup.core.CenterPopupView

/** Out of lives: offers free energy. */
@SuppressLint("ViewConstructor")
class EnergyOverDialog(context: Context, private val onFreeLives: () -> Unit) : CenterPopupView(context) {
    override fun getImplLayoutId() = R.layout.dialog_energy_over

    override fun onCreate() {
        findViewById<View>(R.id.tv_free).setOnClickListener { onFreeLives() }
    }
}

/*
 * Centered popup for picking one of four blood types for a parent. Each option saves its type to
 * PrefsStore under a key chosen by parentIndex. setCheckView then highlights that option, locks
 * all four, fires the callback and closes the popup after a short delay.
 */
package com.bramelix.zsjbt.tool.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import com.hjq.shape.view.ShapeTextView
import com.lxj.xpopup.core.CenterPopupView
import com.bramelix.zsjbt.R
import unnamed.NullaryCallback
import unnamed.PrefsStore

/**
 * 描述：选择血型
 */
@SuppressLint("ViewConstructor")
class SelectBloodTypeDialog(
    context: Context,
    private val parentIndex: Int,
    private val confirmCallback: NullaryCallback<Unit>
) : CenterPopupView(context) {
    /**
     * Views for A, B, O and AB, in that order; they are found in onCreate before any listener can
     * use them.
     */
    private lateinit var tvBloodType1: ShapeTextView
    private lateinit var tvBloodType2: ShapeTextView
    private lateinit var tvBloodType3: ShapeTextView
    private lateinit var tvBloodType4: ShapeTextView
    override fun getImplLayoutId(): Int =
        R.layout.dialog_select_blood_type

    /**
     * Disabling every option stops a second pick during the 100 ms before the delayed dismiss; the
     * callback fires right away, before the popup closes.
     */
    private fun setCheckView(view: ShapeTextView) {
        val shapeDrawableBuilder = view.shapeDrawableBuilder
        shapeDrawableBuilder.setSolidColor(Color.parseColor("#1CC787"))
        shapeDrawableBuilder.intoBackground()
        view.setTextColor(
            Color.parseColor("#FFFFFF"),
        )
        tvBloodType1.isEnabled = false
        tvBloodType2.isEnabled = false
        tvBloodType3.isEnabled = false
        tvBloodType4.isEnabled = false
        confirmCallback.invoke()
        delayDismiss(100L)
    }

    /**
     * Saving comes first so the callback triggered by setCheckView already sees the new value.
     */
    private fun onTypeAClick(view: View) {
        saveBloodType("A")
        setCheckView(tvBloodType1)
    }

    private fun onTypeBClick(view: View) {
        saveBloodType("B")
        setCheckView(tvBloodType2)
    }

    private fun onTypeOClick(view: View) {
        saveBloodType("O")
        setCheckView(tvBloodType3)
    }

    private fun onTypeABClick(view: View) {
        saveBloodType("AB")
        setCheckView(tvBloodType4)
    }

    /**
     * 保存血型
     */
    private fun saveBloodType(bloodType: String) {
        // A parentIndex of 1 writes the father key; any other value, such as 2, writes the mother
        // key.
        if (parentIndex == 1) {
            PrefsStore.put("FATHER_BLOOD_TYPE", bloodType)
        } else {
            PrefsStore.put("MOTHER_BLOOD_TYPE", bloodType)
        }
    }

    override fun onCreate() {
        super.onCreate()
        tvBloodType1 = findViewById(R.id.tvBloodType1)
        tvBloodType2 = findViewById(R.id.tvBloodType2)
        tvBloodType3 = findViewById(R.id.tvBloodType3)
        tvBloodType4 = findViewById(R.id.tvBloodType4)
        tvBloodType1.setOnClickListener {
            onTypeAClick(it)
        }
        tvBloodType2.setOnClickListener {
            onTypeBClick(it)
        }
        tvBloodType3.setOnClickListener {
            onTypeOClick(it)
        }
        tvBloodType4.setOnClickListener {
            onTypeABClick(it)
        }


    }
}

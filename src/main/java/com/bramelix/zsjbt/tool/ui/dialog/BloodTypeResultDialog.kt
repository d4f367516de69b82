/*
 * Shows, in a centered popup, which child blood types are possible and which are impossible for
 * the father and mother types given to the constructor. onCreate wires the confirm button, looks
 * up the two result text views, seeds a fallback entry and then calls computeResults.
 * computeResults pushes the matching pair to the front of results and writes it into the views.
 * Confirm runs the callback and then dismisses.
 */
package com.bramelix.zsjbt.tool.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.hjq.shape.view.ShapeTextView
import com.garrilix.common.model.walk.ToolBloodResultModel
import com.lxj.xpopup.core.CenterPopupView
import com.bramelix.zsjbt.R
import unnamed.NullaryCallback

/**
 * 描   述：计算结果
 */
@SuppressLint("ViewConstructor")
class BloodTypeResultDialog(
    context: Context,
    private val fatherType: String,
    private val motherType: String,
    private val confirmCallback: NullaryCallback<Unit>
) : CenterPopupView(context) {
    private lateinit var tvBloodType1: ShapeTextView
    private lateinit var tvBloodType2: ShapeTextView
    /**
     * Holds result pairs, but only index 0 is ever shown, so the entry for the current parents
     * must sit at the front.
     */
    private val results = mutableListOf<ToolBloodResultModel>()
    override fun getImplLayoutId(): Int =
        R.layout.dialog_blood_type_result

    private fun onConfirmClick(view: View) {
        // The callback runs before dismiss, while the popup is still showing.
        confirmCallback.invoke()
        dismiss()
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<ShapeTextView>(R.id.tvConfirm).setOnClickListener {
            onConfirmClick(it)
        }
        // Both views must be found before computeResults runs, since it writes to these lateinit
        // fields.
        tvBloodType1 = findViewById(R.id.tvBloodType1)
        tvBloodType2 = findViewById(R.id.tvBloodType2)
        // This fallback makes sure results[0] exists when either type matches none of A, B, O or
        // AB; both views then show "A".
        results.add(ToolBloodResultModel("A", "A"))
        computeResults()

    }

    /**
     *  根据父母血型计算子女的血型。
     */
    private fun computeResults() {
        // Types are matched as exact strings. For father "B" and mother "O", the pair ("B型、O型",
        // "A型、AB型") is inserted at index 0, which pushes the fallback to index 1.
        when (fatherType) {
            "A" -> {
                when (motherType) {
                    "A" -> {
                        results.add(0, ToolBloodResultModel("A型、O型", "B型，AB型"))
                    }
                    "B" -> {
                        results.add(0, ToolBloodResultModel("A型、B型、AB型、O型", "--"))
                    }
                    "O" -> {
                        results.add(0, ToolBloodResultModel("A型、O型", "B型、AB型"))
                    }
                    "AB" -> {
                        results.add(0, ToolBloodResultModel("A型、B型、AB型", "O型"))
                    }
                }
            }
            "B" -> {
                when (motherType) {
                    "A" -> {
                        results.add(0, ToolBloodResultModel("A型、B型、AB型、O型", "--"))
                    }
                    "B" -> {
                        results.add(0, ToolBloodResultModel("B型、O型", "A型、AB型"))
                    }
                    "O" -> {
                        results.add(0, ToolBloodResultModel("B型、O型", "A型、AB型"))
                    }
                    "AB" -> {
                        results.add(0, ToolBloodResultModel("A型、B型、AB型", "O型"))
                    }

                }

            }
            "O" -> {
                when (motherType) {
                    "A" -> {
                        results.add(0, ToolBloodResultModel("A型、O型", "B型、AB型"))
                    }
                    "B" -> {
                        results.add(0, ToolBloodResultModel("B型、O型", "A型、AB型"))
                    }
                    "O" -> {
                        results.add(0, ToolBloodResultModel("O型", "A型、B型、AB型"))
                    }
                    "AB" -> {
                        results.add(0, ToolBloodResultModel("A型、B型", "O型、AB型"))
                    }

                }

            }
            "AB" -> {
                when (motherType) {
                    "A" -> {
                        results.add(0, ToolBloodResultModel("A型、B型、AB型", "O型"))
                    }
                    "B" -> {
                        results.add(0, ToolBloodResultModel("A型、B型、AB型", "O型"))
                    }
                    "O" -> {
                        results.add(0, ToolBloodResultModel("A型、B型", "O型、AB型"))
                    }
                    "AB" -> {
                        results.add(0, ToolBloodResultModel("A型、B型、AB型", "O型"))
                    }

                }
            }
        }
        // appear fills the first view and impossible fills the second; when nothing matched, both
        // read the fallback values.
        tvBloodType1.text = results[0].appear
        tvBloodType2.text = results[0].impossible
    }
}

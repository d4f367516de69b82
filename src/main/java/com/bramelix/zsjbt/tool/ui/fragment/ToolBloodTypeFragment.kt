package com.bramelix.zsjbt.tool.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bramelix.zsjbt.R
import com.bramelix.zsjbt.tool.ui.dialog.BloodTypeResultDialog
import com.bramelix.zsjbt.tool.ui.dialog.SelectBloodTypeDialog
import com.lxj.xpopup.XPopup
import unnamed.PrefsStore

/** 血型计算: pick the father's and the mother's type; once both are picked, the children's possible types show. */
class ToolBloodTypeFragment : Fragment(R.layout.tool_fragment_blood_type) {
    private val picked = arrayOfNulls<String>(2)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val rows = listOf(Triple(R.id.tvFather, "FATHER_BLOOD_TYPE", "父亲血型："), Triple(R.id.tvMother, "MOTHER_BLOOD_TYPE", "母亲血型："))
        rows.forEachIndexed { i, (id, key, label) ->
            val row = view.findViewById<TextView>(id)!!
            row.setOnClickListener {
                // SelectBloodTypeDialog stores the pick under key (parent 1 is the father) before it calls back.
                XPopup.Builder(requireContext()).asCustom(SelectBloodTypeDialog(requireContext(), i + 1) {
                    picked[i] = PrefsStore.getString(key, "")
                    row.text = label + picked[i]
                    val (father, mother) = picked
                    if (father != null && mother != null) {
                        XPopup.Builder(requireContext()).asCustom(BloodTypeResultDialog(requireContext(), father, mother) {}).show()
                    }
                }).show()
            }
        }
    }
}

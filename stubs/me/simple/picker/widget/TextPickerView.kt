// Stands in for SimplePicker's TextPickerView (me.simple.picker.widget, not served): a list of texts;
// tapping one selects it.
package me.simple.picker.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ArrayAdapter
import android.widget.ListView

open class TextPickerView(context: Context, attrs: AttributeSet? = null) : ListView(context, attrs) {
    private var items = listOf<String>()
    private val listeners = mutableListOf<(Int) -> Unit>()

    init {
        choiceMode = CHOICE_MODE_SINGLE
        setOnItemClickListener { _, _, position, _ -> select(position) }
    }

    fun setData(data: List<String>) {
        items = data.toList()
        adapter = ArrayAdapter(context, android.R.layout.simple_list_item_single_choice, items)
    }

    /** Selects the entry equal to text, posted, so listeners added right after hear it. */
    fun selectedItem(text: String) {
        val index = items.indexOf(text)
        if (index >= 0) post { select(index) }
    }

    /** Adds a listener of the selected index. */
    fun addOnSelectedItemListener(listener: (Int) -> Unit) {
        listeners += listener
    }

    private fun select(index: Int) {
        setItemChecked(index, true)
        setSelection(index)
        listeners.forEach { it(index) }
    }
}

// Stands in for the picker widget of the daily-targets layout (its library is not named in the code, not
// served): the TextPickerView stand-in under the names setData, setDefaultValue and setOnSelected.
package picker

import android.content.Context
import android.util.AttributeSet
import me.simple.picker.widget.TextPickerView

class PickerView(context: Context, attrs: AttributeSet? = null) : TextPickerView(context, attrs) {
    /** Selects the entry equal to [text] (posted, so a listener set right after hears it). */
    fun setDefaultValue(text: String) = selectedItem(text)

    /** Reports the picked index. */
    fun setOnSelected(listener: (Int) -> Unit) = addOnSelectedItemListener(listener)
}

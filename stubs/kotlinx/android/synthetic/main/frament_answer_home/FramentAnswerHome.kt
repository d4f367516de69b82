// Stands in for the kotlinx.android.synthetic accessor of layout frament_answer_home (the
// kotlin-android-extensions plugin that generated it is gone from Kotlin): the view found by its id.
package kotlinx.android.synthetic.main.frament_answer_home

import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.garrilix.answer.R

val Fragment.iv_start_up: ImageView get() = requireView().findViewById<ImageView>(R.id.iv_start_up)!!

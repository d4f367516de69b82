// Stands in for hjq ShapeView's ShapeConstraintLayout (com.hjq.shape, not served): a plain ConstraintLayout.
package com.hjq.shape.layout

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

class ShapeConstraintLayout(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs)

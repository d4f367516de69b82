/*
 * A plain LinearLayoutManager, left open so callers can subclass it.
 */
package com.garrilix.common.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

open class XLinearLayoutManager(context: Context) : LinearLayoutManager(context)

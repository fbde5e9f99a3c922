/*
 * A LinearLayoutManager that keeps the given orientation and reverse setting but refuses
 * horizontal scrolling.
 */
package com.lanvotec.lanvotec

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class CustomLinearLayoutManager(context: Context, direction: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, direction, reverseLayout) {
    override fun canScrollHorizontally(): Boolean {
        return false
    }
}

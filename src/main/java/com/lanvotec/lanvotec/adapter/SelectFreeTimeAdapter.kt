/*
 * Shows free lesson times as a list of tappable labels and keeps a single selection. Tapping a
 * label stores its position in rowIndex and refreshes the whole list. On rebind, the matching
 * label gets the active style and reports its time, date and teacher at that index to the
 * listener. freeTimes, dateList and teacherList are read as parallel lists at the same position,
 * so the other two must be at least as long as freeTimes.
 */
package com.lanvotec.lanvotec.adapter

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvotec.lanvotec.R
import com.lanvotec.lanvotec.interfaces.IGetLessonTimeToLessonFragment

class SelectFreeTimeAdapter(
    var freeTimes: List<String>,
    var dateList: List<String>,
    var teacherList: List<Int>,
    var layoutManager: GridLayoutManager,
    var iGetLessonTimeToLessonFragment: IGetLessonTimeToLessonFragment
) : RecyclerView.Adapter<SelectFreeTimeAdapter.VHolder>() {
    /**
     * -1 matches no adapter position, so nothing is highlighted at first; bindTo treats null the
     * same way.
     */
    private var rowIndex: Int? = -1

    inner class VHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val textView: TextView = itemView.findViewById(R.id.textViewSFT)
        fun bindTo(position: Int) {
            textView.text = freeTimes[position]
            // The position is captured at bind time, and the full refresh rebinds every visible
            // label so the previously selected one returns to the normal style.
            textView.setOnClickListener {
                rowIndex = position
                notifyDataSetChanged()
            }
            if (rowIndex == null || position != rowIndex) {
                textView.setTextColor(Color.BLACK)
                textView.background = textView.context.resources.getDrawable(R.drawable.test_button_normal)
            } else {
                textView.setTextColor(Color.WHITE)
                textView.background = textView.context.resources.getDrawable(R.drawable.test_button_active)
                // This runs on every bind of the selected label, so the listener can receive the
                // same choice again after a refresh or after scrolling it back into view.
                iGetLessonTimeToLessonFragment.selectedHour(
                    freeTimes[position],
                    dateList[position],
                    teacherList[position]
                )
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): VHolder {
        return VHolder(
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.recycler_select_free_time_item, viewGroup, false)
        )
    }

    override fun onBindViewHolder(vHolder: VHolder, i: Int) {
        vHolder.bindTo(i)
    }

    // Walks the context wrapper chain to find the hosting Activity
    private fun getRequiredActivity(req_view: View): Activity? {
        var context: Context? = req_view.context
        // The loop ends when the context is null or not a wrapper, and the method then returns
        // null.
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    override fun getItemCount(): Int {
        // The count comes from freeTimes alone, while bindTo also reads dateList and teacherList
        // at each position.
        return freeTimes.size
    }

}

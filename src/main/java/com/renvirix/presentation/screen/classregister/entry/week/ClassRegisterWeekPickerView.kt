/*
 * Lists weeks as rows built in code inside a ScrollView. setItems and setSelectedItem each store
 * their value and rebuild every row, so they can be called in either order. The bold row is found
 * by data class equality, so a week built again for the same days still matches. A tap only
 * reports the week; the caller must call setSelectedItem to move the bold mark.
 */
package com.renvirix.presentation.screen.classregister.entry.week

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.renvirix.common.extension.toDDMM
import com.renvirix.common.extension.toDDMMYYYY

/**
 * The weeks an entry of the class register can be filed under, one row each ("14.12. - 20.12.2026");
 * the chosen one is bold. A tap on a row tells the [OnWeekClickListener].
 */
class ClassRegisterWeekPickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ScrollView(context, attrs) {

    /**
     * A fun interface, so callers can pass a lambda.
     */
    fun interface OnWeekClickListener {
        fun onWeekClicked(week: ClassRegisterWeek)
    }

    private val rows = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private var listener: OnWeekClickListener? = null
    private var items: List<ClassRegisterWeek> = emptyList()
    /**
     * While this is null, no row is bold.
     */
    private var selected: ClassRegisterWeek? = null

    init {
        addView(rows)
    }

    fun setClickListener(listener: OnWeekClickListener) {
        this.listener = listener
    }

    fun setItems(weeks: List<ClassRegisterWeek>) {
        items = weeks
        showRows()
    }

    fun setSelectedItem(week: ClassRegisterWeek) {
        selected = week
        showRows()
    }

    private fun showRows() {
        // Each call rebuilds every row from scratch rather than updating rows in place.
        rows.removeAllViews()
        // Turns a 48 dp minimum touch height into pixels, e.g. 144 px on a screen with density 3.
        val rowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, resources.displayMetrics).toInt()
        // The theme's ripple background is resolved once per rebuild, and its resource id is
        // shared by all rows.
        val background = TypedValue().also { context.theme.resolveAttribute(android.R.attr.selectableItemBackground, it, true) }
        items.forEach { week ->
            rows.addView(TextView(context).apply {
                text = "${week.weekStartDate.toDDMM()} - ${week.weekEndDate.toDDMMYYYY()}"
                gravity = Gravity.CENTER
                minHeight = rowHeight
                setBackgroundResource(background.resourceId)
                setTypeface(null, if (week == selected) Typeface.BOLD else Typeface.NORMAL)
                // The listener is read at tap time, so one set after the rows exist still works;
                // with none set, taps do nothing.
                setOnClickListener { listener?.onWeekClicked(week) }
            })
        }
    }
}

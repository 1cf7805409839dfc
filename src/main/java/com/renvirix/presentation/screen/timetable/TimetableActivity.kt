/*
 * Binds the timetable screen to TimetableViewModel. Two lists share TextRowsAdapter, one for the
 * chooser rows and one for the lessons, and each row's text is built here from string resources
 * and the item's fields. Taps on the toolbar, the chooser button and chooser rows go straight to
 * the view model, whose LiveData drive the progress bar, the subtitle, the lesson list with its
 * empty text, and the button's visibility.
 */
package com.renvirix.presentation.screen.timetable

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.renvirix.R
import com.renvirix.data.entities.TimetableItems
import com.renvirix.data.model.timetable.CurrentTimetable
import com.renvirix.databinding.ActivityTimetableBinding
import com.renvirix.presentation.adapter.TextRowsAdapter
import com.renvirix.presentation.base.activity.BaseContainerActivity
import com.renvirix.presentation.model.timetable.ChooseTimetablesItem
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import java.time.DayOfWeek
import java.time.format.TextStyle
import java.util.Locale

/**
 * The timetable of a school, opened from the school's row in the class picker: the chosen
 * timetable's lessons, and the chooser of another timetable.
 */
class TimetableActivity : BaseContainerActivity<TimetableViewModel>(R.layout.activity_timetable) {

    /**
     * Parameters go in constructor order, school id then admin flag; a missing extra becomes an
     * empty id or false.
     */
    override val viewModel: TimetableViewModel by viewModel {
        parametersOf(intent.getStringExtra(SCHOOL_ID_EXTRA).orEmpty(), intent.getBooleanExtra(IS_ADMIN_EXTRA, false))
    }

    private lateinit var binding: ActivityTimetableBinding
    /**
     * Chooser rows take their text from chooserText and report taps to the view model; the lesson
     * rows below have no tap handler.
     */
    private val chooserAdapter = TextRowsAdapter<ChooseTimetablesItem>({ chooserText(it) }) { viewModel.onChooserItemClicked(it) }
    private val lessonsAdapter = TextRowsAdapter<TimetableItems>({ lessonText(it) })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Binds to the first child of the content frame, so the layout passed to
        // BaseContainerActivity must already be inflated by the time super.onCreate returns.
        binding = ActivityTimetableBinding.bind(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.btnTimetableChoose.setOnClickListener { viewModel.onChooseClicked() }
        binding.rvTimetableChooser.layoutManager = LinearLayoutManager(this)
        binding.rvTimetableChooser.adapter = chooserAdapter
        binding.rvTimetableLessons.layoutManager = LinearLayoutManager(this)
        binding.rvTimetableLessons.adapter = lessonsAdapter

        viewModel.showProgress.observe(this) { binding.pbTimetable.isVisible = it == true }
        viewModel.currentTimetable.observe(this) { binding.toolbar.subtitle = timetableName(it) }
        viewModel.lessons.observe(this) { lessons ->
            lessonsAdapter.submit(lessons)
            binding.tvTimetableEmpty.isVisible = lessons.isEmpty()
        }
        viewModel.chooserItems.observe(this) { items ->
            chooserAdapter.submit(items)
            // canChoose is read only when the chooser list changes; the view model sets its types
            // before emptying the list on each load, so the button follows the role even while no
            // rows are open.
            binding.btnTimetableChoose.isVisible = items.isNotEmpty() || viewModel.canChoose
        }
    }

    /**
     * Only MY and NONE get fixed labels; a class or teacher timetable shows its own name.
     */
    private fun timetableName(timetable: CurrentTimetable): String = when (timetable.timetableType) {
        CurrentTimetable.Type.MY -> getString(R.string.timetable_my)
        CurrentTimetable.Type.NONE -> getString(R.string.timetable_none)
        else -> timetable.name
    }

    /**
     * A kind row reads teachers only for TEACHERS and classes for any other kind.
     */
    private fun chooserText(item: ChooseTimetablesItem): String = when (item) {
        is ChooseTimetablesItem.Type ->
            getString(if (item.type == CurrentTimetable.Type.TEACHERS) R.string.timetable_teachers else R.string.timetable_classes)
        is ChooseTimetablesItem.Item ->
            if (item.type == CurrentTimetable.Type.MY) getString(R.string.timetable_my) else item.title
    }

    private fun lessonText(lesson: TimetableItems): String {
        // DayOfWeek.of throws outside 1..7, so such a value shows as its number: 0 shows "0",
        // while 1 shows the short Monday name in the device locale.
        val day = runCatching { DayOfWeek.of(lesson.dayOfWeek).getDisplayName(TextStyle.SHORT, Locale.getDefault()) }
            .getOrDefault(lesson.dayOfWeek.toString())
        // Null and blank names are dropped and each remaining one gets a " · " prefix: room A1, no
        // teacher and class 5b give " · A1 · 5b".
        val who = listOfNotNull(lesson.roomName, lesson.teacherName, lesson.schoolClassName).filter { it.isNotBlank() }
        return getString(R.string.timetable_lesson, day, lesson.lesson, lesson.subject.orEmpty()) +
            who.joinToString("") { " · $it" }
    }

    companion object {
        private const val SCHOOL_ID_EXTRA = "SCHOOL_ID_EXTRA"
        private const val IS_ADMIN_EXTRA = "IS_ADMIN_EXTRA"

        fun newIntent(context: Context, schoolId: String, isFoxAdmin: Boolean): Intent =
            Intent(context, TimetableActivity::class.java)
                .putExtra(SCHOOL_ID_EXTRA, schoolId)
                .putExtra(IS_ADMIN_EXTRA, isFoxAdmin)
    }
}

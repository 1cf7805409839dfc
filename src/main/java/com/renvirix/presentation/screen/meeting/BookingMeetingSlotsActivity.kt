/*
 * Shows one teacher's meeting slots for a single date, and lets the user check slots, step between
 * dates, switch the slot filter and save. The activity only renders state and forwards input.
 * Every click goes to the view model: toolbar save, the arrows, the filter label and the adapter's
 * checkbox callback. The view model is built from the id extra, and each LiveData it exposes is
 * drawn onto a bound view. A non-null backToMainScreenAction emission posts a sticky refresh
 * event, records a booking event and returns to the main screen.
 */
package com.renvirix.presentation.screen.meeting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Fade
import androidx.transition.TransitionManager
import butterknife.BindView
import butterknife.OnClick
import com.renvirix.R
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.data.events.RefreshMeetingsEvent
import com.renvirix.presentation.adapter.meeting.MeetingSlotsAdapter
import com.renvirix.presentation.base.activity.BaseNewActivity
import com.renvirix.presentation.screen.main.MainActivity
import com.renvirix.tracking.TrackingEvent
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class BookingMeetingSlotsActivity : BaseNewActivity<BookingMeetingSlotsViewModel>() {

    /**
     * The view model is created lazily from Koin, with the EXTRA_ID string as its parameter. That
     * string is null if newIntent was given a null id or the extra is missing.
     */
    override val viewModel: BookingMeetingSlotsViewModel by viewModel {
        parametersOf(intent.getStringExtra(EXTRA_ID))
    }

    /**
     * Set in initAdapter, which onCreate calls before initViewModel registers the meetingSlots
     * observer that calls submitList on this field.
     */
    lateinit var adapter: MeetingSlotsAdapter

    @BindView(R.id.tb_toolbar)
    lateinit var toolbar: Toolbar

    @BindView(R.id.tv_date)
    lateinit var tvDate: TextView

    @BindView(R.id.tv_please_choose_another_date)
    lateinit var tvPleaseChooseAnotherDate: TextView

    @BindView(R.id.rv_meeting_slots)
    lateinit var rvMeetingSlots: RecyclerView

    @BindView(R.id.vg_empty_view)
    lateinit var vgEmptyView: ViewGroup

    @BindView(R.id.divider)
    lateinit var divider: View

    @BindView(R.id.iv_back)
    lateinit var ivBack: ImageView

    @BindView(R.id.iv_next)
    lateinit var ivNext: ImageView

    @BindView(R.id.tv_filter)
    lateinit var tvFilter: TextView

    @BindView(R.id.cl_root)
    lateinit var clRoot: ConstraintLayout

    @BindView(R.id.fl_progress_layout)
    lateinit var flProgress: FrameLayout

    override fun getLayoutId() = R.layout.activity_booking_meeting_slots

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initToolbar()
        initViews()
        initAdapter()
        initViewModel()
    }

    private fun initToolbar() {
        toolbar.inflateMenu(R.menu.menu_booking_meeting_slots)

        toolbar.setNavigationOnClickListener { finish() }

        // Returns true only for the save item, to mark the click as handled. Other menu ids return
        // false and are left to default handling.
        toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.save -> {
                    viewModel.onSaveClicked()
                    true
                }
                else      -> false
            }
        }
    }

    private fun initViews() {
        tvPleaseChooseAnotherDate.text = getString(R.string.please_choose_another_date_contact_show_all)
    }

    private fun initAdapter() {
        adapter = MeetingSlotsAdapter {
            viewModel.onCheckChanged(it)
        }

        rvMeetingSlots.layoutManager = LinearLayoutManager(this)
        rvMeetingSlots.adapter = adapter
    }

    private fun initViewModel() {
        viewModel.showPlaceholder.observe(this) {
            // Each observer returns early on null, so a null emission leaves the view as it was.
            val showPlaceholder = it ?: return@observe
            vgEmptyView.visibility = if (showPlaceholder) View.VISIBLE else View.GONE
        }
        viewModel.isSaveButtonEnabled.observe(this) {
            val isSaveButtonEnabled = it ?: return@observe
            // initToolbar inflates the menu before this observer is registered. The safe calls
            // skip the update if the menu or the save item is absent.
            toolbar.menu?.findItem(R.id.save)?.isEnabled = isSaveButtonEnabled
        }
        viewModel.isDateEmpty.observe(this) {
            val isDateEmpty = it ?: return@observe
            // INVISIBLE keeps the divider's space in the layout, so views placed against it do not
            // move when the date is empty.
            divider.visibility = if (isDateEmpty) View.INVISIBLE else View.VISIBLE
        }
        viewModel.teacherName.observe(this) {
            val teacherName = it ?: return@observe
            toolbar.title = teacherName
        }

        viewModel.isPreviousDateButtonEnabled.observe(this) {
            val isPreviousDateButtonEnabled = it ?: return@observe
            ivBack.isEnabled = isPreviousDateButtonEnabled
        }

        viewModel.isNextDateButtonEnabled.observe(this) {
            val isNextDateButtonEnabled = it ?: return@observe
            ivNext.isEnabled = isNextDateButtonEnabled
        }

        viewModel.isNextAndPreviousButtonsVisible.observe(this) {
            val isVisible = it ?: return@observe
            ivNext.visibility = if (isVisible) View.VISIBLE else View.GONE
            ivBack.visibility = if (isVisible) View.VISIBLE else View.GONE
        }

        viewModel.selectedDate.observe(this) {
            val value = it ?: return@observe
            tvDate.text = value
        }

        viewModel.meetingSlots.observe(this) {
            val value = it ?: return@observe
            adapter.submitList(value)
        }

        viewModel.backToMainScreenAction.observe(this) {
            // Only whether a value is present matters here. The emitted value itself is never
            // read.
            if (it == null) return@observe

            // Posted as sticky, so a subscriber that registers after this call, such as a screen
            // started next, still receives the latest RefreshMeetingsEvent.
            SchoolFoxApplication.getEventBus().postSticky(RefreshMeetingsEvent())

            trackingClient.trackEvent(TrackingEvent.Action.ParentsEveningBook)

            // CLEAR_TOP brings an existing MainActivity in this task to the front and finishes the
            // activities above it, including this one.
            startActivity(MainActivity.newIntent(this).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        }

        viewModel.showAllSlotsFilter.observe(this) {
            val value = it ?: return@observe
            tvFilter.text = if (value) getString(R.string.show_free_slots) else getString(R.string.show_all)
        }

        viewModel.showProgress.observe(this) {
            val value = it ?: return@observe

            // The Fade targets only flProgress, so only the overlay's visibility change is
            // animated inside clRoot.
            TransitionManager.beginDelayedTransition(clRoot, Fade().addTarget(flProgress))

            flProgress.visibility = if (value) View.VISIBLE else View.GONE
        }
    }

    @OnClick(R.id.iv_next)
    fun onNextClicked() {
        viewModel.onNextDateClicked()
    }

    @OnClick(R.id.iv_back)
    fun onBackClicked() {
        viewModel.onPreviousDateClicked()
    }

    @OnClick(R.id.tv_filter)
    fun onFilterClicked() {
        viewModel.onFilterClicked()
    }

    companion object {

        /**
         * The same key is written by newIntent and read when the view model is created.
         */
        const val EXTRA_ID = "EXTRA_ID"

        fun newIntent(context: Context, id: String?) =
                Intent(context, BookingMeetingSlotsActivity::class.java).putExtra(EXTRA_ID, id)
    }
}

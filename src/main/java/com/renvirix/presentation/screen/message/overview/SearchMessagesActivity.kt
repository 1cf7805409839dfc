/*
 * A message search screen: the activity sets up a query box, a filter list and a tabbed, paginated
 * result list, and hands most user actions to SearchMessagesViewModel, whose LiveData streams then
 * drive what is shown. The view model is created with the filter ordinal from the launching
 * intent, which getIntent supplies. The screen returns to its caller through setResult. Picking a
 * filter finishes with RESULT_OK and going back finishes with RESULT_CANCELED, and both carry a
 * filter ordinal under EXTRA_MESSAGES_FILTER. An adapter data observer rechecks whether the tabs
 * may collapse with the app bar, and a sticky event bus subscription asks the view model to
 * refresh a message.
 */
package com.renvirix.presentation.screen.message.overview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Fade
import androidx.transition.TransitionManager
import butterknife.BindView
import com.renvirix.R
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.common.extension.color
import com.renvirix.common.extension.drawable
import com.renvirix.common.extension.isVersionAtLeast
import com.renvirix.common.extension.setOnSingleClickListener
import com.renvirix.data.enums.MessageTemplate
import com.renvirix.data.events.ReloadMessageEvent
import com.renvirix.data.model.message.BaseMessageItem
import com.renvirix.data.model.message.MessageInfoItem
import com.renvirix.presentation.adapter.messages.FilterMessagesAdapter
import com.renvirix.presentation.adapter.messages.MessagesAdapter
import com.renvirix.presentation.base.activity.BaseNewActivity
import com.renvirix.presentation.base.adapter.BaseOnScrollListener
import com.renvirix.presentation.model.messages.SearchFilter
import com.renvirix.presentation.screen.messages.ContainerMessageDetailsActivity
import com.renvirix.tracking.TrackingEvent
import com.renvirix.ui.activities.AttendanceActivity_
import com.renvirix.ui.activities.MessageDetailsActivity_
import com.renvirix.ui.activities.SignaturesActivity_
import com.renvirix.ui.dividers.ExtendedDividerItemDecoration
import com.renvirix.ui.dividers.SimpleDividerItemDecoration
import com.renvirix.ui.views.CustomSearchView
import com.renvirix.utils.ViewUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class SearchMessagesActivity : BaseNewActivity<SearchMessagesViewModel>() {

    /**
     * Koin creates the view model lazily and passes it the filter ordinal from the intent. If the
     * intent has no extra, it uses SearchFilter.NONE.ordinal.
     */
    private val searchMessagesViewModel by viewModel<SearchMessagesViewModel> {
        parametersOf(intent.getIntExtra(EXTRA_MESSAGES_FILTER, SearchFilter.NONE.ordinal))
    }

    @BindView(R.id.csv_search)
    lateinit var csvSearch: CustomSearchView

    @BindView(R.id.ib_back)
    lateinit var ibBack: ImageButton

    @BindView(R.id.ib_clear)
    lateinit var ibClear: ImageButton

    @BindView(R.id.rv_filter)
    lateinit var rvFilter: RecyclerView

    @BindView(R.id.rv_search_result)
    lateinit var rvSearchResult: RecyclerView

    @BindView(R.id.tl_search_result_tabs)
    lateinit var tlSearchResultTabs: TabLayout

    @BindView(R.id.apl_search)
    lateinit var appBarLayout: AppBarLayout

    @BindView(R.id.cl_filter)
    lateinit var clFilter: ConstraintLayout

    @BindView(R.id.cl_search_root)
    lateinit var clRoot: CoordinatorLayout

    lateinit var messagesAdapter: MessagesAdapter

    lateinit var filterAdapter: FilterMessagesAdapter

    lateinit var paginationScrollListener: BaseOnScrollListener

    /**
     * The base class reads this property, and its first access triggers the lazy Koin creation
     * above.
     */
    override val viewModel: SearchMessagesViewModel get() = searchMessagesViewModel

    override fun getLayoutId() = R.layout.activity_search_messages

    /**
     * initViewModel runs last because its observers use filterAdapter, messagesAdapter and
     * paginationScrollListener, which the earlier init calls assign to lateinit properties.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        initTabs()
        initFilterAdapter()
        initMessagesAdapter()
        initViewModel()
    }

    private fun initViews() {
        csvSearch.setOnQueryChangeListener {
            viewModel.onQueryChanged(it)
        }
        csvSearch.searchEditText.requestFocus()
        ibBack.setOnSingleClickListener { viewModel.onBackPressed() }
        // This clears the editable text in place and does not call the view model directly.
        ibClear.setOnSingleClickListener { csvSearch.searchEditText.text.clear() }
    }

    private fun initFilterAdapter() {
        filterAdapter = FilterMessagesAdapter {
            viewModel.onFilterClick(it)
        }
        rvFilter.layoutManager = LinearLayoutManager(this)
        drawable(R.drawable.bg_divider)?.let {
            rvFilter.addItemDecoration(SimpleDividerItemDecoration(it))
        }
        rvFilter.adapter = filterAdapter
    }

    /**
     * Tabs are added in the order all, sent, received, so positions 0, 1 and 2 are what
     * setCurrentSearchTab receives. A null tab falls back to position 0.
     */
    private fun initTabs() {
        tlSearchResultTabs.addTab(tlSearchResultTabs.newTab().setText(R.string.messages_all))
        tlSearchResultTabs.addTab(tlSearchResultTabs.newTab().setText(R.string.messages_sent))
        tlSearchResultTabs.addTab(tlSearchResultTabs.newTab().setText(R.string.messages_received))
        tlSearchResultTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab?) {
                viewModel.setCurrentSearchTab(tab?.position ?: 0)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
        })
    }

    private fun initMessagesAdapter() {
        messagesAdapter = MessagesAdapter(object : MessagesAdapter.OnItemClickListener {

            override fun onMessageClick(item: BaseMessageItem) {
                viewModel.onSearchMessageClick(item)
            }

            override fun onMessageDone(item: MessageInfoItem) {
                trackingClient.trackEvent(TrackingEvent.Action.DoneMessage)
                viewModel.markMessageDoneOrToDo(item.id, true)
            }

            override fun onMessageTodo(item: MessageInfoItem) {
                trackingClient.trackEvent(TrackingEvent.Action.TodoMessage)
                viewModel.markMessageDoneOrToDo(item.id, false)
            }

            override fun onMessageSignaturesClick(item: MessageInfoItem) {
                viewModel.onMessageSignaturesClick(item)
            }

            override fun onMessageAttendanceClick(item: MessageInfoItem) {
                viewModel.onMessageAttendanceClick(item)
            }

            override fun onConsultationClick() = Unit

            override fun onMessageCalendarClick(item: BaseMessageItem) = Unit
        })
        rvSearchResult.layoutManager = LinearLayoutManager(this)
        rvSearchResult.addItemDecoration(
                ExtendedDividerItemDecoration(color(R.color.grey_light3), 2f)
        )
        // Registering the observer before the adapter is attached means the first submitted list
        // already triggers the tab scrolling check.
        messagesAdapter.registerAdapterDataObserver(dataObserver)
        rvSearchResult.adapter = messagesAdapter
        // Whenever this listener asks for more items, the view model loads the next page.
        paginationScrollListener = object : BaseOnScrollListener(rvSearchResult.layoutManager) {
            override fun loadMoreItems() {
                viewModel.loadNextPage()
            }
        }
        with(rvSearchResult) {
            // Clearing first ensures exactly one pagination listener is attached.
            clearOnScrollListeners()
            addOnScrollListener(paginationScrollListener)
        }
    }

    private fun initViewModel() {
        viewModel.openMessageAction.observe(this) { openMessage(this, it) }
        viewModel.searchFilterList.observe(this) { filterAdapter.submitList(it) }
        viewModel.searchMessages.observe(this) { messagesAdapter.submitList(it) }
        // A negative page removes the listener, so scrolling no longer requests pages. Page 1
        // removes and reattaches it, which leaves a single copy. Any other value, such as 3,
        // leaves the listener untouched.
        viewModel.pageNumber.observe(this) {
            when {
                it < 0 -> rvSearchResult.clearOnScrollListeners()
                it == 1 -> {
                    rvSearchResult.clearOnScrollListeners()
                    rvSearchResult.addOnScrollListener(paginationScrollListener)
                }
                else -> return@observe
            }
        }
        // True shows the filter list and hides the results and tabs, and false does the reverse.
        // The delayed transition is started before the visibility changes so that these three
        // views fade.
        viewModel.resultFilterEnabled.observe(this) {
            TransitionManager.beginDelayedTransition(
                    clRoot, Fade().addTarget(R.id.cl_filter)
                    .addTarget(R.id.rv_search_result)
                    .addTarget(R.id.tl_search_result_tabs)
            )
            clFilter.visibility = if (it) View.VISIBLE else View.GONE
            rvSearchResult.visibility = if (it) View.GONE else View.VISIBLE
            tlSearchResultTabs.visibility = if (it) View.GONE else View.VISIBLE
        }
        // ABSENCES is tracked as an absence filter, and every other filter is tracked as a time
        // filter. The intent serves only as result data for the caller.
        viewModel.closeSearchActivityAction.observe(this) {
            if (it == SearchFilter.ABSENCES) {
                trackingClient.trackEvent(TrackingEvent.Action.FilterAbsence)
            } else {
                trackingClient.trackEvent(TrackingEvent.Action.FilterByTime)
            }
            val intent = Intent(this, SearchMessagesActivity::class.java)
            intent.putExtra(EXTRA_MESSAGES_FILTER, it.ordinal)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        // Back still passes a filter ordinal, but with RESULT_CANCELED.
        viewModel.backPressedSearchActivityAction.observe(this) {
            val intent = Intent(this, SearchMessagesActivity::class.java)
            intent.putExtra(EXTRA_MESSAGES_FILTER, it.ordinal)
            setResult(Activity.RESULT_CANCELED, intent)
            finish()
        }
        // True means the message moved to done, and false means it moved to to-do.
        viewModel.showMessageStatusAction.observe(this) {
            Toast.makeText(this, if (it) {
                getString(R.string.messages_moved_to_done)
            } else {
                getString(R.string.messages_moved_to_todo)
            }, Toast.LENGTH_LONG).show()
        }
        viewModel.openSignaturesAction.observe(this) { SignaturesActivity_.intent(this).messageId(it).start() }
        viewModel.openAttendanceAction.observe(this) { AttendanceActivity_.intent(this).messageId(it).start() }
        // isClearButtonEnabled is called once here, and the observer keeps the clear button in
        // step with its value.
        viewModel.isClearButtonEnabled().observe(this) { ibClear.isEnabled = it }
    }

    // Tabs only collapse with the app bar while the result list does not fit on screen
    private fun checkIsTabLayoutCanBeScrolled() {
        val layoutManager = rvSearchResult.layoutManager
        if (layoutManager !is LinearLayoutManager) return
        // With 10 items and item 9 fully visible, the list is at its end, so tab scrolling is
        // turned off. With an empty list, findLastCompletelyVisibleItemPosition gives -1, which
        // equals 0 - 1, so this is also true.
        val isScrolledToEnd = layoutManager
                .findLastCompletelyVisibleItemPosition() == messagesAdapter.itemCount - 1
        if (isScrolledToEnd || messagesAdapter.itemCount == 0) {
            ViewUtils.turnOffTabLayoutScrolling(tlSearchResultTabs, appBarLayout)
        } else {
            ViewUtils.turnOnTabLayoutScrolling(tlSearchResultTabs, appBarLayout)
        }
    }

    /**
     * Only inserts and removals trigger the check, not item changes or moves. Posting defers the
     * check until the RecyclerView has laid out the new items, so the visible positions it reads
     * are current.
     */
    private val dataObserver: RecyclerView.AdapterDataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            rvSearchResult.post {
                checkIsTabLayoutCanBeScrolled()
            }
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            rvSearchResult.post {
                checkIsTabLayoutCanBeScrolled()
            }
        }
    }

    override fun onDestroy() {
        // The observer is removed before the activity is torn down, so the adapter no longer calls
        // back into it.
        messagesAdapter?.unregisterAdapterDataObserver(dataObserver)
        super.onDestroy()
    }

    /**
     * Because the subscription is sticky, an event posted before this activity subscribed is still
     * delivered on the main thread. Removing it stops the same event from being delivered again to
     * later subscribers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onReloadMessageEvent(eventData: ReloadMessageEvent) {
        SchoolFoxApplication.getEventBus().removeStickyEvent(eventData)
        viewModel.updateMessage()
    }

    /**
     * These helpers need no activity instance, so other screens can launch this activity or open a
     * message the same way.
     */
    companion object {

        /**
         * The same key carries the incoming filter and the filter returned in the result.
         */
        const val EXTRA_MESSAGES_FILTER = "EXTRA_MESSAGES_FILTER"

        /** Opens the message [info] of a list: a survey of 5.7.0 or later in its container screen. */
        fun openMessage(context: Context, info: SearchMessagesViewModel.OpenMessageInfo) = with(info) {
            // Surveys created with app version 5.7.0 or later open in the container details screen
            if (type.name == "SURVEY" && applicationVersion?.isVersionAtLeast("5.7.0") == true) {
                // The container screen receives only the message id.
                context.startActivity(ContainerMessageDetailsActivity.newIntent(context, id))
            } else {
                // Every other message opens the details screen with school, message and pupil ids,
                // with sync disabled and the video button flag passed through.
                MessageDetailsActivity_.intent(context).schoolId(schoolId).messageId(id)
                        .pupilId(pupilId).withSync(false).deactivateVideoButton(deactivateVideoButton)
                        .start()
            }
        }

        /**
         * The filter should be a SearchFilter ordinal, because the view model receives this value
         * as its starting filter.
         */
        fun getIntent(context: Context, filter: Int): Intent {
            val intent = Intent(context, SearchMessagesActivity::class.java)
            intent.putExtra(EXTRA_MESSAGES_FILTER, filter)
            return intent
        }
    }
}

package com.renvirix.presentation.screen.message.overview

import android.app.Activity
import android.view.LayoutInflater
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.tabs.TabLayout
import com.renvirix.R
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.common.extension.color
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.enums.MessageType
import com.renvirix.data.events.ReloadMessageEvent
import com.renvirix.data.model.message.BaseMessageItem
import com.renvirix.data.model.message.MessageInfoItem
import com.renvirix.databinding.FragmentMessagesBinding
import com.renvirix.databinding.ItemMessagesBannerBinding
import com.renvirix.presentation.adapter.messages.FilterMessagesAdapter
import com.renvirix.presentation.adapter.messages.MessagesAdapter
import com.renvirix.presentation.base.adapter.BaseOnScrollListener
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.model.messages.SearchFilter
import com.renvirix.presentation.screen.meeting.BookingMeetingSlotsActivity
import com.renvirix.presentation.screen.message.creation.CreateMessageActivity
import com.renvirix.tracking.TrackingEvent
import com.renvirix.ui.activities.AttendanceActivity_
import com.renvirix.ui.activities.SignaturesActivity_
import com.renvirix.ui.dividers.ExtendedDividerItemDecoration
import com.renvirix.utils.DateTimeUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The class tab's messages page: the list of [MessagesViewModel] in three tabs, the search's
 * quick filter, the unread count, the meetings banners and the button that writes a new message
 * of one of the kinds the role may send.
 */
class MessagesFragment : BaseViewBindingFragment<MessagesViewModel, FragmentMessagesBinding>(R.layout.fragment_messages) {

    override val viewModel: MessagesViewModel by viewModel()

    override val viewBinding: FragmentMessagesBinding by viewBinding(CreateMethod.BIND)

    private lateinit var adapter: MessagesAdapter

    private val createMessage = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) viewModel.onRefresh()
    }

    /** The search closes with the quick filter picked (or, left, with the one it was opened with). */
    private val search = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val ordinal = result.data?.getIntExtra(SearchMessagesActivity.EXTRA_MESSAGES_FILTER, -1) ?: -1
        SearchFilter.values().getOrNull(ordinal)?.let { viewModel.onSearchFilterChosen(it) }
    }

    override fun init() {
        super.init()
        initViews()
        initViewModel()
    }

    private fun initViews() = with(viewBinding) {
        listOf(R.string.msg_message_todo, R.string.msg_message_done, R.string.msg_tab_events).forEach {
            tlMessagesFilter.addTab(tlMessagesFilter.newTab().setText(it))
        }
        tlMessagesFilter.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = viewModel.onFilterTabSelected(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
        tvSearchFilter.setOnClickListener { viewModel.onSearchFilterChosen(SearchFilter.NONE) }
        btnSearch.setOnClickListener {
            search.launch(SearchMessagesActivity.getIntent(requireContext(), (viewModel.searchFilter.value ?: SearchFilter.NONE).ordinal))
        }
        swRefresh.setOnRefreshListener { viewModel.onRefresh() }
        fabNewMessage.setOnClickListener { chooseMessageKind() }
        adapter = MessagesAdapter(object : MessagesAdapter.OnItemClickListener {
            override fun onMessageClick(item: BaseMessageItem) = viewModel.onMessageClick(item)

            override fun onMessageDone(item: MessageInfoItem) {
                trackingClient.trackEvent(TrackingEvent.Action.DoneMessage)
                viewModel.markMessageDoneOrToDo(item.id, true)
            }

            override fun onMessageTodo(item: MessageInfoItem) {
                trackingClient.trackEvent(TrackingEvent.Action.TodoMessage)
                viewModel.markMessageDoneOrToDo(item.id, false)
            }

            override fun onMessageSignaturesClick(item: MessageInfoItem) {
                SignaturesActivity_.intent(requireContext()).messageId(item.id).start()
            }

            override fun onMessageAttendanceClick(item: MessageInfoItem) {
                AttendanceActivity_.intent(requireContext()).messageId(item.id).start()
            }

            override fun onConsultationClick() = Unit

            override fun onMessageCalendarClick(item: BaseMessageItem) = Unit
        })
        rvMessages.layoutManager = LinearLayoutManager(requireContext())
        rvMessages.addItemDecoration(ExtendedDividerItemDecoration(requireContext().color(R.color.grey_light3), 2f))
        rvMessages.adapter = adapter
        rvMessages.addOnScrollListener(object : BaseOnScrollListener(rvMessages.layoutManager) {
            override fun loadMoreItems() = viewModel.loadNextPage()
        })
    }

    private fun initViewModel() {
        viewModel.messages.observe(viewLifecycleOwner) {
            adapter.submitList(it)
            viewBinding.tvEmpty.visibleOrGone(it.isEmpty())
        }
        viewModel.showProgress.observe(viewLifecycleOwner) { viewBinding.swRefresh.isRefreshing = it == true }
        viewModel.searchFilter.observe(viewLifecycleOwner) { filter ->
            viewBinding.tvSearchFilter.visibleOrGone(filter != SearchFilter.NONE)
            if (filter != SearchFilter.NONE) {
                viewBinding.tvSearchFilter.text = getString(R.string.msg_search_filter_active, getString(FilterMessagesAdapter.titleOf(filter)))
            }
        }
        viewModel.unreadInfo.observe(viewLifecycleOwner) { info ->
            val count = info?.unreadMessagesCount ?: 0
            viewBinding.tvUnreadInfo.visibleOrGone(info?.hasUnreadMessages == true && count > 0)
            viewBinding.tvUnreadInfo.text = resources.getQuantityString(R.plurals.msg_unread_messages, count, count)
        }
        viewModel.openMessageAction.observe(viewLifecycleOwner) { SearchMessagesActivity.openMessage(requireContext(), it) }
        viewModel.meetings.observe(viewLifecycleOwner) { showBanners() }
        viewModel.interviews.observe(viewLifecycleOwner) { showBanners() }
        viewModel.isParentRole.observe(viewLifecycleOwner) { showBanners() }
        viewModel.showMessageStatusAction.observe(viewLifecycleOwner) {
            Toast.makeText(requireContext(), if (it) R.string.messages_moved_to_done else R.string.messages_moved_to_todo, Toast.LENGTH_LONG).show()
        }
    }

    /** The class's meetings (a parent books a slot of one) and the meeting days the school planned. */
    private fun showBanners() {
        val container = viewBinding.llMeetings
        container.removeAllViews()
        viewModel.meetings.value.orEmpty().forEach { meeting ->
            banner(getString(R.string.msg_meeting_banner, meeting.subject.orEmpty(), meeting.teacherFullName.orEmpty(),
                DateTimeUtils.getFormattedDate(meeting.start, DATE_FORMAT))).apply {
                val canBook = viewModel.isParentRole.value == true
                btnBannerAction.visibleOrGone(canBook)
                btnBannerAction.setText(R.string.msg_book_slot)
                btnBannerAction.setOnClickListener {
                    startActivity(BookingMeetingSlotsActivity.newIntent(requireContext(), meeting.id))
                }
            }
        }
        viewModel.interviews.value.orEmpty().forEach { interview ->
            banner(getString(R.string.msg_interview_banner, DateTimeUtils.getFormattedDate(interview.start, DATE_FORMAT),
                DateTimeUtils.getFormattedDate(interview.end, DATE_FORMAT))).btnBannerAction.visibleOrGone(false)
        }
    }

    private fun banner(text: String): ItemMessagesBannerBinding =
        ItemMessagesBannerBinding.inflate(LayoutInflater.from(requireContext()), viewBinding.llMeetings, true).apply {
            tvBannerText.text = text
        }

    private fun chooseMessageKind() {
        val kinds = viewModel.messageKinds.value ?: return
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.msg_new_message)
            .setItems(kinds.map { getString(kindTitle(it)) }.toTypedArray()) { _, which ->
                createMessage.launch(CreateMessageActivity.newIntent(requireContext(), null, kinds[which]))
            }
            .show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onReloadMessageEvent(event: ReloadMessageEvent) {
        SchoolFoxApplication.getEventBus().removeStickyEvent(event)
        viewModel.onRefresh()
    }

    companion object {
        private const val DATE_FORMAT = "dd.MM.yy, HH:mm"

        fun newInstance() = MessagesFragment()

        private fun kindTitle(kind: MessageType): Int = when (kind) {
            MessageType.EVENT -> R.string.msg_kind_event
            MessageType.SURVEY -> R.string.msg_kind_survey
            MessageType.EMERGENCY -> R.string.msg_kind_emergency
            MessageType.ABSENCE -> R.string.msg_kind_absence
            MessageType.PAYMENT -> R.string.payment_request
            else -> R.string.msg_kind_usual
        }
    }
}

/*
 * Shows the reported absence messages in a pull-to-refresh list, rendering whatever the view model
 * publishes. init wires the refresh gesture, then the list adapter, then the LiveData observers.
 * Two EventBus handlers run on the main thread and ask the view model to reload whenever a message
 * sync finishes or a sync event is posted.
 */
package com.renvirix.presentation.screen.attendance.main.tabs.reportedabsences

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.data.events.SyncMessagesEvent
import com.renvirix.data.workers.SyncMessagesWorker
import com.renvirix.databinding.FragmentAbsencesListBinding
import com.renvirix.presentation.adapter.messages.AbsencesAdapter
import com.renvirix.presentation.screen.main.BaseMainFragmentWithoutToolbar
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.viewModel

class ReportedAbsencesFragment :
    BaseMainFragmentWithoutToolbar<ReportedAbsencesViewModel, FragmentAbsencesListBinding>(
        R.layout.fragment_absences_list
    ) {

    companion object {
        const val TAG = "ReportedAbsencesFragment"
        fun newInstance() = ReportedAbsencesFragment()
    }

    override val viewModel by viewModel<ReportedAbsencesViewModel>()
    override val viewBinding: FragmentAbsencesListBinding by viewBinding(CreateMethod.BIND)

    /**
     * Kept so the messages observer can submit lists; it stays null until initAdapter runs.
     */
    private var adapter: AbsencesAdapter? = null

    override fun init() {
        super.init()
        initViews()
        // Runs before initViewModel so that adapter is already set when the messages observer
        // delivers a list; otherwise the safe call would drop that list.
        initAdapter()
        initViewModel()
    }

    private fun initViews() {
        viewBinding.srlRefreshAbsences.setOnRefreshListener { viewModel.onRefresh() }
    }

    private fun initAdapter() {
        viewBinding.rvAbsences.adapter = AbsencesAdapter().also { adapter = it }
        viewBinding.rvAbsences.layoutManager = LinearLayoutManager(context)
    }

    private fun initViewModel() {
        with(viewBinding) {
            // The refresh spinner mirrors the view model's progress flag, and a null value leaves
            // the current state unchanged.
            viewModel.showProgress.observe(viewLifecycleOwner) { showProgress ->
                showProgress?.let { srlRefreshAbsences.isRefreshing = it }
            }
            viewModel.showPlaceholder.observe(viewLifecycleOwner) { showPlaceholder ->
                showPlaceholder?.let { vgEmptyView.isVisible = it }
            }
            viewModel.absenceMessages.observe(viewLifecycleOwner) { messages ->
                messages?.let { adapter?.submitList(messages) }
            }
        }
    }

    /**
     * Reloads once the sync worker reports that it has finished.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(e: SyncMessagesWorker.FinishEvent) {
        viewModel.onRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(e: SyncMessagesEvent) {
        viewModel.onRefresh()
    }
}

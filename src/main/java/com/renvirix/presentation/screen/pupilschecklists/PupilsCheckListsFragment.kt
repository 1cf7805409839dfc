/*
 * Lists the class's checklists with each one's marked and total pupil counts, and starts
 * PupilsCheckListActivity to create or open one. Row taps and the create button go to the view
 * model. It answers with createCheckListAction or openPupilsCheckListAction, and the fragment only
 * turns those into intents. The list loads again on every onResume, so coming back from the
 * checklist screen shows its changes. That reload syncs only when isInternetAvailable reports a
 * connection.
 */
package com.renvirix.presentation.screen.pupilschecklists

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.renvirix.R
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.entities.PupilsLists
import com.renvirix.presentation.screen.pupilschecklists.creation.PupilsCheckListActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

/** The checklists tab of the class: its checklists with how many pupils are marked; create one. */
class PupilsCheckListsFragment : Fragment(R.layout.fragment_pupils_check_lists) {

    private val viewModel: PupilsCheckListsViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val refresh = view.findViewById<SwipeRefreshLayout>(R.id.srl_check_lists)
        val adapter = CheckListsAdapter(viewModel::onPupilsCheckListItemClick)
        view.findViewById<RecyclerView>(R.id.rv_check_lists).apply {
            layoutManager = LinearLayoutManager(requireContext())
            this.adapter = adapter
        }
        val empty = view.findViewById<TextView>(R.id.tv_check_lists_empty)
        view.findViewById<View>(R.id.btn_create_check_list).setOnClickListener { viewModel.onCreateCheckListClicked() }
        refresh.setOnRefreshListener { viewModel.onRefresh() }
        viewModel.showProgress.observe(viewLifecycleOwner) { refresh.isRefreshing = it == true }
        // submit replaces the whole list and every row is rebound, because this adapter computes
        // no diff.
        viewModel.pupilsLists.observe(viewLifecycleOwner) { adapter.submit(it) }
        viewModel.isEmptyPupilsList.observe(viewLifecycleOwner) { empty.visibleOrGone(it) }
        viewModel.createCheckListAction.observe(viewLifecycleOwner) {
            // A null id opens the checklist screen for a new list.
            startActivity(PupilsCheckListActivity.newIntent(requireContext(), null))
        }
        viewModel.openPupilsCheckListAction.observe(viewLifecycleOwner) { data ->
            startActivity(PupilsCheckListActivity.newIntent(requireContext(), data.pupilsLists.id))
        }
    }

    override fun onResume() {
        super.onResume()
        // This also runs on the first resume, so the first load happens here as well as on each
        // return to the tab.
        viewModel.onLoad(viewModel.isInternetAvailable())
    }

    /**
     * Keeps a plain snapshot of the lists; submit swaps the snapshot and redraws every row.
     */
    private class CheckListsAdapter(private val onClick: (PupilsLists) -> Unit) : RecyclerView.Adapter<CheckListsAdapter.ViewHolder>() {
        private var lists: List<PupilsLists> = emptyList()

        fun submit(items: List<PupilsLists>) {
            lists = items
            // New data may differ in size and order and no diff is computed, so a full redraw is
            // the only correct notify; the lint warning is suppressed for that reason.
            @Suppress("NotifyDataSetChanged")
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_check_list, parent, false))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val list = lists[position]
            holder.name.text = list.name
            // The string receives checkedPupilsCount first and pupilsCount second, so the
            // resource's format arguments must follow that order; a list with 3 of 10 pupils
            // marked passes 3, then 10.
            holder.count.text = holder.itemView.context.getString(R.string.check_list_marked_count, list.checkedPupilsCount, list.pupilsCount)
            // The listener is set again on every bind, so a recycled row opens the list now shown
            // in it.
            holder.itemView.setOnClickListener { onClick(list) }
        }

        override fun getItemCount() = lists.size

        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById(R.id.tv_check_list_name)
            val count: TextView = view.findViewById(R.id.tv_check_list_count)
        }
    }

    companion object {
        fun newInstance() = PupilsCheckListsFragment()
    }
}

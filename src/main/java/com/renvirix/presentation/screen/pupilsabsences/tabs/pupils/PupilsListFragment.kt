/*
 * Shows the class's pupils with pull-to-refresh and an empty placeholder, and opens a tapped
 * pupil's profile. A row tap goes to the view model's onPupilClicked, and the view model answers
 * through openPupilProfileAction with the pupil's id and name. The fragment then looks up the
 * class name in the pupils list it currently holds before starting PupilProfileActivity.
 */
package com.renvirix.presentation.screen.pupilsabsences.tabs.pupils

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.fragment.app.Fragment
import com.renvirix.R
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.presentation.screen.pupilprofile.PupilProfileActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

/** The pupils tab of the class: the pupils in the class's order; a tap opens the pupil's profile. */
class PupilsListFragment : Fragment(R.layout.fragment_pupils_list) {

    private val viewModel: PupilsListViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val refresh = view.findViewById<SwipeRefreshLayout>(R.id.srl_pupils)
        val list = view.findViewById<RecyclerView>(R.id.rv_pupils)
        val placeholder = view.findViewById<TextView>(R.id.tv_pupils_empty)
        // With the method reference the adapter knows nothing of the view model; every row tap
        // goes straight to onPupilClicked.
        val adapter = PupilsAdapter(viewModel::onPupilClicked)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        refresh.setOnRefreshListener { viewModel.onRefresh() }
        viewModel.showProgress.observe(viewLifecycleOwner) { refresh.isRefreshing = it == true }
        viewModel.pupils.observe(viewLifecycleOwner) { adapter.submitList(it) }
        viewModel.showPlaceholder.observe(viewLifecycleOwner) { placeholder.visibleOrGone(it == true) }
        viewModel.openPupilProfileAction.observe(viewLifecycleOwner) { info ->
            info ?: return@observe
            // If the list has no value yet or no longer holds this id, className is null and the
            // profile gets an empty string through orEmpty().
            val className = viewModel.pupils.value?.firstOrNull { it.pupil.id == info.pupilId }?.pupil?.className
            startActivity(PupilProfileActivity.newIntent(requireContext(), info.pupilId, info.pupilName, className.orEmpty()))
        }
    }

    companion object {
        fun newInstance() = PupilsListFragment()
    }
}

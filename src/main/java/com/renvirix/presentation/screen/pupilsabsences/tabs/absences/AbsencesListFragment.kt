/*
 * Shows today's absence messages of the class in a swipe-to-refresh list. The view model drives
 * the screen: a swipe calls onRefresh, and its showProgress, showPlaceholder and absenceMessages
 * LiveData set the spinner, the empty view and the list.
 */
package com.renvirix.presentation.screen.pupilsabsences.tabs.absences

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.databinding.FragmentAbsencesListBinding
import com.renvirix.presentation.adapter.messages.AbsencesAdapter
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

/** The absences tab of the class: the absences the parents reported for today. */
class AbsencesListFragment :
    BaseViewBindingFragment<AbsencesListViewModel, FragmentAbsencesListBinding>(R.layout.fragment_absences_list) {

    override val viewModel: AbsencesListViewModel by viewModel()
    override val viewBinding: FragmentAbsencesListBinding by viewBinding(CreateMethod.BIND)

    override fun init() {
        // Runs the base fragment's init first, before the list and observers are set up here.
        super.init()
        val adapter = AbsencesAdapter()
        with(viewBinding) {
            rvAbsences.layoutManager = LinearLayoutManager(requireContext())
            rvAbsences.adapter = adapter
            srlRefreshAbsences.setOnRefreshListener { viewModel.onRefresh() }
            // Only an explicit true keeps the spinner on; a null value hides it, and the
            // placeholder line below follows the same rule.
            viewModel.showProgress.observe(viewLifecycleOwner) { srlRefreshAbsences.isRefreshing = it == true }
            viewModel.showPlaceholder.observe(viewLifecycleOwner) { vgEmptyView.isVisible = it == true }
            // The view model sets an empty list after a failed load, so the list clears and the
            // placeholder shows.
            viewModel.absenceMessages.observe(viewLifecycleOwner) { adapter.submitList(it) }
        }
    }

    companion object {
        fun newInstance() = AbsencesListFragment()
    }
}

/*
 * Shows a searchable, selectable list of pupils where each pupil can get a duration, and keeps all
 * state in a view model shared with the parent fragment. init sets up the toolbar, the filter and
 * search views and the adapter, then subscribes to the view model's streams. Adapter callbacks
 * send selection and duration choices to the view model, and the save menu item calls
 * onSavePupilsClicked. The save item's enabled flag is cached in isSaveEnabled and applied when
 * invalidateOptionsMenu makes the menu re-prepare. A showPreviousScreen emission pops this
 * fragment, and onDestroy hides the keyboard and clears the shared search text.
 */
package com.renvirix.presentation.screen.consultation_details.appointments.edit_availability.participants.pupils

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.drawable
import com.renvirix.common.extension.hideKeyboard
import com.renvirix.common.extension.setOnSingleClickListener
import com.renvirix.data.enums.AppointmentDuration
import com.renvirix.data.helpers.StringsHelper
import com.renvirix.databinding.FragmentChooseConsultationPupilsBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.screen.consultation_details.appointments.edit_availability.participants.ChooseConsultationParticipantsViewModel
import com.renvirix.ui.dividers.SimpleDividerItemDecoration
import com.google.android.material.appbar.MaterialToolbar
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ChooseConsultationPupilsFragment :
    BaseViewBindingFragment<ChooseConsultationParticipantsViewModel, FragmentChooseConsultationPupilsBinding>(
        R.layout.fragment_choose_consultation_pupils
    ) {

    companion object {
        const val TAG = "ChooseConsultationPupilsFragment"
        private const val CONSULTATION_ID = "CONSULTATION_ID"
        private const val USER_ID = "USER_ID"
        private const val DEFAULT_DURATION = "DEFAULT_DURATION"

        /**
         * Only DEFAULT_DURATION is read back in this class, by getListDuration.
         */
        fun newInstance(consultationId: String?, userId: String?, duration: Int) =
            ChooseConsultationPupilsFragment().apply {
                arguments = bundleOf(
                    CONSULTATION_ID to consultationId,
                    USER_ID to userId,
                    DEFAULT_DURATION to duration
                )
            }
    }

    // Shared with the parent participants screen
    override val viewModel: ChooseConsultationParticipantsViewModel by lazy {
        // Resolved from the parent fragment's scope, so the parent sees the same selection and
        // search state; requireParentFragment throws if this fragment has no parent.
        requireParentFragment().getViewModel<ChooseConsultationParticipantsViewModel>()
    }
    override val viewBinding: FragmentChooseConsultationPupilsBinding by viewBinding<FragmentChooseConsultationPupilsBinding>(CreateMethod.BIND)
    /**
     * Lazy, so the bound callbacks resolve viewModel only when the adapter is first used in
     * initAdapter.
     */
    private val adapter by lazy {
        ChoosePupilsAdapter(
            viewModel::onPupilSelected,
            viewModel::onPupilDurationSelected,
        )
    }

    /**
     * Null until isSavePupilsEnabled first emits; while null, onPrepareOptionsMenu leaves the save
     * item as inflated.
     */
    private var isSaveEnabled: Boolean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first removes items already in the menu, so only the items from menu_save_new
        // are shown on this screen.
        menu.clear()
        inflater.inflate(R.menu.menu_save_new, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.action_save_new -> {
            viewModel.onSavePupilsClicked()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // The save item's enabled state is the last value of isSavePupilsEnabled.
        isSaveEnabled?.let { menu.findItem(R.id.action_save_new)?.isEnabled = it }
    }

    /**
     * initAdapter runs before initViewModel, so the first participantsPupils emission goes into an
     * adapter already attached to the list.
     */
    override fun init() {
        super.init()
        initToolbar()
        initViews()
        initAdapter()
        initViewModel()
    }

    private fun initToolbar() {
        // The toolbar belongs to the activity, so these changes and the class-name title stay
        // after this fragment is popped.
        requireActivity().findViewById<MaterialToolbar>(R.id.nc_toolbar).apply {
            subtitle = null
            setNavigationIcon(R.drawable.ic_close_new)
            setNavigationOnClickListener {
                onBackPressed()
            }
        }
    }

    private fun initViews() {
        viewBinding.apply {
            tvFilterAll.setOnSingleClickListener { viewModel.onFilterAllClicked(false) }
            csvSearch.setOnQueryChangeListener { search -> viewModel.searchParticipants(search, false) }
        }
    }

    private fun initAdapter() {
        viewBinding.apply {
            // Durations are set before the adapter is attached, so every bound row already has its
            // choices.
            adapter.setDurationsList(getListDuration())
            rvPupils.adapter = adapter
            rvPupils.layoutManager = LinearLayoutManager(requireContext())
            val dividerDrawable =
                requireContext().drawable(R.drawable.bg_divider)
            // The non-null assertion throws if bg_divider cannot be loaded.
            rvPupils.addItemDecoration(SimpleDividerItemDecoration(dividerDrawable!!))
        }
    }

    // The default duration and its multiples up to four times
    private fun getListDuration(): MutableList<String> {
        // The QUARTER fallback applies only when arguments is null; with arguments but no key,
        // getInt returns 0 and every entry becomes zero minutes. With 15 the loop gives 15, 30, 45
        // and 60, each formatted through amount_min.
        val defaultDuration = arguments?.getInt(DEFAULT_DURATION) ?: AppointmentDuration.QUARTER.value
        val listDuration = mutableListOf<String>()
        for (i in 1..4) {
            val item = requireContext().getString(R.string.amount_min, (defaultDuration * i).toString())
            listDuration.add(item)
        }
        return listDuration
    }

    private fun initViewModel() {
        // invalidateOptionsMenu makes the system call onPrepareOptionsMenu again, which applies
        // the cached value.
        FlowObserverImpl(viewLifecycleOwner, viewModel.isSavePupilsEnabled) { isEnabled ->
            isSaveEnabled = isEnabled
            requireActivity().invalidateOptionsMenu()
        }

        viewModel.showProgress.observe(viewLifecycleOwner) {
            viewBinding.flProgressLayout.isVisible = it
        }

        // The label offers the opposite action: deselect when all are selected, select otherwise.
        FlowObserverImpl(viewLifecycleOwner, viewModel.isSelectedAllPupils) {
            viewBinding.tvFilterAll.text = getString(
                if (it) R.string.deselect_all_recipients else R.string.select_all_recipients
            )
        }

        FlowObserverImpl(viewLifecycleOwner, viewModel.className) {
            requireActivity().findViewById<MaterialToolbar>(R.id.nc_toolbar).title = it
        }

        FlowObserverImpl(viewLifecycleOwner, viewModel.participantsPupils) {
            adapter.submitList(it)
        }

        FlowObserverImpl(viewLifecycleOwner, viewModel.showPreviousScreen) {
            onBackPressed()
        }

        FlowObserverImpl(viewLifecycleOwner, viewModel.defaultDuration) {
            viewBinding.tvIndividualDuration.text =
                getString(R.string.durations_should_be_multiples, it.toString())
        }

        // The empty state and the info group are never visible together.
        FlowObserverImpl(viewLifecycleOwner, viewModel.isPupilsListEmpty) {
            viewBinding.llEmptyState.isVisible = it
            viewBinding.groupInfo.isGone = it
        }

        FlowObserverImpl(viewLifecycleOwner, viewModel.employeesType) { type ->
            viewBinding.tvEmptyStateText.text = StringsHelper.getString(
                requireContext(),
                R.string.there_are_no_students,
                type,
                null
            )
        }
    }

    private fun onBackPressed() {
        parentFragmentManager.popBackStack()
    }

    /**
     * The view model outlives this fragment through the parent, so the query is cleared here to
     * keep it from carrying over to the next time the screen opens.
     */
    override fun onDestroy() {
        hideKeyboard()
        viewModel.clearSearchText()
        super.onDestroy()
    }
}

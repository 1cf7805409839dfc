/*
 * Shows a searchable list of participant classes that the user can tick, with a select-all toggle,
 * and hands the chosen invitees back to the edit availability screen. On each emission, the
 * parent's consultation info seeds this screen's view model with invitees, creator role, duration
 * and author. The view model then feeds rows to the adapter, and the adapter sends checkbox and
 * row clicks back to it. When the view model asks for the pupils screen, that screen is put into a
 * child container and pushed onto the child back stack. Saving sends the selection to the parent
 * view model and then pops this screen.
 */
package com.renvirix.presentation.screen.consultation_details.appointments.edit_availability.participants

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.commit
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.drawable
import com.renvirix.common.extension.hideKeyboard
import com.renvirix.common.extension.setOnSingleClickListener
import com.renvirix.data.enums.RoleType
import com.renvirix.databinding.FragmentChooseConsultationParticipantsBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.screen.consultation_details.appointments.edit_availability.EditAvailabilityViewModel
import com.renvirix.presentation.screen.consultation_details.appointments.edit_availability.participants.pupils.ChooseConsultationPupilsFragment
import com.renvirix.ui.dividers.SimpleDividerItemDecoration
import com.google.android.material.appbar.MaterialToolbar
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class ChooseConsultationParticipantsFragment :
    BaseViewBindingFragment<ChooseConsultationParticipantsViewModel, FragmentChooseConsultationParticipantsBinding>(
        layoutId = R.layout.fragment_choose_consultation_participants
    ) {
    /**
     * Both ids come from the arguments set in newInstance, and either may be null if a null was
     * passed in there.
     */
    override val viewModel: ChooseConsultationParticipantsViewModel by viewModel {
        parametersOf(
            arguments?.getString(CONSULTATION_ID),
            arguments?.getString(USER_ID)
        )
    }
    override val viewBinding: FragmentChooseConsultationParticipantsBinding by viewBinding(
        CreateMethod.BIND
    )

    /**
     * The edit screen's own view model (this screen opens over it as its child), so the selection
     * handed back at save reaches the edit screen.
     */
    val parentViewModel: EditAvailabilityViewModel by lazy {
        requireParentFragment().getViewModel<EditAvailabilityViewModel>()
    }

    /**
     * The adapter is lazy so that it is built only on first use, after the view model can be
     * resolved.
     */
    private val adapter by lazy {
        ChooseParticipantsAdapter(
            selectParticipantHandler = viewModel::onParticipantChecked,
            clickHandler = viewModel::onParticipantClicked
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag the older options-menu callbacks below are never called, so the save
        // action would not appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first drops items that other screens added to the shared menu, so only the save
        // action shows here.
        menu.clear()
        inflater.inflate(R.menu.menu_save, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_save -> {
                viewModel.onSaveParticipantsClicked()
                return true
            }
        }
        // Any other item, such as home, gets the default handling.
        return super.onOptionsItemSelected(item)
    }

    override fun init() {
        super.init()
        initToolbar()
        initViews()
        initAdapter()
        initViewModel()

        // Restore this screen's toolbar once the pupils screen has left the back stack
        childFragmentManager.addOnBackStackChangedListener {
            // This tag must match the one given when the pupils screen is added below, or the
            // toolbar would be reset while that screen is still showing.
            if (childFragmentManager.findFragmentByTag("ChooseConsultationPupilsFragment") != null) {
                return@addOnBackStackChangedListener
            }

            initToolbar()
        }
    }

    private fun initToolbar() {
        // The toolbar belongs to the activity and other screens also change it, so its title,
        // subtitle and icon are set again each time this screen is visible.
        val toolbar = requireActivity().findViewById<MaterialToolbar>(R.id.nc_toolbar)
        toolbar.title = getString(R.string.choose_participants)
        toolbar.subtitle = null
        toolbar.setNavigationIcon(R.drawable.ic_close_new)
        toolbar.setNavigationOnClickListener {
            // The close icon pops this screen without saving, the same way as after a save.
            onBackPressed()
        }
    }

    private fun initViews() {
        with(viewBinding) {
            tvFilterAll.setOnSingleClickListener {
                // Only the view model is told here; the label text follows from the
                // isSelectedAllClasses observer.
                viewModel.onFilterAllClicked(true)
            }

            // Each change to the query runs the search in the view model again.
            csvSearch.setOnQueryChangeListener { query ->
                viewModel.searchParticipants(query, true)
            }
        }
    }

    private fun initAdapter() {
        with(viewBinding) {
            rvClasses.adapter = adapter
            rvClasses.layoutManager = LinearLayoutManager(requireContext())
            rvClasses.addItemDecoration(
                SimpleDividerItemDecoration(drawable = requireContext().drawable(R.drawable.bg_divider)!!)
            )
        }
    }

    private fun initViewModel() {
        viewModel.showProgress.observe(viewLifecycleOwner) { isProgress ->
            viewBinding.flProgress.isVisible = isProgress
        }

        FlowObserverImpl(viewLifecycleOwner, parentViewModel.createConsultationInfo) { consultationInfo ->
            viewModel.setInvitees(
                invitees = consultationInfo.invitees,
                createdAsActorType = consultationInfo.createdAsActorType,
                durationMinutes = consultationInfo.durationMinutes,
                consultationAuthorId = consultationInfo.userId
            )
            // Select-all is shown only for consultations created as a teacher, and the match
            // ignores case, so "Teacher" and "TEACHER" both pass.
            viewBinding.tvFilterAll.isVisible =
                consultationInfo.createdAsActorType.equals(RoleType.TEACHER.value, true)
        }

        FlowObserverImpl(viewLifecycleOwner, viewModel.participantClasses) { participants ->
            adapter.submitList(participants)
        }

        FlowObserverImpl(viewLifecycleOwner, viewModel.isSelectedAllClasses) { isSelectedAll ->
            viewBinding.tvFilterAll.text =
                if (isSelectedAll) getString(R.string.deselect_all_recipients)
                else getString(R.string.select_all_recipients)
        }

        // The emitted duration is passed on to the pupils screen.
        FlowObserverImpl(viewLifecycleOwner, viewModel.showChoosePupilsScreen) { duration ->
            childFragmentManager.commit {
                replace(
                    R.id.fl_container,
                    ChooseConsultationPupilsFragment.newInstance(
                        consultationId = arguments?.getString(CONSULTATION_ID),
                        userId = arguments?.getString(USER_ID),
                        duration = duration
                    ),
                    "ChooseConsultationPupilsFragment"
                )
                // Adding to the back stack lets back return to this list, and it also triggers the
                // listener set in init that restores the toolbar.
                addToBackStack("ChooseConsultationPupilsFragment")
            }
        }

        FlowObserverImpl(viewLifecycleOwner, viewModel.saveParticipant) { invitees ->
            parentViewModel.saveParticipants(invitees)
            onBackPressed()
        }
    }

    private fun onBackPressed() {
        parentFragmentManager.popBackStack()
    }

    override fun onDestroy() {
        // Hiding the keyboard here stops it from staying open after the search field is gone.
        hideKeyboard()
        // The search text is cleared as the screen is destroyed, so a query typed here is not
        // kept.
        viewModel.clearSearchText()
        super.onDestroy()
    }

    companion object {
        const val TAG = "ChooseConsultationParticipantsFragment"
        private const val CONSULTATION_ID = "CONSULTATION_ID"
        private const val USER_ID = "USER_ID"
        private const val CONSULTATION_CREATE_EDIT = "CONSULTATION_CREATE_EDIT"

        /**
         * The values are stored in the arguments bundle, which the system keeps when it recreates
         * the fragment, and the view model reads the ids from there.
         */
        fun newInstance(
            consultationId: String?,
            userId: String?,
            isConsultationCreateEdit: Boolean
        ): ChooseConsultationParticipantsFragment = ChooseConsultationParticipantsFragment().apply {
            arguments = bundleOf(
                CONSULTATION_ID to consultationId,
                USER_ID to userId,
                CONSULTATION_CREATE_EDIT to isConsultationCreateEdit
            )
        }
    }
}

/*
 * Shows one list of a consultation's participants, either colleagues or classes, chosen by a
 * boolean argument. newInstance packs the consultation id and flags into the arguments bundle, and
 * the Koin view model is built from the id and the parent flag. init creates one adapter, sets the
 * toolbar, then subscribes to the view model's flows, so the adapter already exists when data
 * arrives. Teacher details fill whichever adapter was created. Access-denied and not-found errors
 * show a dialog whose button posts a sticky refresh event and finishes the activity.
 */
package com.renvirix.presentation.screen.consultation_details.details.lists

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.dpToPx
import com.renvirix.common.extension.drawable
import com.renvirix.common.extension.visible
import com.renvirix.data.events.RefreshConsultationsListEvent
import com.renvirix.data.model.consultations.ConsultationByUserRole
import com.renvirix.databinding.FragmentParticipantsListBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.screen.consultation_details.details.ConsultationClassParticipantAdapter
import com.renvirix.presentation.screen.consultation_details.details.ConsultationColleagueParticipantAdapter
import com.renvirix.presentation.screen.consultation_details.details.ConsultationDetailsViewModel
import com.renvirix.ui.dividers.SimpleDividerItemDecorationForConversations
import com.renvirix.utils.DialogsUtils
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class ConsultationParticipantsListFragment
    : BaseViewBindingFragment<ConsultationDetailsViewModel, FragmentParticipantsListBinding>(R.layout.fragment_participants_list) {

    companion object {
        private const val CONSULTATION_ID = "CONSULTATION_ID"
        private const val IS_COLLEAGUES_LIST = "IS_COLLEAGUES_LIST"
        private const val IS_PARENT = "IS_PARENT"

        const val TAG = "ConsultationParticipantsListFragment"

        fun newInstance(
            consultationId: String,
            isColleaguesList: Boolean,
            isParent: Boolean
        ) = ConsultationParticipantsListFragment().apply {
            arguments = bundleOf(
                CONSULTATION_ID to consultationId,
                IS_COLLEAGUES_LIST to isColleaguesList,
                IS_PARENT to isParent
            )
        }
    }

    // Both values are read from the arguments bundle; if no bundle was set, both are passed as
    // null.
    override val viewModel: ConsultationDetailsViewModel by viewModel {
        parametersOf(
            arguments?.getString(CONSULTATION_ID),
            arguments?.getBoolean(IS_PARENT)
        )
    }

    override val viewBinding: FragmentParticipantsListBinding by viewBinding(CreateMethod.BIND)

    // Only one of these two adapters is created per fragment, so the other stays null and its
    // submitList call in the observer does nothing.
    private var classesAdapter: ConsultationClassParticipantAdapter? = null
    private var colleaguesAdapter: ConsultationColleagueParticipantAdapter? = null

    override fun init() {
        super.init()
        // A missing flag reads as false, so a fragment built without arguments shows the class
        // list.
        if (arguments?.getBoolean(IS_COLLEAGUES_LIST, false) == true) {
            initColleaguesAdapter()
        } else {
            initClassesAdapter()
        }
        initToolbar()
        // Must run after the adapter is created, or the first emission of consultationDetails
        // would find both adapters null and be dropped.
        initViewModel()
    }

    private fun initToolbar() = with(viewBinding) {
        with(tbToolbar) {
            // Uses the same flag as init, so the title always matches the list that was chosen.
            title = if (arguments?.getBoolean(IS_COLLEAGUES_LIST, false) == true) {
                getString(R.string.colleagues)
            } else {
                getString(R.string.participants)
            }
        }
        viewBinding.tbToolbar.setNavigationOnClickListener {
            // Pops the activity's fragment back stack, not a child stack of this fragment.
            requireActivity().supportFragmentManager.popBackStack()
        }
    }

    private fun initClassesAdapter() {
        classesAdapter = ConsultationClassParticipantAdapter {
        }
        viewBinding.rvAllParticipants.layoutManager = LinearLayoutManager(requireContext())
        viewBinding.rvAllParticipants.adapter = classesAdapter

        val divider = requireContext().drawable(R.drawable.bg_divider)
        // The divider is forced non-null, so this throws if the drawable cannot be resolved.
        viewBinding.rvAllParticipants.addItemDecoration(SimpleDividerItemDecorationForConversations(divider!!, 56.dpToPx()))
    }

    private fun initColleaguesAdapter() {
        colleaguesAdapter = ConsultationColleagueParticipantAdapter {
        }

        viewBinding.rvAllParticipants.layoutManager = LinearLayoutManager(requireContext())
        viewBinding.rvAllParticipants.adapter = colleaguesAdapter

        val divider = requireContext().drawable(R.drawable.bg_divider)
        viewBinding.rvAllParticipants.addItemDecoration(SimpleDividerItemDecorationForConversations(divider!!, 56.dpToPx()))
    }

    // Both init paths give the same RecyclerView setup; only the adapter type differs.
    private fun initViewModel() = with(viewModel) {
        viewBinding.rvAllParticipants.visible()

        // Observers are bound to the view lifecycle, so they stop when the view is destroyed and
        // restart with a new view.
        FlowObserverImpl(viewLifecycleOwner, consultationDetails) {
            // Any other ConsultationByUserRole variant is ignored, leaving the list empty.
            when (it) {
                is ConsultationByUserRole.ConsultationTeacherDetails -> {
                    classesAdapter?.submitList(it.classes)
                    colleaguesAdapter?.submitList(it.colleagues)
                }
                else -> Unit
            }
        }

        FlowObserverImpl(viewLifecycleOwner, forbiddenConsultationError) {
            DialogsUtils.showDialogNeutralButton(
                requireContext(),
                "",
                requireContext().getString(R.string.you_do_not_have_access_to_consultation),
                // no access
                {
                    // Posted as sticky so a consultations list that subscribes after this activity
                    // closes still gets the refresh; finishing then closes the whole details
                    // screen, not just this fragment.
                    SchoolFoxApplication.getEventBus().postSticky(RefreshConsultationsListEvent())
                    requireActivity().finish()
                },
                true
            )
        }

        // Handled the same way as the forbidden error, differing only in the message shown.
        FlowObserverImpl(viewLifecycleOwner, notFoundConsultationError) {
            DialogsUtils.showDialogNeutralButton(
                requireContext(),
                "",
                requireContext().getString(R.string.consultation_does_not_exist),
                {
                    SchoolFoxApplication.getEventBus().postSticky(RefreshConsultationsListEvent())
                    requireActivity().finish()
                },
                true
            )
        }
    }
}

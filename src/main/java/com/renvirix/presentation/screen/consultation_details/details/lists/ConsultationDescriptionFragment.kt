/*
 * Shows one consultation's HTML description, either the one for parents or the one for teachers,
 * on a toolbar screen built on the participants-list layout. newInstance stores the consultation
 * id and two flags in the arguments. The id and IS_PARENT configure the Koin-provided
 * ConsultationDetailsViewModel, while IS_DESCRIPTION_FOR_PARENT picks both the toolbar title and
 * which description field is rendered. init sets up the toolbar first and then subscribes to three
 * view-model flows tied to the view lifecycle. Details updates re-render the description, and
 * forbidden or not-found errors show a dialog whose button posts a sticky list-refresh event and
 * closes the activity.
 */
package com.renvirix.presentation.screen.consultation_details.details.lists

import androidx.core.os.bundleOf
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.visible
import com.renvirix.data.events.RefreshConsultationsListEvent
import com.renvirix.databinding.FragmentParticipantsListBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.screen.consultation_details.details.ConsultationDetailsViewModel
import com.renvirix.utils.DialogsUtils
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class ConsultationDescriptionFragment :
    BaseViewBindingFragment<ConsultationDetailsViewModel, FragmentParticipantsListBinding>(
        R.layout.fragment_participants_list
    ) {

    /**
     * Resolved lazily on first access, so the arguments must already be set, as newInstance does;
     * if the bundle is missing, null is passed for both parameters.
     */
    override val viewModel: ConsultationDetailsViewModel by viewModel {
        parametersOf(
            arguments?.getString(CONSULTATION_ID),
            arguments?.getBoolean(IS_PARENT),
        )
    }
    override val viewBinding: FragmentParticipantsListBinding by viewBinding(CreateMethod.BIND)

    override fun init() {
        super.init()
        initToolbar()
        initViewModel()
    }

    private fun initToolbar() {
        with(viewBinding) {
            tbToolbar.setNavigationOnClickListener {
                requireActivity().supportFragmentManager.popBackStack()
            }
            // getBoolean yields false for an absent key, so without the flag the teachers' title
            // is shown; the description chosen below uses the same test, so title and text always
            // agree.
            tbToolbar.title = if (arguments?.getBoolean(IS_DESCRIPTION_FOR_PARENT) == true) {
                getString(R.string.description_for_parents)
            } else {
                getString(R.string.description_for_teachers)
            }
        }
    }

    private fun initViewModel() {
        with(viewBinding) {
            // Shown before the first details emission; a null details value or a null field
            // reaches setHtml as null.
            reDescription.visible()
            FlowObserverImpl(viewLifecycleOwner, viewModel.consultationDetails) { consultationDetails ->
                // Shows the description matching the audience this screen was opened for
                reDescription.setHtml(
                    if (arguments?.getBoolean(IS_DESCRIPTION_FOR_PARENT) == true) {
                        consultationDetails?.descriptionForParents
                    } else {
                        consultationDetails?.descriptionForTeachers
                    }
                )
            }
            FlowObserverImpl(viewLifecycleOwner, viewModel.forbiddenConsultationError) {
                DialogsUtils.showDialogNeutralButton(
                    requireContext(),
                    "",
                    getString(R.string.you_do_not_have_access_to_consultation),
                    {
                        // Posted as sticky before the activity finishes, so a subscriber that
                        // registers only after this screen closes still receives the refresh
                        // request.
                        SchoolFoxApplication.getEventBus()
                            .postSticky(RefreshConsultationsListEvent())
                        requireActivity().finish()
                    },
                    true
                )
            }
            FlowObserverImpl(viewLifecycleOwner, viewModel.notFoundConsultationError) {
                DialogsUtils.showDialogNeutralButton(
                    requireContext(),
                    "",
                    getString(R.string.consultation_does_not_exist),
                    {
                        SchoolFoxApplication.getEventBus()
                            .postSticky(RefreshConsultationsListEvent())
                        requireActivity().finish()
                    },
                    true
                )
            }
        }
    }

    companion object {
        const val TAG = "ConsultationParticipantsListFragment"
        private const val CONSULTATION_ID = "CONSULTATION_ID"
        /**
         * Only forwarded to the view model, unlike IS_DESCRIPTION_FOR_PARENT, which drives the
         * title and the rendered text here.
         */
        private const val IS_PARENT = "IS_PARENT"
        private const val IS_DESCRIPTION_FOR_PARENT = "IS_DESCRIPTION_FOR_PARENT"

        fun newInstance(
            consultationId: String,
            isDescriptionForParent: Boolean,
            isParent: Boolean,
        ): ConsultationDescriptionFragment {
            return ConsultationDescriptionFragment().apply {
                arguments = bundleOf(
                    CONSULTATION_ID to consultationId,
                    IS_DESCRIPTION_FOR_PARENT to isDescriptionForParent,
                    IS_PARENT to isParent,
                )
            }
        }
    }
}

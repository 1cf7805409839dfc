/*
 * Shows one consultation appointment as a two-tab pager, events and details, inside an activity
 * that owns the toolbar with id nc_toolbar. The appointment id and parent flag travel in the
 * fragment arguments written by newInstance, and are read back both for the view model parameters
 * and for the pager adapter. During init the fragment wires toolbar navigation to finish the
 * activity, then observes the view model's title and error flows, then builds the pager. An access
 * error or a missing appointment shows a dialog whose button closes the activity.
 */
package com.renvirix.presentation.screen.consultation_details.pager

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.data.events.ParentTeacherInterviewChangesEvent
import com.renvirix.databinding.FragmentMessageDetailsBaseBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.utils.DialogsUtils
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class ConsultationDetailsBaseFragment : BaseViewBindingFragment<ConsultationDetailsBaseViewModel, FragmentMessageDetailsBaseBinding>(
    R.layout.fragment_message_details_base
) {

    companion object {
        /**
         * Argument keys shared by newInstance and every reader below, so renaming one side alone
         * breaks the lookup.
         */
        private const val CONSULTATION_ID = "CONSULTATION_ID"
        private const val IS_PARENT = "IS_PARENT"
        const val TAG = "ConsultationDetailsBaseFragment"

        fun newInstance(consultationId: String, isParent: Boolean): ConsultationDetailsBaseFragment =
            ConsultationDetailsBaseFragment().apply {
                arguments = bundleOf(
                    CONSULTATION_ID to consultationId,
                    IS_PARENT to isParent
                )
            }
    }

    /**
     * The view model is created with the consultation id, which is null when the arguments are
     * missing, and the parent flag.
     */
    override val viewModel: ConsultationDetailsBaseViewModel by viewModel {
        parametersOf(
            arguments?.getString(CONSULTATION_ID),
            isParent
        )
    }

    override val viewBinding: FragmentMessageDetailsBaseBinding by viewBinding(CreateMethod.BIND)
    /**
     * Falls back to false when the arguments or the key are absent, so the view model and adapter
     * always receive a definite flag.
     */
    private val isParent: Boolean by lazy { arguments?.getBoolean(IS_PARENT) ?: false }

    /**
     * Assigned only in initViewPager; reading it earlier throws an uninitialized-property
     * exception.
     */
    private lateinit var adapter: ConsultationDetailsPagerAdapter

    /**
     * Toolbar listeners are set first and the pager last; initViewPager must run after the binding
     * exists because it sets the adapter on the bound ViewPager2.
     */
    override fun init() {
        super.init()
        initToolbar()
        initViews()
        initViewModel()
        initViewPager()
    }

    private fun initToolbar() {
        (requireActivity().findViewById<View>(R.id.nc_toolbar) as Toolbar)
            .setNavigationOnClickListener { requireActivity().finish() }
    }

    private fun initViews() {
        requireActivity().findViewById<MaterialToolbar>(R.id.nc_toolbar)
            .setNavigationOnClickListener { requireActivity().finish() }
    }

    private fun initViewModel() {
        viewBinding.apply {
            // Each emitted title replaces the activity toolbar title, not a view inside this
            // fragment's layout.
            FlowObserverImpl(viewLifecycleOwner, viewModel.appointmentTitle) { title ->
                requireActivity().findViewById<MaterialToolbar>(R.id.nc_toolbar).title = title
            }
            FlowObserverImpl(viewLifecycleOwner, viewModel.forbiddenAppointmentError) {
                DialogsUtils.showDialogNeutralButton(
                    requireContext(),
                    "",
                    getString(R.string.you_do_not_have_access_to_appointment),
                    {
                        // A change event is posted as sticky before the activity closes, so the
                        // appointment change is signalled even to a subscriber that registers
                        // later.
                        SchoolFoxApplication.getEventBus().postSticky(ParentTeacherInterviewChangesEvent())
                        requireActivity().finish()
                    },
                    true
                )
            }
            FlowObserverImpl(viewLifecycleOwner, viewModel.notFoundAppointmentError) {
                DialogsUtils.showDialogNeutralButton(
                    requireContext(),
                    "",
                    getString(R.string.appointment_does_not_exist),
                    { requireActivity().finish() },
                    true
                )
            }
        }
    }

    private fun initViewPager() {
        viewBinding.apply {
            adapter = ConsultationDetailsPagerAdapter(
                isParent, arguments?.getString(CONSULTATION_ID) ?: "", this@ConsultationDetailsBaseFragment
            )
            vpMessageContent.adapter = adapter
            // attach must follow setting the adapter, since the mediator refuses to attach to a
            // ViewPager2 without one; position 0 gets the events label, 1 the details label, any
            // other an empty label.
            TabLayoutMediator(tabMessages, vpMessageContent) { tab, position ->
                tab.text = when (position) {
                    0 -> getString(R.string.messages_list_tab_events)
                    1 -> getString(R.string.details)
                    else -> ""
                }
            }.attach()

            tabMessages.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) = Unit

                override fun onTabUnselected(tab: TabLayout.Tab?) = Unit

                override fun onTabReselected(tab: TabLayout.Tab?) = Unit
            })
        }
    }

    /**
     * Asks for confirmation and, only on the positive choice, lets the view model carry out the
     * cancellation.
     */
    private fun showCancelConfirmationDialog() {
        DialogsUtils.showYesNoDialog(
            requireContext(),
            "",
            getString(R.string.agreement_to_cancel_appointment),
            R.string.cancel_appointment,
            R.string.keep_appointment
        ) {
            viewModel.cancelAppointmentConfirmation()
        }
    }
}

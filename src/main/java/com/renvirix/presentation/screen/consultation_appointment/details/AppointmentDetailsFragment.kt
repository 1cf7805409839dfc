/*
 * Shows the details of one appointment and keeps the screen in step with its view model. The
 * appointment ID from the fragment arguments is passed to this fragment's own view model and also
 * to a view model shared at activity scope. A translation request from the shared view model
 * starts translation in the fragment's own one. Pull-to-refresh and a sticky refresh event both
 * reload through onLoad(true), and the progress flag drives the refresh spinner. Access and
 * not-found errors show a dialog whose button closes the activity.
 */
package com.renvirix.presentation.screen.consultation_appointment.details

import androidx.core.os.bundleOf
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.data.events.ParentTeacherInterviewChangesEvent
import com.renvirix.data.events.RefreshMeetingsEvent
import com.renvirix.databinding.FragmentAppointmentDetailsBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.screen.consultation_appointment.pager.ConsultationAppointmentBaseViewModel
import com.renvirix.utils.DialogsUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class AppointmentDetailsFragment :
    BaseViewBindingFragment<AppointmentDetailsViewModel, FragmentAppointmentDetailsBinding>(R.layout.fragment_appointment_details) {

    companion object {
        const val TAG = "AppointmentDetailsFragment"

        private const val APPOINTMENT_ID = "APPOINTMENT_ID"

        /**
         * The ID is kept in the arguments bundle, so it is still there after the fragment is
         * recreated; both view model delegates read it back under APPOINTMENT_ID.
         */
        fun newInstance(appointmentId: String): AppointmentDetailsFragment =
            AppointmentDetailsFragment().apply {
                arguments = bundleOf(APPOINTMENT_ID to appointmentId)
            }
    }

    override val viewModel: AppointmentDetailsViewModel by viewModel {
        // If the fragment has no arguments, null is passed as the view model parameter.
        parametersOf(arguments?.getString(APPOINTMENT_ID))
    }

    override val viewBinding by viewBinding<FragmentAppointmentDetailsBinding>()

    /**
     * Scoped to the activity, so other fragments of the same activity that ask for this type get
     * the same instance.
     */
    val parentViewModel by sharedViewModel<ConsultationAppointmentBaseViewModel> {
        parametersOf(arguments?.getString(APPOINTMENT_ID))
    }


    override fun init() {
        super.init()
        initViews()
        initViewModel()
    }

    private fun initViews() {
        viewBinding.swipeRefresh.setOnRefreshListener {
            viewModel.onLoad(true)
        }
    }

    private fun initViewModel() = with(viewModel) {
        with(viewBinding.lAppointmentInfo) {
            // This also stops the spinner after a refresh started by the swipe listener in
            // initViews.
            showProgress.observe(viewLifecycleOwner) { viewBinding.swipeRefresh.isRefreshing = it }

            // The emitted value is ignored; every emission just restarts translation in this
            // fragment's view model.
            FlowObserverImpl(viewLifecycleOwner, parentViewModel.translateContent) {
                viewModel.initTranslation()
            }

            FlowObserverImpl(viewLifecycleOwner, translatedDescription) { data ->
                data?.let {
                    viewBinding.reContent.setHtml(it)
                }
            }

            // The binding of the appointment info onto the views is delegated to
            // appointmentInfoObserver, which gets this view model and the binding.
            FlowObserverImpl(viewLifecycleOwner, appointmentInfo, appointmentInfoObserver(this@with, viewBinding))

            // Offers three choices; the accept and decline handlers are built with the view model
            // so they can act on it.
            FlowObserverImpl(viewLifecycleOwner, isTranslationPermissionNeeded) {
                DialogsUtils.showMultiOptionDialog(
                    requireActivity(),
                    getString(R.string.translation_and_privacy_title),
                    getString(R.string.translation_and_privacy_short_message),
                    R.string.continue_button,
                    R.string.don_t_ask_again,
                    R.string.cancel,
                    acceptTranslation(viewModel),
                    declineTranslation(viewModel)
                )
            }

            FlowObserverImpl(viewLifecycleOwner, forbiddenAppointmentError) {
                DialogsUtils.showDialogNeutralButton(
                    requireContext(),
                    "",
                    getString(R.string.you_do_not_have_access_to_appointment),
                    {
                        //Hide details page and update appointment list fragment
                        SchoolFoxApplication.getEventBus().postSticky(ParentTeacherInterviewChangesEvent())
                        requireActivity().finish()
                    },
                    true
                )
            }

            FlowObserverImpl(viewLifecycleOwner, notFoundAppointmentError) {
                DialogsUtils.showDialogNeutralButton(
                    requireContext(),
                    "",
                    getString(R.string.appointment_does_not_exist),
                    {
                        //Hide details page
                        requireActivity().finish()
                    },
                    true
                )
            }
        }
    }

    /**
     * Being sticky, this method also gets the last posted RefreshMeetingsEvent when the fragment
     * subscribes, not only events posted afterwards.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onRefreshMeetingsEvent(event: RefreshMeetingsEvent) {
        //Do not repeat the request if "onlineStatusWasChanged" is true
        if (!event.onlineStatusWasChanged)
            // Reloads with the same argument as pull-to-refresh.
            viewModel.onLoad(true)
    }

}

/*
 * Opens an online appointment's video room. newInstance stores the appointment id in the
 * arguments, and the view model is built from that id. init watches the stored appointment: it
 * shows the title, enables joining only when the appointment is online, and wires the join button.
 * A click asks the server for the room link, using the appointment's consultation id together with
 * the appointment id. A missing link shows a short message; otherwise the link opens in another
 * app.
 */
package com.renvirix.presentation.screen.consultation_appointment.video_room

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.databinding.FragmentAppointmentVideoRoomBinding
import com.renvirix.domain.consultations.GetVideoRoomLinkUseCase
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * The video room tab of an online appointment: asks the server for the room's link and opens it.
 */
class AppointmentVideoRoomFragment :
    BaseViewBindingFragment<AppointmentVideoRoomViewModel, FragmentAppointmentVideoRoomBinding>(R.layout.fragment_appointment_video_room) {

    companion object {
        private const val APPOINTMENT_ID = "APPOINTMENT_ID"

        fun newInstance(appointmentId: String): AppointmentVideoRoomFragment =
            AppointmentVideoRoomFragment().apply {
                arguments = bundleOf(APPOINTMENT_ID to appointmentId)
            }
    }

    override val viewModel: AppointmentVideoRoomViewModel by viewModel {
        // A missing id becomes an empty string, so the view model can still be created.
        parametersOf(arguments?.getString(APPOINTMENT_ID).orEmpty())
    }

    override val viewBinding by viewBinding<FragmentAppointmentVideoRoomBinding>()

    private val getVideoRoomLinkUseCase: GetVideoRoomLinkUseCase by inject()

    override fun init() {
        super.init()
        FlowObserverImpl(viewLifecycleOwner, viewModel.appointment) { appointment ->
            viewBinding.tvVideoRoomTitle.text = appointment.title
            viewBinding.btnJoinVideoRoom.isEnabled = appointment.isOnline
            // The listener is set again for each emitted appointment, so a click uses the latest
            // consultation id.
            viewBinding.btnJoinVideoRoom.setOnClickListener { openVideoRoom(appointment.consultationId) }
        }
    }

    private fun openVideoRoom(consultationId: String) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Any upstream error emits a default-built link object instead, so first() yields a
            // value rather than throwing.
            val link = getVideoRoomLinkUseCase(
                GetVideoRoomLinkUseCase.Params(consultationId, viewModel.appointmentId)
            ).catch { emit(com.renvirix.data.entities.consultations.response.ConversationVideoRoomLink()) }.first().roomLink
            if (link.isNullOrEmpty()) {
                Toast.makeText(requireContext(), R.string.video_room_not_available, Toast.LENGTH_SHORT).show()
            } else {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
            }
        }
    }
}

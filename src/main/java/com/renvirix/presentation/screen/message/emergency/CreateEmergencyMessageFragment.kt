/*
 * Hosts the emergency message. It owns the step view model and an emergency view model built over
 * either the message being edited or a fresh one typed as emergency, and the step screens reach
 * the latter through editViewModel. stepOf turns each step screen into its fragment: content,
 * recipients, and co-senders when a colleagues request is pending; every other screen gives null.
 * The observers here close the activity with the send result and show the unit-limit dialogs and
 * their links.
 */
package com.renvirix.presentation.screen.message.emergency

import android.app.Activity
import com.renvirix.R
import com.renvirix.data.entities.Messages
import com.renvirix.data.entities.SendMessageInfo
import com.renvirix.data.enums.MessageTemplate
import com.renvirix.data.enums.MessageType
import com.renvirix.presentation.screen.message.creation.BaseCreateMessageFragment
import com.renvirix.presentation.screen.message.creation.ChooseMessageRecipientsFragment
import com.renvirix.presentation.screen.message.creation.CreateEditMessageViewModel
import com.renvirix.presentation.screen.messagechoosecolleagues.MessageChooseColleaguesFragment
import com.renvirix.utils.DialogUtils
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Writes an emergency text message: its topic and text, then the pupils whose parents get it. The
 * school's text message units are checked first; when they would run out the plan's upsell shows
 * instead of sending.
 */
class CreateEmergencyMessageFragment : BaseCreateMessageFragment() {

    /**
     * The step view model, keyed by the message id (null for a new message) and the emergency
     * type.
     */
    override val viewModel: CreateEditMessageViewModel by viewModel { parametersOf(message?.id, MessageType.EMERGENCY) }

    override val editViewModel: EmergencyMessageViewModel by viewModel {
        // A new message is an empty one tagged with the emergency template's value, so the send
        // info always wraps a message.
        val emergency = message ?: Messages().apply { messageType = MessageTemplate.EMERGENCY.value }
        parametersOf(emergency.id, SendMessageInfo(emergency), schoolId)
    }

    override fun init() {
        super.init()
        showSteps()
        // True means sent, which gives RESULT_OK. False gives RESULT_CANCELED. The activity
        // finishes in both cases.
        editViewModel.closeFragment.observe(viewLifecycleOwner) { sent ->
            activity?.setResult(if (sent) Activity.RESULT_OK else Activity.RESULT_CANCELED)
            activity?.finish()
        }
        editViewModel.showUpsellingPopUp.observe(viewLifecycleOwner) {
            DialogUtils.createAndShowDialog(requireContext(), "", getString(R.string.msg_emergency_limit_reached),
                R.string.more_infos, R.string.cancel, object : DialogUtils.YesNoListener {
                    override fun onPositiveButtonClick(): Boolean {
                        // The dialog's positive button moves on to the role check that decides
                        // between the pricing page and the contact-admin notice.
                        editViewModel.onMoreInfosClicked()
                        return true
                    }
                })
        }
        editViewModel.showContactAdminPopUp.observe(viewLifecycleOwner) {
            DialogUtils.createAndShowDialog(requireContext(), getString(R.string.msg_contact_admin), "")
        }
        // isHolder picks the price calculator page, otherwise the upgrade page. The school id
        // fills that URL string's placeholder.
        editViewModel.openWebPriceCalculator.observe(viewLifecycleOwner) { (schoolId, isHolder) ->
            startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(
                getString(if (isHolder) R.string.url_price_calculator else R.string.url_upgrade_plan, schoolId))))
        }
    }

    override fun stepOf(screen: CreateEditMessageViewModel.Screen) = when (screen) {
        CreateEditMessageViewModel.Screen.MESSAGE_CONTENT -> EmergencyMessageContentFragment.newInstance()
        CreateEditMessageViewModel.Screen.RECIPIENTS -> ChooseMessageRecipientsFragment.newInstance()
        // With no pending colleagues request there is no fragment for this screen, so the result
        // is null.
        CreateEditMessageViewModel.Screen.COLLEAGUES_RECIPIENTS -> editViewModel.navigateToChooseColleagues.value?.let {
            MessageChooseColleaguesFragment.newInstance(it.messageId, it.coSendersIds)
        }
        else -> null
    }
}

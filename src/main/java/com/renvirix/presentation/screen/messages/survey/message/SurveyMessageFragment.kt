/*
 * Shows one survey message and passes each user action to SurveyMessageViewModel, which is built
 * with the message id taken from this fragment's arguments. init creates the attachment pager,
 * wires the click listeners and then subscribes to the view model's flows and LiveData, which
 * drive the content, dialogs and activity launches. Menu visibility is sent by the view model,
 * stored as a lambda and applied when invalidateOptionsMenu makes the system prepare the menu
 * again. Signing is a round trip: the sign button asks the view model, the view model answers with
 * the current MessagesInfo, and the fragment then shows the attendance menu, the signature pad or
 * a confirm dialog. The chosen action goes back to the view model, and a sticky bus event reloads
 * the message once it is confirmed.
 */
package com.renvirix.presentation.screen.messages.survey.message

import android.app.Activity
import android.os.Bundle
import android.view.ContextMenu
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.color
import com.renvirix.common.extension.gone
import com.renvirix.common.extension.toDDMMYY_COMMA_HHMM
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.visible
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.data.MessageChange
import com.renvirix.data.events.ReloadMessageConfirmationEvent
import com.renvirix.data.SafeClickListener
import com.renvirix.data.entities.AttachmentFile
import com.renvirix.data.entities.Messages
import com.renvirix.data.entities.MessagesInfo
import com.renvirix.data.enums.AbsenceReason
import com.renvirix.data.enums.MessageTemplate
import com.renvirix.data.enums.RecipientType
import com.renvirix.data.enums.SchoolOrganizationType
import com.renvirix.data.helpers.ReadOnlyPlusFeatureHelper
import com.renvirix.databinding.FragmentSurveyMessageBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.screen.message.creation.CreateMessageActivity
import com.renvirix.presentation.screen.signaturepadactivity.SignaturePadActivity
import com.renvirix.presentation.screen.userprofile.UserProfileActivity
import com.renvirix.tracking.TrackingEvent
import com.renvirix.ui.activities.AttachmentActivity_
import com.renvirix.ui.activities.AttendanceActivity_
import com.renvirix.ui.activities.SignaturesActivity_
import com.renvirix.ui.adapters.AttachmentsAdapter
import com.renvirix.ui.adapters.MessageChangesAdapter
import com.renvirix.ui.dialogs.AppRatingDialog
import com.renvirix.ui.dialogs.SignatureSuccessDialog
import com.renvirix.utils.DialogUtils
import com.renvirix.utils.DialogsUtils
import com.renvirix.utils.NetworkUtil
import com.google.android.material.appbar.MaterialToolbar
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import java.util.Arrays

class SurveyMessageFragment :
    BaseViewBindingFragment<SurveyMessageViewModel, FragmentSurveyMessageBinding>(R.layout.fragment_survey_message) {

    /**
     * The id comes from the bundle built in newInstance; with no arguments or no id the view model
     * receives an empty string, not null.
     */
    override val viewModel by viewModel<SurveyMessageViewModel> {
        parametersOf(arguments?.getString(MESSAGE_ID).orEmpty())
    }

    /**
     * CreateMethod.BIND binds to the view the base class already inflated from
     * fragment_survey_message, instead of inflating a second one.
     */
    override val viewBinding: FragmentSurveyMessageBinding by viewBinding<FragmentSurveyMessageBinding>(CreateMethod.BIND)

    /**
     * Nullable because it is only created in init; the adapter's own click lambda reads the
     * attachment list back through this field.
     */
    private var attachmentsAdapter: AttachmentsAdapter? = null

    /**
     * Replaced on each optionMenuInfo emission; while it is still null, onPrepareOptionsMenu
     * leaves the menu items as they were inflated.
     */
    private var applyOptionMenuInfo: ((Menu) -> Unit)? = null

    /**
     * The callback does not look at the result: on any return from the profile screen, translation
     * runs if the network is up, otherwise an error dialog is shown.
     */
    private val profileActivityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (NetworkUtil.isInternetAvailable(requireContext())) {
                trackingClient.trackEvent(TrackingEvent.Action.TranslateMessage)
                viewModel.translateProcess()
            } else {
                DialogUtils.createAndShowDialog(
                    requireActivity(),
                    getString(R.string.translate_internet_connection_dialog),
                    getString(R.string.error)
                )
            }
        }

    /**
     * The result code is not checked here; every return from the signature pad calls
     * signSignatureMessage.
     */
    private val signatureActivityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            viewModel.signSignatureMessage()
        }

    /**
     * Only RESULT_OK tells the view model that editing finished; a cancelled edit changes nothing.
     */
    private val editMessageLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) viewModel.onEditFinished()
        }

    /**
     * The adapter must exist before initViewModel, because updateAttachments reaches it through a
     * safe call and would drop an early attachment emission if it were still null.
     */
    override fun init() {
        super.init()
        initAttachmentAdapter()
        initViews()
        initViewModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the fragment's onCreateOptionsMenu, onPrepareOptionsMenu and
        // onOptionsItemSelected are not called.
        setHasOptionsMenu(true)
    }

    override fun onResume() {
        super.onResume()
        // The toolbar belongs to the host activity, so its navigation listener is set again from
        // here on every resume; pressing navigation finishes the whole activity.
        initToolbar()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Inflates every item of menu_message; onPrepareOptionsMenu then sets each item's
        // visibility from the view model's latest info.
        inflater.inflate(R.menu.menu_message, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Menu visibility follows the latest optionMenuInfo.
        applyOptionMenuInfo?.invoke(menu)
        super.onPrepareOptionsMenu(menu)
    }

    /**
     * Handled ids return true and all others go to super. Most branches only notify the view
     * model, which answers through the flows observed in initViewModel, such as editMessage,
     * openSignatures and openAttendance.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.edit_message -> {
                trackingClient.trackEvent(TrackingEvent.Screen.EditMessage)
                viewModel.onEditClick()
            }
            R.id.mark_todo -> {
                trackingClient.trackEvent(TrackingEvent.Action.TodoMessage)
                viewModel.changeMessageCompletedState(false)
            }
            R.id.mark_done -> {
                trackingClient.trackEvent(TrackingEvent.Action.DoneMessage)
                viewModel.changeMessageCompletedState(true)
            }
            R.id.translate -> {
                // Nothing is translated here; the view model first checks whether translation is
                // allowed.
                viewModel.checkIsTranslationAllowed()
            }
            R.id.signatures -> {
                viewModel.onSignatureClick()
            }
            R.id.attendance -> {
                viewModel.openAttendanceClick()
            }
            else ->
                return super.onOptionsItemSelected(item)
        }
        return true
    }

    private fun initToolbar() {
        requireActivity().findViewById<Toolbar>(R.id.nc_toolbar).setNavigationOnClickListener {
            requireActivity().finish()
        }
    }

    private fun initAttachmentAdapter() {
        with(viewBinding) {
            // A tap opens the attachment viewer with the adapter's full list and the pager's
            // current page, so the viewer starts on the attachment that was visible.
            attachmentsAdapter = AttachmentsAdapter(childFragmentManager) {
                trackingClient.trackEvent(TrackingEvent.Action.OpenAttachment)
                AttachmentActivity_.intent(context)
                    .attachmentList(attachmentsAdapter?.attachments as ArrayList<AttachmentFile?>)
                    .currentPosition(attachmentList.currentItem)
                    .start()
            }
            // A page margin plus equal side padding with clipToPadding off lets the edges of
            // neighbouring pages show beside the current one.
            attachmentList.setPageMargin(resources.getDimensionPixelSize(R.dimen.std_double_margin))
            attachmentList.clipToPadding = false
            attachmentList.setPadding(resources.getDimensionPixelSize(R.dimen.std_double_margin),
                0,
                resources.getDimensionPixelSize(R.dimen.std_double_margin),
                0)
            attachmentList.adapter = attachmentsAdapter
            // The indicator follows the pager; updateAttachments hides it when there are fewer
            // than two attachments.
            pageIndicator.setViewPager(attachmentList)
        }
    }

    private fun initViews() {
        with(viewBinding) {
            ivEvent.clearAnimation()
            ivEvent.gone()
            // Long-pressing the content opens a context menu; onCreateContextMenu passes views
            // other than the sign button to super.
            registerForContextMenu(reContent)

            tvLinkToProfile.setOnClickListener {
                profileActivityLauncher.launch(UserProfileActivity.getInstance(requireContext()))
            }

            // The button does not sign by itself; the view model replies through
            // onSignMessageClickEvent, which calls onSignMessageClick with the current
            // MessagesInfo.
            signMessageBtn.setOnClickListener(object : SafeClickListener() {
                override fun onClick() {
                    viewModel.onSignMessageClick()
                }
            })
        }
    }

    /**
     * Picks one of three paths: a signed message opens the attendance menu so the choice can be
     * changed, a message needing a drawn signature opens the pad, and any other message asks for
     * confirmation first.
     */
    private fun onSignMessageClick(messagesInfo: MessagesInfo?) {
        val message = messagesInfo?.message

        if (message?.isSigned == true) {
            // The button is registered for a context menu only when it is needed; showContextMenu
            // then calls onCreateContextMenu with the button as the view.
            registerForContextMenu(viewBinding.signMessageBtn)
            viewBinding.signMessageBtn.showContextMenu()

        } else if (message?.isSignatureRequired == true) {
            // message is known to be non-null here, because isSignatureRequired == true already
            // proved it.
            signatureActivityLauncher.launch(
                SignaturePadActivity.getIntent(requireContext(),
                    message.id))
        } else {
            // A parent, or a message sent to a single recipient, gets the singular texts; for
            // example, a sender confirming a message sent to a whole class gets the
            // many-recipients title and the confirm-for-all button.
            val isSingle =
                viewModel.isParent || message?.recipientsType == RecipientType.Single.name
            val dialogTitle = if (isSingle) R.string.msg_sign_dialog_title
            else R.string.msg_sign_dialog_title_many_recipients
            val dialogText = if (isSingle) R.string.msg_sign_dialog_text
            else R.string.msg_sign_dialog_text_many_recipients
            val confirmBtnText =
                if (isSingle) R.string.confirm_message else R.string.confirm_message_for_all
            DialogUtils.createAndShowDialog(
                activity,
                getString(dialogTitle),
                getString(dialogText),
                confirmBtnText,
                R.string.cancel,
                object : DialogUtils.YesNoListener {
                    override fun onPositiveButtonClick(): Boolean {
                        trackingClient.trackEvent(TrackingEvent.Action.SignMessage)
                        // When attendance is needed, confirming only opens the attendance menu,
                        // and signing happens later in onContextItemSelected with the chosen
                        // value.
                        if (viewModel.needAttendance()) {
                            registerForContextMenu(viewBinding.signMessageBtn)
                            viewBinding.signMessageBtn.showContextMenu()
                        } else {
                            viewModel.signMessage()
                        }
                        return false
                    }

                    override fun onNegativeButtonClick(): Boolean {
                        return false
                    }
                })
        }
    }

    /** The sign button's menu: the attendance choice of a message that needs it. */
    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        // Only the sign button gets the attendance items; the long-pressed content view falls
        // through to the default menu.
        if (v != viewBinding.signMessageBtn) return super.onCreateContextMenu(menu, v, menuInfo)
        menu.setHeaderTitle(R.string.msg_message_attendances)
        menu.add(Menu.NONE, R.id.sign_attending, Menu.NONE, R.string.msg_sign_attending)
        menu.add(Menu.NONE, R.id.sign_not_attending, Menu.NONE, R.string.msg_sign_not_attending)
    }

    /** Signs with the choice, or changes the choice of a message already signed. */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        val isAttending = when (item.itemId) {
            R.id.sign_attending -> true
            R.id.sign_not_attending -> false
            else -> return super.onContextItemSelected(item)
        }
        // For example, tapping attending on an unsigned message calls signMessage(true), while on
        // a signed message it calls updateAttendance(true).
        if (viewModel.isSigned()) viewModel.updateAttendance(isAttending) else viewModel.signMessage(isAttending)
        return true
    }

    /**
     * Every observer below is bound to viewLifecycleOwner, so callbacks stop when the view is
     * destroyed and never touch a stale binding.
     */
    private fun initViewModel() {
        viewModel.showNoInternetConnectionAction.observe(viewLifecycleOwner) {
            DialogUtils.createAndShowDialog(requireActivity(),
                getString(R.string.translate_internet_connection_dialog),
                getString(R.string.error))
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.messageTitle) {
            // The view model supplies the title, which is written to the host activity's toolbar.
            requireActivity().findViewById<Toolbar>(R.id.nc_toolbar).title = it
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.finishActivity) {
            requireActivity().finish()
        }

        FlowObserverImpl(viewLifecycleOwner, viewModel.editMessage) { messagesInfo ->
            editMessageLauncher.launch(CreateMessageActivity.newIntent(requireContext(),
                messagesInfo.message,
                messagesInfo.messageType))
        }

        FlowObserverImpl(viewLifecycleOwner, viewModel.onSignMessageClickEvent) {
            onSignMessageClick(it)
        }

        FlowObserverImpl(viewLifecycleOwner, viewModel.updateUIInfo) {
            updateUI(it.messageInfo, it.translatedMessage, it.template)
        }

        // The lambda captures the latest info; invalidateOptionsMenu makes the system call
        // onPrepareOptionsMenu, which runs it. Items missing from the menu are skipped by the safe
        // calls.
        FlowObserverImpl(viewLifecycleOwner, viewModel.optionMenuInfo) {
            applyOptionMenuInfo = { menu ->
                menu.findItem(R.id.edit_message)?.run {
                    isVisible = it.editMessageVisibility
                }
                menu.findItem(R.id.mark_todo)?.run {
                    isVisible = it.markToDoVisibility
                }
                menu.findItem(R.id.mark_done)?.run {
                    isVisible = it.markAsDoneVisibility
                }
                menu.findItem(R.id.translate)?.run {
                    isVisible = it.translationViewVisibility
                }
                menu.findItem(R.id.signatures)?.run {
                    isVisible = it.signatureViewVisibility
                }
                menu.findItem(R.id.attendance)?.run {
                    isVisible = it.attendanceViewVisibility
                }
            }
            requireActivity().invalidateOptionsMenu()
        }

        // The organization type arrives as a string and is compared with the enum's name, so only
        // an exact match picks the education text.
        viewModel.schoolOrganizationType.observe(viewLifecycleOwner) { schoolOrganizationType ->
            val extraInfoSurvey =
                if (schoolOrganizationType == SchoolOrganizationType.EDUCATION.name) {
                    getString(R.string.survey_extra_info_edu)
                } else {
                    getString(R.string.survey_extra_info)
                }

            viewBinding.tvSurveyExtraInfo.text = extraInfoSurvey
        }

        FlowObserverImpl(viewLifecycleOwner, viewModel.dueDateText) {
            viewBinding.dueDate.text = it
        }

        FlowObserverImpl(viewLifecycleOwner, viewModel.dateText) {
            viewBinding.tvDate.text = it
        }

        FlowObserverImpl(viewLifecycleOwner, viewModel.openSignatures) {
            SignaturesActivity_.intent(context).messageId(it).start()
        }

        FlowObserverImpl(viewLifecycleOwner, viewModel.openAttendance) {
            AttendanceActivity_.intent(context).messageId(it).start()
        }

        // Does nothing once the fragment is detached. With true, the rating dialog is added
        // synchronously by showNow and made non-cancelable, before the success dialog is queued
        // with show.
        FlowObserverImpl(viewLifecycleOwner, viewModel.showSignatureSuccessDialog) signatureSuccess@{
            val context = activity ?: return@signatureSuccess
            val signatureDialog = SignatureSuccessDialog()

            val fragmentManager = context.supportFragmentManager
            if (it) {
                val ratingDialog = AppRatingDialog.newInstance()
                ratingDialog.isCancelable = false
                ratingDialog.showNow(fragmentManager, AppRatingDialog.TAG)
            }
            signatureDialog.show(fragmentManager, SignatureSuccessDialog.TAG)
        }
        // The toast reports the new state (true for done, false for to-do) and then the view model
        // is asked to finish, which closes the screen through finishActivity.
        FlowObserverImpl(viewLifecycleOwner, viewModel.doneMessageInUi) {
            Toast.makeText(requireContext(),
                getString(if (it) R.string.messages_moved_to_done else R.string.messages_moved_to_todo),
                Toast.LENGTH_LONG).show()
            viewModel.finish()
        }
        // The error carries its own string resource, shown as the dialog text under a fixed title.
        FlowObserverImpl(viewLifecycleOwner, viewModel.errorMessage) {
            DialogUtils.createAndShowDialog(requireActivity(),
                getString(it.messageResId),
                getString(R.string.msg_update_message))
        }
        // Emissions of false are ignored. The listener removes itself first, so the hint is
        // triggered on one layout pass only; if the translate item has no view, nothing happens.
        FlowObserverImpl(viewLifecycleOwner, viewModel.showHint) hint@{ showHint ->
            if (!showHint) return@hint
            val toobar = requireActivity().findViewById<MaterialToolbar>(R.id.nc_toolbar)
            toobar.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    toobar.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // Shows the tooltip of the translate menu item once the toolbar is laid out
                    toobar.findViewById<View>(R.id.translate)?.performLongClick()
                }
            })
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.showIsSchoolTranslationNotAllowed) {
            DialogUtils.createAndShowDialog(
                requireActivity(),
                getString(R.string.translation_deactivated_by_school_administrator),
                getString(R.string.translation_deactivated)
            )
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.showIsClassTranslationNotAllowed) {
            DialogUtils.createAndShowDialog(
                requireActivity(),
                getString(R.string.translation_deactivated_by_class_administrator),
                getString(R.string.translation_deactivated)
            )
        }
        // A translated message replaces the topic in both the text and edit fields and the body
        // HTML; a null emission leaves the view unchanged.
        FlowObserverImpl(viewLifecycleOwner, viewModel.translatedMessage) { message ->
            message?.run {
                viewBinding.tvTopic.text = getTopic(this)
                viewBinding.etTopic.setText(getTopic(this))
                viewBinding.reContent.html = html
            }
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.showTranslationHint) {
            viewBinding.groupTranslation.visibleOrGone(it)
        }
        // Only continue and don't ask again call back into the view model; cancel just closes the
        // dialog.
        FlowObserverImpl(viewLifecycleOwner, viewModel.isTranslationPermissionNeeded) {
            DialogsUtils.showMultiOptionDialog(
                requireActivity(),
                getString(R.string.translation_and_privacy_title),
                getString(R.string.translation_and_privacy_short_message),
                R.string.continue_button,
                R.string.don_t_ask_again,
                R.string.cancel,
                { viewModel.translationPrivacyContinue() },
                { viewModel.translationPrivacyDontAskAgain() }
            )
        }
        // A null value is ignored, so the overlay keeps its last visibility.
        viewModel.showProgress.observe(viewLifecycleOwner) {
            if (it != null) {
                with(viewBinding.flProgressLayout) {
                    visibleOrGone(it)
                }
            }
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.hideProgressForAttachments) {
            viewBinding.progressbarMessageDetailsAttachment.gone()
        }
        // On an attachment load error the attachments area is still shown, on a white bottom
        // background, next to a short server-error toast.
        FlowObserverImpl(viewLifecycleOwner, viewModel.showConnectionErrorForAttachments) {
            Toast.makeText(context,
                getString(R.string.server_error_message),
                Toast.LENGTH_SHORT).show()
            viewBinding.rlAttachmentsLayout.visible()
            viewBinding.llContainerBottom.setBackgroundColor(color(requireContext(),
                R.color.colorBasicWhite))
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.updateAttachments) {
            updateAttachments(it)
        }
        // The helper returns an intent and its request code, which are used for
        // startActivityForResult with a slide-up entry animation.
        FlowObserverImpl(viewLifecycleOwner, viewModel.onFeatureDisabled) {
            with(viewBinding) {
                val intentInfo = ReadOnlyPlusFeatureHelper.getIntent(requireContext(), it
                )
                startActivityForResult(intentInfo.first, intentInfo.second)
                activity?.overridePendingTransition(R.anim.slide_in_up, R.anim.stay)
            }
        }
    }

    /**
     * For example, three attachments give the text "3 + " followed by the attachments label, a
     * grey bottom area, a visible pager and an indicator; one attachment hides the indicator; none
     * shows the add-a-file text, a white background, and hides the pager views before returning.
     */
    private fun updateAttachments(attachments: List<AttachmentFile>) {
        with(viewBinding) {
            attachmentsAdapter?.setAttachments(attachments)
            tvAttachmentsCount.text =
                getString(R.string.attachments_count).format(attachments.size)
            tvAttachments.text =
                if (attachments.isEmpty()) {
                    getString(R.string.add_a_file_brackets)
                } else {
                    attachments.size.toString() + " + " + getString(R.string.attachments)
                }
            llContainerBottom.setBackgroundColor(resources.getColor(
                if (attachments.isEmpty()) R.color.colorBasicWhite
                else R.color.colorBasicBrightBluishGrey))
            if (attachments.isEmpty()) {
                rlAttachmentsLayout.gone()
                attachmentList.gone()
                pageIndicator.gone()
                return
            }
            rlAttachmentsLayout.visible()
            attachmentList.visible()
            attachmentList.adapter = attachmentsAdapter
            pageIndicator.visibleOrGone(attachments.size > 1)
        }
    }

    /**
     * Emergency topics are red and all others purple; absence topics are disabled while every
     * other template leaves them enabled.
     */
    private fun updateTopic(template: MessageTemplate, message: Messages) {
        with(viewBinding) {
            tvTopic.visible()
            tvTopic.setTextColor(resources.getColor(
                if (template == MessageTemplate.EMERGENCY) R.color.colorNotificationsRed
                else R.color.colorDarkPurple))
            tvTopic.isEnabled = template != MessageTemplate.ABSENCE
            tvTopic.text = getTopic(message)
        }
    }

    private fun updateUser(messagesInfo: MessagesInfo) {
        with(viewBinding) {
            val message = messagesInfo.message
            // The from string is a format pattern filled with the sender's name.
            tvFromUser.text = getString(R.string.from).format(message.senderName)
        }
    }

    private fun updateSubject(messages: Messages) {
        with(viewBinding) {
            // A blank subject hides the whole row, while the text is still set.
            subjectRow.visibleOrGone(messages.subject.isNotBlank())
            subject.text = messages.subject
        }
    }

    private fun updateBasedOnMessageType(message: Messages) {
        with(viewBinding) {
            // An unknown message type becomes UNDEFINED, and only SURVEY changes anything below.
            val template =
                MessageTemplate.getMessageTemplateByName(activity, message.messageType) ?: MessageTemplate.UNDEFINED
            when (template) {
                MessageTemplate.SURVEY -> {
                    reContent.visible()
                    val dueDate = message.dueDate

                    // With a due date, both the survey line and tvDate show it; without one, the
                    // label comes from the template and tvDate shows a placeholder. tvDate is also
                    // written by the dateText observer, so the later write wins.
                    if (dueDate != null) {
                        tvSurveyDueDate.visible()
                        tvSurveyDueDate.text = getString(R.string.submit_answers_by_date).format(
                            dueDate.toDDMMYY_COMMA_HHMM())
                        tvDate.text = dueDate.toDDMMYY_COMMA_HHMM()
                    } else {
                        dueDateLabel.text = getString(template.dueDateLabelRes)
                        tvDate.text = getString(R.string.add_a_date)
                    }
                }
                else -> {}
            }
        }
    }

    private fun updateSentTo(message: Messages) {
        // The sent-to line is shown only to the owner of the message.
        viewBinding.tvSentTo.visibleOrGone(message.isOwned)
    }

    /**
     * A null array leaves the change list as it is. Otherwise the array is sorted in place with
     * newest first, since the comparator compares o2 with o1, so a later change comes before an
     * earlier one.
     */
    private fun updateChangesList(changes: Array<MessageChange>?) {
        with(viewBinding) {
            changes?.run {
                llChangeList.visible()
                Arrays.sort(this) { o1, o2 -> o2.date.compareTo(o1.date) }
                changesList.adapter = MessageChangesAdapter(requireContext(), this)
            }
        }
    }

    fun updateUI(
        messagesInfo: MessagesInfo,
        translatedMessage: Messages?,
        template: MessageTemplate?,
    ) {
        // translatedMessage is null when no translation is shown; the original message is used then
        with(viewBinding) {
            val originalMessage = messagesInfo.message
            val messagesDetails = translatedMessage ?: messagesInfo.message
            // Makes the system prepare the menu again, so the stored visibility lambda is applied
            // to the new data.
            this@SurveyMessageFragment.requireActivity().invalidateOptionsMenu()
            val templateNotNull = template ?: MessageTemplate.UNDEFINED

            // The topic, subject and body use the shown message (translated if there is one),
            // while type, sender, owner, changes and signing always come from the original.
            updateTopic(templateNotNull, messagesDetails)
            updateUser(messagesInfo)
            updateSubject(messagesDetails)
            updateBasedOnMessageType(originalMessage)
            updateSentTo(originalMessage)
            updateChangesList(originalMessage.changes)
            reContent.html = messagesDetails.html

            // && binds tighter than ||, so the due date matters only for UNDEFINED, SURVEY and
            // PAYMENT. For example, a survey without a due date hides the event group, while an
            // EVENT or ABSENCE message shows it either way.
            val showEvent = (templateNotNull == MessageTemplate.EVENT
                    || (templateNotNull == MessageTemplate.UNDEFINED
                    || templateNotNull == MessageTemplate.SURVEY
                    || templateNotNull == MessageTemplate.PAYMENT) && originalMessage.dueDate != null
                    || templateNotNull == MessageTemplate.ABSENCE)
            groupEvent.visibleOrGone(showEvent)
            if (templateNotNull == MessageTemplate.ABSENCE) {
                // For absence messages, the reason is read from the message content and shown by
                // its title resource.
                tvAbsenceReason.text =
                    requireContext().getString(AbsenceReason.get(originalMessage.content).titleResId)
                vgAbsenceReason.visible()
            }

            val signingDate = originalMessage.signingDate
            // Both the signed flag and a signing date are needed; without either one the signed-by
            // line is hidden.
            if (originalMessage.isSigned && signingDate != null) {
                tvSignedBy.visible()
                val dateConf = signingDate.toDDMMYY_COMMA_HHMM()
                tvSignedBy.text = getString(R.string.confirmed_message_date,
                    originalMessage.signedByUserName,
                    dateConf)
            } else
                tvSignedBy.gone()

            // The sign button is for recipients who have not signed yet, and who may still change
            // their attendance choice.
            signMessageBtn.visibleOrGone(!messagesInfo.message.isOwned &&
                (!messagesInfo.message.isSigned || viewModel.needAttendance()))
        }
    }

    /**
     * Messages of unknown type keep their own topic; absence messages always show the fixed
     * absence title instead.
     */
    private fun getTopic(message: Messages): String {
        val template = MessageTemplate.getMessageTemplateByName(activity, message.messageType) ?: return message.topic

        return when (template) {
            MessageTemplate.ABSENCE -> getString(R.string.absence)
            else -> message.topic
        }
    }

    /** The message was confirmed (here or with a drawn signature): shown as it stands now. */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onReloadMessageConfirmationEvent(event: ReloadMessageConfirmationEvent) {
        // Because the subscription is sticky, an event posted earlier is still delivered. Events
        // for other message ids are ignored and left in place, and the matching one is removed so
        // it is not delivered again.
        if (event.messageId != arguments?.getString(MESSAGE_ID)) return
        SchoolFoxApplication.getEventBus().removeStickyEvent(event)
        viewModel.onMessageConfirmed()
    }

    override fun onDestroy() {
        // The success dialog lives in the activity's fragment manager, so it is dismissed here;
        // state loss is allowed because the activity's state may already be saved.
        val context = activity ?: return
        val signatureDialog = context.supportFragmentManager
            .findFragmentByTag(SignatureSuccessDialog.TAG) as SignatureSuccessDialog?
        signatureDialog?.dismissAllowingStateLoss()
        super.onDestroy()
    }

    companion object {
        const val TAG = "SurveyMessageFragment"
        /**
         * The argument key shared by newInstance, the view model parameters and the confirmation
         * event check.
         */
        private const val MESSAGE_ID = "MESSAGE_ID"

        /**
         * The only way shown to pass the message id; the view model and the event filter both read
         * it back from these arguments.
         */
        fun newInstance(
            messageId: String,
        ) = SurveyMessageFragment().apply {
            arguments = bundleOf(
                MESSAGE_ID to messageId
            )
        }
    }
}

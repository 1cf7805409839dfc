/*
 * Binds the content step's views to the view model the host shares. Each edit goes into the view
 * model, and observers write its values back into the views only when they differ. The host adds
 * its own fields to a container, supplies the title, decides whether templates show, reports
 * whether its own fields are valid, and moves on from Next. Dates, attachments and templates are
 * asked for through one-shot actions of the view model. These open pickers here, and the pickers
 * hand their results back to the view model.
 */
package com.renvirix.presentation.screen.message.creation

import android.app.Activity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.doAfterTextChanged
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.entities.AttachmentFile
import com.renvirix.data.helpers.ReadOnlyPlusFeatureHelper
import com.renvirix.databinding.FragmentMessageContentBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.dialog.AddFileBottomSheetDialog
import com.renvirix.presentation.screen.message.BaseMessageNormalViewModel
import com.renvirix.richeditor.editor.RichEditor
import com.renvirix.ui.activities.ChooseMessageTemplateActivity
import com.renvirix.ui.activities.ChooseMessageTemplateActivity_
import com.renvirix.utils.DateTimeUtils
import com.renvirix.utils.DialogUtils
import java.io.File

/**
 * The content step of a message its host ([BaseCreateMessageFragment]) is writing: the topic, the
 * text, a date, attachments and (where the host offers them) the user's templates. Next is
 * enabled once topic and text are written; it hands on to the host.
 */
open class MessageContentFragment :
    BaseViewBindingFragment<BaseMessageNormalViewModel, FragmentMessageContentBinding>(R.layout.fragment_message_content) {

    protected val host: BaseCreateMessageFragment
        get() = requireParentFragment() as BaseCreateMessageFragment

    override val viewModel: BaseMessageNormalViewModel
        get() = host.editViewModel as BaseMessageNormalViewModel

    override val viewBinding: FragmentMessageContentBinding by viewBinding(CreateMethod.BIND)

    /**
     * Registered as a field, because result launchers must be registered before the fragment
     * starts. A cancelled template screen leaves the current template unchanged.
     */
    private val chooseTemplate = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            viewModel.onMessageTemplateChanged(it.data?.getParcelableExtra(ChooseMessageTemplateActivity.EXTRA_MESSAGE_TEMPLATE))
        }
    }

    override fun init() {
        super.init()
        with(viewBinding) {
            toolbar.title = host.contentTitle()
            toolbar.inflateMenu(R.menu.menu_create_message)
            toolbar.setNavigationOnClickListener { host.onBackPressed() }
            toolbar.setOnMenuItemClickListener { item ->
                if (item.itemId == R.id.action_next) onNext()
                item.itemId == R.id.action_next
            }
            etTopic.doAfterTextChanged { viewModel.onTopicChanged(it.toString()) }
            reMessage.setOnTextChangeListener(RichEditor.OnTextChangeListener { viewModel.onMessageChanged(it) })
            tecEditControls.setRichEditor(reMessage)
            // The formatting bar is visible only while the text editor has focus.
            reMessage.setOnFocusChangeListener { _, hasFocus -> tecEditControls.visibleOrGone(hasFocus) }
            tvDate.setOnClickListener { viewModel.onDateClicked() }
            tvAttachments.setOnClickListener { viewModel.onAttachmentsClicked() }
            btnTemplate.setOnClickListener { viewModel.onTemplateClicked() }
            // Starts hidden. Only the host's template flag shows it, and a host that returns no
            // flag keeps it hidden.
            btnTemplate.visibleOrGone(false)
        }
        // The host may put its own fields into this container. Its isContentValid then takes part
        // in enabling Next.
        host.onContentExtra(viewBinding.flContentExtra)
        observe()
    }

    private fun observe() = with(viewModel) {
        val owner = viewLifecycleOwner
        // Writes back only a value that differs from the field. Otherwise the field's own edits
        // would come back, reset the text and move the cursor.
        messageTopic.observe(owner) { if (viewBinding.etTopic.text.toString() != it) viewBinding.etTopic.setText(it) }
        // Same guard for the rich editor, compared by its HTML.
        messageContent.observe(owner) { if (viewBinding.reMessage.html != it) viewBinding.reMessage.html = it }
        // The host's own validity is read only when this flag changes or when updateNext is called
        // from elsewhere.
        isMessageValid.observe(owner) { updateNext() }
        host.templateEnabled()?.observe(owner) { viewBinding.btnTemplate.visibleOrGone(it == true) }
        // A null date shows the add-a-date text. Otherwise the date is formatted with DATE_FORMAT,
        // for example 05.03.24, 14:30.
        date.observe(owner) { date ->
            viewBinding.tvDate.text = date?.let { getString(R.string.msg_date_value, DateTimeUtils.getFormattedDate(it, DATE_FORMAT)) }
                ?: getString(R.string.add_a_date)
        }
        // The picker opens at the date the action carries, and the chosen value goes back through
        // onDateChanged.
        onDateClickedAction.observe(owner) { date ->
            DialogUtils.showDatePickerDialog(requireContext(), date, false, true) { viewModel.onDateChanged(it.time) }
        }
        // Two files named a.pdf and b.png give the count 2 and the names a.pdf, b.png. No files,
        // or null, shows the add-a-file text.
        attachments.observe(owner) { files ->
            viewBinding.tvAttachments.text = if (files.isNullOrEmpty()) getString(R.string.add_a_file_brackets)
            else getString(R.string.msg_attachments_value, files.size, files.joinToString { it.name })
        }
        onAttachmentsClickedAction.observe(owner) { files -> chooseAttachments(files.orEmpty()) }
        onTemplateClickedAction.observe(owner) {
            chooseTemplate.launch(ChooseMessageTemplateActivity_.intent(requireContext()).get())
        }
        // A null value is ignored. Otherwise the first part of the helper's pair is started as an
        // activity.
        onFeatureDisabledAction.observe(owner) { disabled ->
            disabled ?: return@observe
            startActivity(ReadOnlyPlusFeatureHelper.getIntent(requireContext(), disabled).first)
        }
        // A chosen template overwrites both the topic and the text. The view listeners then pass
        // the new values to the view model.
        messageTemplate.observe(owner) { template ->
            template ?: return@observe
            viewBinding.etTopic.setText(template.topic)
            viewBinding.reMessage.html = template.content
        }
    }

    /** Next: the host moves on from the content. */
    protected open fun onNext() = host.onContentDone()

    /** Next is enabled while the topic, the text and the kind's own fields are filled in. */
    fun updateNext() {
        // Both must hold: the shared flag is true (null counts as false) and the host's own fields
        // are valid.
        viewBinding.toolbar.menu.findItem(R.id.action_next)?.isEnabled = viewModel.isMessageValid.value == true && host.isContentValid()
    }

    /** With files attached, a tap on one takes it off; "add" picks another. */
    private fun chooseAttachments(files: List<AttachmentFile>) {
        // Each picked file becomes an attachment whose size is read from its path; a path that
        // cannot be read gives 0. The new list is the old one plus these, so a file picked twice
        // is listed twice.
        val add = {
            AddFileBottomSheetDialog.newInstance { picked ->
                viewModel.onAttachmentsChanged(ArrayList(files + picked.map { AttachmentFile(it.path, File(it.path).length(), it.name) }))
            }.show(childFragmentManager, AddFileBottomSheetDialog.TAG)
        }
        // With nothing attached there is nothing to remove, so the picker opens straight away.
        if (files.isEmpty()) {
            add()
            return
        }
        // A tap removes the file at the tapped position. Matching by index keeps two files with
        // the same name apart.
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.attachments)
            .setItems(files.map { it.name }.toTypedArray()) { _, which ->
                viewModel.onAttachmentsChanged(ArrayList(files.filterIndexed { index, _ -> index != which }))
            }
            .setPositiveButton(R.string.msg_add_file) { _, _ -> add() }
            .show()
    }

    companion object {
        /**
         * For example, 5 March 2024 at 14:30 shows as 05.03.24, 14:30.
         */
        private const val DATE_FORMAT = "dd.MM.yy, HH:mm"

        fun newInstance() = MessageContentFragment()
    }
}

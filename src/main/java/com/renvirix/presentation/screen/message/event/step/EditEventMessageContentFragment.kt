/*
 * Edits the content of an event message: its topic, rich-text body, from and until dates, and an
 * optional template. Edits go from the views into view-model callbacks, and the view model's
 * LiveData values flow back into the views. Those observers compare against what the view already
 * shows before writing, so echoed values do not loop. Dialogs, the template screen and the
 * keyboard respond to action LiveData from the view model. init() must set up the toolbar before
 * the observers, because several observers look up its menu items.
 */
package com.renvirix.presentation.screen.message.event.step

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.OnClick
import butterknife.OnTextChanged
import com.renvirix.R
import com.renvirix.common.extension.toDDMMYYYY_SPACE_HHMM
import com.renvirix.common.extension.hideKeyboard
import com.renvirix.common.extension.showKeyboard
import com.renvirix.common.extension.showSoftKeyboard
import com.renvirix.common.extension.addOnKeyBoardVisibilityChange
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.entities.MessageTemplates
import com.renvirix.presentation.base.fragment.BaseNewFragment
import com.renvirix.presentation.screen.message.event.EditEventMessageViewModel
import com.renvirix.richeditor.editor.RichEditor
import com.renvirix.richeditor.toolbar.TextEditControls
import com.renvirix.ui.activities.ChooseMessageTemplateActivity_
import com.renvirix.utils.DialogUtils
import com.google.android.material.appbar.MaterialToolbar
import java.util.Date
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class EditEventMessageContentFragment : BaseNewFragment<EditEventMessageViewModel>() {

    companion object {
        fun newInstance(): Fragment {
            return EditEventMessageContentFragment()
        }

    }

    /**
     * Koin's sharedViewModel scopes the view model to the host activity, so other fragments of
     * that activity see the same edit state.
     */
    override val viewModel by sharedViewModel<EditEventMessageViewModel>()

    @BindView(R.id.toolbar)
    lateinit var toolbar: MaterialToolbar

    @BindView(R.id.tv_from_date)
    lateinit var tvFromDate: TextView

    @BindView(R.id.tv_until_date)
    lateinit var tvUntilDate: TextView

    @BindView(R.id.tec_edit_controls)
    lateinit var tecControls: TextEditControls

    @BindView(R.id.re_message)
    lateinit var reMessage: RichEditor

    @BindView(R.id.et_topic)
    lateinit var etTopic: EditText

    @BindView(R.id.iv_template)
    lateinit var ivTemplate: ImageView

    /**
     * initToolbar runs first so the menu exists when the isContentValid and isEditMode observers
     * call findItem; otherwise those lookups return null and the updates are silently skipped.
     */
    override fun init() {
        initToolbar()
        initViewModel()
        initRichEditor()
    }

    override fun getLayoutId() = R.layout.fragment_edit_event_message_content

    override fun onResume() {
        super.onResume()
        // Each resume puts focus and the caret at the end of the topic and opens the keyboard.
        etTopic.requestFocus()
        etTopic.setSelection(etTopic.length())
        requireContext().showSoftKeyboard(etTopic)
    }

    override fun onPause() {
        super.onPause()
        // Closes the keyboard so it does not stay open over whatever screen comes next.
        hideKeyboard()
    }

    private fun initRichEditor() {

        tecControls.setRichEditor(reMessage)

        // Formatting controls show only while the keyboard is open and the message editor has
        // focus; the isInitialized check covers a callback arriving before tecControls is bound.
        view?.addOnKeyBoardVisibilityChange { isOpen ->
            if (::tecControls.isInitialized) {
                tecControls.visibleOrGone(isOpen && reMessage.hasFocus())
            }
        }
        reMessage.setOnFocusChangeListener { _, hasFocus -> tecControls.visibleOrGone(hasFocus) }
        reMessage.setOnTextChangeListener(object : RichEditor.OnTextChangeListener {
            override fun onTextChange(text: String) {
                // Each edit is pushed to the view model, which feeds the message observer below;
                // that observer skips the write when the editor already holds the same HTML.
                viewModel.onMessageChanged(text)
            }
        })
        registerForContextMenu(reMessage)
    }

    private fun initToolbar() {
        toolbar.inflateMenu(R.menu.menu_create_message)
        // Starts disabled; the isContentValid observer enables it.
        toolbar.menu.findItem(R.id.action_next)?.isEnabled = false
        toolbar.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                // Both items trigger the same navigation; isEditMode decides which one is visible.
                R.id.action_next,
                R.id.action_continue -> {
                    viewModel.onNavigateToParticipationClicked()
                    return@setOnMenuItemClickListener true
                }
            }
            // Returning false leaves other menu items unhandled here.
            return@setOnMenuItemClickListener false
        }
        toolbar.setNavigationOnClickListener { viewModel.onBackPressed() }
    }

    private fun initViewModel() {
        viewModel.fromDate.observe(viewLifecycleOwner) {
            it?.let { date ->
                tvFromDate.text = date.toDDMMYYYY_SPACE_HHMM()
            }
        }
        viewModel.untilDate.observe(viewLifecycleOwner) {
            it?.let { date ->
                tvUntilDate.text = date.toDDMMYYYY_SPACE_HHMM()
            }
        }
        viewModel.message.observe(viewLifecycleOwner) {
            it?.let { message ->
                if (reMessage.html != message) {
                    reMessage.html = message
                }
            }
        }
        viewModel.topic.observe(viewLifecycleOwner) {
            it?.let { topic ->
                if (etTopic.text.toString() != topic) {
                    etTopic.setText(topic)
                    // Keeps the caret at the end after text is replaced.
                    etTopic.setSelection(etTopic.length())
                }
            }
        }
        viewModel.titleData.observe(viewLifecycleOwner) {
            it?.let { titleData ->
                when (titleData) {
                    is EditEventMessageViewModel.TitleData.NewEvent -> {
                        toolbar.setTitle(R.string.new_event)
                    }
                    is EditEventMessageViewModel.TitleData.MessageTopic -> {
                        toolbar.setTitle(R.string.edit_event_title)
                    }
                }
            }
        }
        viewModel.isContentValid.observe(viewLifecycleOwner) { isContentValid ->
            isContentValid?.let {
                val menuItem = toolbar.menu.findItem(R.id.action_next)
                menuItem?.isEnabled = isContentValid
            }
        }
        // The keyboard is hidden before the picker opens; the chosen date goes back through
        // onFromDateChanged.
        viewModel.showFromDatePickerAction.observe(viewLifecycleOwner) { date ->
            hideKeyboard()
            DialogUtils.showDatePickerDialog(context, date, false, true,
                DialogUtils.DateTimePickerListener { selectedDate: Date ->
                    viewModel.onFromDateChanged(selectedDate)
                })
        }
        viewModel.showUntilDatePickerAction.observe(viewLifecycleOwner) { date ->
            hideKeyboard()
            DialogUtils.showDatePickerDialog(context, date, false, true,
                DialogUtils.DateTimePickerListener { selectedDate: Date ->
                    viewModel.onUntilDateChanged(selectedDate)
                })
        }
        viewModel.showTemplateScreenAction
            .observe(viewLifecycleOwner) {
                // Any non-null value opens the template chooser; its result arrives in
                // onActivityResult under the same code.
                it?.let {
                    // 71 is the request code for choosing a message template
                    ChooseMessageTemplateActivity_.intent(this).startForResult(71)
                }
            }
        viewModel.isEditMode.observe(viewLifecycleOwner) {
            // Edit mode hides the template icon and the next action and shows continue; otherwise
            // the reverse.
            ivTemplate.visibleOrGone(!it)
            toolbar.menu.findItem(R.id.action_next)?.isVisible = !it
            toolbar.menu.findItem(R.id.action_continue)?.isVisible = it
        }
        viewModel.showConfirmDiscardChangesDialogAction.observe(viewLifecycleOwner) {
            it?.let { action ->
                hideKeyboard()
                // Empty title; the message and positive label come from the action, and cancel
                // does nothing.
                DialogUtils.createAndShowDialog(requireContext(), "", getString(action.messageResId),
                    action.positiveButtonResId, R.string.cancel, object : DialogUtils.YesNoListener {
                        override fun onYes() {
                            viewModel.onDiscardChangesConfirmed()
                        }

                        override fun onNo() = Unit
                    })
            }
        }
        viewModel.showKeyboard.observe(viewLifecycleOwner) {
            it?.let {
                showKeyboard()
            }
        }
        viewModel.hideKeyboard.observe(viewLifecycleOwner) {
            it?.let {
                hideKeyboard()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The keyboard is reopened for every result, including a cancelled chooser.
        showKeyboard()
        if (requestCode == 71) {
            // Only an OK result with a MessageTemplates extra reaches the view model; a missing
            // extra is ignored.
            if (resultCode != Activity.RESULT_OK) return
            data?.getParcelableExtra<MessageTemplates>("EXTRA_MESSAGE_TEMPLATE")?.let { template ->
                viewModel.onTemplateChosen(template)
            }
        }
    }

    @OnClick(R.id.tv_from_date)
    fun onFromDateClicked() {
        viewModel.onFromDateClicked()
    }

    @OnClick(R.id.tv_until_date)
    fun onUntilDateClicked() {
        viewModel.onUntilDateClicked()
    }

    @OnClick(R.id.iv_template)
    fun onTemplateClicked() {
        viewModel.onTemplateClicked()
    }

    @OnTextChanged(value = [R.id.et_topic],
        callback = OnTextChanged.Callback.TEXT_CHANGED)
    /**
     * Fires on every change, including programmatic setText from the topic observer.
     */
    fun onTopicTextChanged(text: CharSequence) {
        viewModel.onTopicChanged(text.toString())
    }
}

package com.renvirix.presentation.screen.message.creation

import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.data.entities.Messages
import com.renvirix.databinding.FragmentCreateMessageBinding
import com.renvirix.presentation.base.activity.observeBaseViewModelActions
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.screen.message.EditMessageViewModel
import com.renvirix.utils.DialogUtils

/**
 * The host of a message being written (one per kind): it shows the kind's steps one at a time, as
 * [CreateEditMessageViewModel] moves through them, and keeps the view model of the message
 * ([editViewModel]) that the steps share. Its arguments are the message being edited (none for a
 * new one) and the school it is written in.
 */
abstract class BaseCreateMessageFragment :
    BaseViewBindingFragment<CreateEditMessageViewModel, FragmentCreateMessageBinding>(R.layout.fragment_create_message) {

    override val viewBinding: FragmentCreateMessageBinding by viewBinding(CreateMethod.BIND)

    /** The message being written, shared by the steps. */
    abstract val editViewModel: EditMessageViewModel

    protected val message: Messages?
        get() = arguments?.getSerializable(MESSAGE_ARG) as Messages?

    protected val schoolId: String
        get() = arguments?.getString(SCHOOL_ID_ARG).orEmpty()

    override fun init() {
        super.init()
        val editViewModel = editViewModel
        observeBaseViewModelActions(viewLifecycleOwner, editViewModel, { activity }) { activity?.currentFocus ?: view }
        editViewModel.showConfirmDiscardChangesDialogAction.observe(viewLifecycleOwner) { dialog ->
            dialog ?: return@observe
            DialogUtils.createAndShowDialog(requireContext(), "", getString(dialog.messageResId),
                dialog.positiveButtonResId, R.string.cancel, object : DialogUtils.YesNoListener {
                    override fun onPositiveButtonClick(): Boolean {
                        editViewModel.onDiscardChangesClicked()
                        return true
                    }
                })
        }
    }

    /** Shows each step the creation moves to (see [stepOf]). */
    protected fun showSteps() {
        viewModel.currentSurveyScreen.observe(viewLifecycleOwner) { screen ->
            stepOf(screen)?.let { loadFragment(it, screen.name) }
        }
    }

    /**
     * The last step of an edited message: the note on what changed when [isContentChanged], else
     * the changes go out at once.
     */
    protected fun observeNoteStep(isContentChanged: () -> Boolean) {
        FlowObserverImpl(viewLifecycleOwner, viewModel.noteScreenOpenAction) {
            if (isContentChanged()) {
                loadFragment(EditMessageNoteFragment.newInstance(), NOTE_TAG)
            } else {
                editViewModel.onSendMessageClicked()
            }
        }
    }

    protected fun loadFragment(fragment: Fragment, tag: String) {
        childFragmentManager.beginTransaction()
            .replace(R.id.fl_create_message_step, fragment, tag)
            .commitAllowingStateLoss()
    }

    /** The recipients are chosen: a new message is sent, an edited one gets its note first. */
    open fun onRecipientsChosen() {
        if (editViewModel.isEdit) {
            viewModel.onNextClicked(CreateEditMessageViewModel.Step.NOTE)
        } else {
            editViewModel.onSendMessageClicked()
        }
    }

    /** The note step shows over the last step, so back closes it first. */
    open fun onBackPressed() {
        val note = childFragmentManager.findFragmentByTag(NOTE_TAG)
        when {
            note != null -> viewModel.currentSurveyScreen.value?.let { loadFragment(stepOf(it) ?: return, it.name) }
            viewModel.isFirstStep -> editViewModel.onBackPressed()
            else -> viewModel.onBackPressed()
        }
    }

    /** The step screen of [screen]. */
    protected open fun stepOf(screen: CreateEditMessageViewModel.Screen): Fragment? = null

    /** The title of the content step. */
    open fun contentTitle(): String = ""

    /** Whether the content step's own fields (the kind's extra ones) are filled in. */
    open fun isContentValid(): Boolean = true

    /** Whether the content step offers the user's templates (null: it never does). */
    open fun templateEnabled(): LiveData<Boolean>? = null

    /** Puts the kind's extra fields of the content step into [container]. */
    open fun onContentExtra(container: FrameLayout) = Unit

    /** The content is written: on to the recipients. */
    open fun onContentDone() {
        viewModel.onNextClicked(CreateEditMessageViewModel.Step.RECIPIENTS)
    }

    companion object {
        const val MESSAGE_ARG = "MESSAGE_ARG"
        const val SCHOOL_ID_ARG = "SCHOOL_ID_ARG"
        const val NOTE_TAG = "EditMessageNoteFragment"
    }
}

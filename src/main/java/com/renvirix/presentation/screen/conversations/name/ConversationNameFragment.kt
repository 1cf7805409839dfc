/*
 * Shares one naming screen between creating a conversation and editing one. The interface lists
 * what a view model must expose, and the abstract fragment binds the layout to any view model that
 * implements it. Text edits flow into the view model, the view model's topic and notes flow back
 * into the fields, and the save action's enabled state follows isSaveEnabled. Subclasses set the
 * title and decide what onSave does.
 */
package com.renvirix.presentation.screen.conversations.name

import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.ViewModel
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.databinding.FragmentConversationNameBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/** The topic (name) and notes (description) of a conversation as its name screens edit them. */
interface ConversationNameForm {
    val topic: StateFlow<String>
    val notes: StateFlow<String>

    /** A conversation needs a topic. */
    val isSaveEnabled: Flow<Boolean>

    fun onTopicChanged(topic: String)
    fun onNotesChanged(notes: String)
}

/**
 * The screens that name a conversation: when it is created and when its info is edited. The
 * toolbar's action ([onSave]) is enabled once a topic is written.
 */
abstract class ConversationNameFragment<VM> :
    BaseViewBindingFragment<VM, FragmentConversationNameBinding>(R.layout.fragment_conversation_name)
        where VM : ViewModel, VM : ConversationNameForm {

    override val viewBinding by viewBinding<FragmentConversationNameBinding>(CreateMethod.BIND)

    abstract fun onSave()

    override fun init() {
        super.init()
        val form: ConversationNameForm = viewModel
        // The save item is taken once from the toolbar menu that the layout inflates. The
        // isSaveEnabled observer below writes to this same item.
        val save = viewBinding.toolbar.menu.findItem(R.id.action_save)
        with(viewBinding) {
            toolbar.setNavigationOnClickListener { parentFragmentManager.popBackStack() }
            toolbar.setOnMenuItemClickListener { onSave(); true }
            etTopic.doAfterTextChanged { form.onTopicChanged(it?.toString().orEmpty()) }
            etNotes.doAfterTextChanged { form.onNotesChanged(it?.toString().orEmpty()) }
        }
        FlowObserverImpl(viewLifecycleOwner, form.topic) {
            // Text is set only when it differs from the flow. Setting equal text would fire
            // doAfterTextChanged again and reset the cursor while the user types.
            if (viewBinding.etTopic.text.toString() != it) viewBinding.etTopic.setText(it)
        }
        FlowObserverImpl(viewLifecycleOwner, form.notes) {
            if (viewBinding.etNotes.text.toString() != it) viewBinding.etNotes.setText(it)
        }
        FlowObserverImpl(viewLifecycleOwner, form.isSaveEnabled) { save.isEnabled = it }
        (viewModel as? BaseViewModel)?.showProgress?.observe(viewLifecycleOwner) {
            viewBinding.progressBar.visibleOrGone(it == true)
        }
    }
}

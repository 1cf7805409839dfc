/*
 * Hosts the survey create and edit flow, swapping child fragments as the shared
 * CreateEditMessageViewModel reports the current screen. Both view models are built from the
 * optional message id in the arguments, and the main one is also told the message is a survey. The
 * options screen is chosen from the message id and the app version passed in. The note action
 * either asks for an edit note or sends the message directly. Back presses go to the content
 * screen's own view model while that screen is present.
 */
package com.renvirix.presentation.screen.message.survey

import android.os.Bundle
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.isVersionAtLeast
import com.renvirix.data.enums.MessageType
import com.renvirix.presentation.screen.message.creation.BaseCreateMessageFragment
import com.renvirix.presentation.screen.message.creation.CreateEditMessageViewModel
import com.renvirix.presentation.screen.messagechoosecolleagues.MessageChooseColleaguesFragment
import com.renvirix.presentation.screen.messages.survey.edit.SurveyEditQuestionsFragment
import com.renvirix.presentation.screen.messages.survey.edit.SurveyNewOptionsFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class CreateSurveyFragment : BaseCreateMessageFragment() {
    /**
     * Koin passes the message id, null when none was given, and MessageType.SURVEY as constructor
     * parameters.
     */
    override val viewModel: CreateEditMessageViewModel by viewModel {
        parametersOf(
            arguments?.getString(MESSAGE_ID_ARG),
            MessageType.SURVEY
        )
    }
    override val editViewModel: EditSurveyViewModel by viewModel {
        parametersOf(arguments?.getString(MESSAGE_ID_ARG))
    }

    override fun init() {
        super.init()
        initViewModel()
    }

    private fun initViewModel() {
        // Forces the lazy edit view model to be created
        editViewModel.toString()
        // Each screen value replaces the visible child through loadFragment under a fixed tag;
        // onBackPressed later uses the content screen's tag to find it.
        viewModel.currentSurveyScreen.observe(viewLifecycleOwner) { screen ->
            when (screen) {
                CreateEditMessageViewModel.Screen.MESSAGE_CONTENT -> {
                    loadFragment(
                            SurveyContentFragment.newInstance(),
                            "SurveyContentFragment"
                    )
                }
                CreateEditMessageViewModel.Screen.QUESTIONS -> {
                    loadFragment(
                            SurveyEditQuestionsFragment.newInstance(),
                            "SurveyEditQuestionsFragment"
                    )
                }
                CreateEditMessageViewModel.Screen.OPTIONS -> {
                    val version = arguments?.getString(MESSAGE_APP_VERSION_ARG)
                    // The older SurveyOptionsFragment is used only when a message id is present
                    // and the version is either missing or fails isVersionAtLeast("5.7.0"). For
                    // example, a set id with a null version gives the old screen, while a null id
                    // gives SurveyNewOptionsFragment whatever the version is.
                    val fragment = if (arguments?.getString(MESSAGE_ID_ARG) != null && (version == null || !version.isVersionAtLeast("5.7.0"))) {
                        SurveyOptionsFragment.newInstance()
                    } else {
                        SurveyNewOptionsFragment.newInstance()
                    }
                    // Both options variants share the tag SurveyOptionsFragment.
                    loadFragment(
                            fragment,
                            "SurveyOptionsFragment"
                    )
                }
                CreateEditMessageViewModel.Screen.RECIPIENTS -> {
                    loadFragment(
                            EditSurveyChooseRecipientsFragment.newInstance(),
                            "EditSurveyChooseRecipientsFragment"
                    )
                }
                CreateEditMessageViewModel.Screen.COLLEAGUES_RECIPIENTS -> {
                    // If no navigation target has been set yet, this screen value loads nothing.
                    editViewModel.navigateToChooseColleagues.value?.let {
                        loadFragment(
                                MessageChooseColleaguesFragment.newInstance(
                                        it.messageId,
                                        it.coSendersIds
                                ),
                                "MessageChooseColleaguesFragment"
                        )
                    }
                }
                else -> Unit
            }
        }
        // Changed content first opens the note screen; unchanged content is sent right away
        // without it.
        FlowObserverImpl(viewLifecycleOwner, viewModel.noteScreenOpenAction) {
            if (editViewModel.isContentChanged()) {
                loadFragment(
                    EditSurveyNoteFragment.newInstance(),
                    "EditSurveyNoteFragment"
                )
            } else {
                editViewModel.onSendMessageClicked()
            }
        }
    }

    /**
     * Only one tag is checked. While SurveyContentFragment is in the child manager, it handles
     * back through its own view model; otherwise the host view model does. The cast holds because
     * initViewModel uses that tag only for SurveyContentFragment.
     */
    override fun onBackPressed() {
        childFragmentManager.findFragmentByTag("SurveyContentFragment")?.let {
            (it as SurveyContentFragment).viewModel.onBackPressed()
        } ?: viewModel.onBackPressed()
    }

    companion object {
        const val TAG = "CreateSurveyFragment"

        private const val MESSAGE_ID_ARG = "MESSAGE_ID_ARG"
        private const val MESSAGE_APP_VERSION_ARG = "MESSAGE_APP_VERSION_ARG"

        /**
         * Both arguments may be null; a null message id makes the options step use
         * SurveyNewOptionsFragment.
         */
        fun getInstance(messageId: String?, messageAppVersion: String?): CreateSurveyFragment {
            val fragment = CreateSurveyFragment()
            val args = Bundle()
            args.putString(MESSAGE_ID_ARG, messageId)
            args.putString(MESSAGE_APP_VERSION_ARG, messageAppVersion)
            fragment.arguments = args
            return fragment
        }
    }
}

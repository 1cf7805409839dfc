/*
 * Co-senders step. The message id and the ids already picked arrive in the arguments and are
 * passed to the Koin view model. Each tap in the list toggles one colleague in the view model.
 * Save sends the picked teacher ids back as a fragment result and then goes back through the
 * parent BaseCreateMessageFragment, as the navigation button does.
 */
package com.renvirix.presentation.screen.messagechoosecolleagues

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.databinding.FragmentMessageChooseColleaguesBinding
import com.renvirix.presentation.adapter.participants.ChooseParticipantsAdapter
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.screen.message.EditMessageChooseRecipientsFragment
import com.renvirix.presentation.screen.message.creation.BaseCreateMessageFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * The co-senders step of a message: the class's colleagues to tick. Save hands the picked teacher
 * ids back as the fragment result [EditMessageChooseRecipientsFragment.COLLEAGUES_LIST_BUNDLE] and
 * returns to the step before.
 */
class MessageChooseColleaguesFragment :
    BaseViewBindingFragment<MessageChooseColleaguesViewModel, FragmentMessageChooseColleaguesBinding>(R.layout.fragment_message_choose_colleagues) {

    /**
     * Missing arguments become an empty message id and an empty list.
     */
    override val viewModel: MessageChooseColleaguesViewModel by viewModel {
        parametersOf(arguments?.getString(MESSAGE_ID_ARG).orEmpty(), arguments?.getStringArrayList(CO_SENDERS_ARG) ?: arrayListOf<String>())
    }

    override val viewBinding: FragmentMessageChooseColleaguesBinding by viewBinding(CreateMethod.BIND)

    override fun init() {
        super.init()
        // The view model ignores taps on disabled entries, such as the owner.
        val adapter = ChooseParticipantsAdapter { viewModel.onColleagueSelectionChanged(it) }
        with(viewBinding) {
            rvColleagues.layoutManager = LinearLayoutManager(requireContext())
            rvColleagues.adapter = adapter
            toolbar.inflateMenu(R.menu.menu_save)
            toolbar.setNavigationOnClickListener { back() }
            toolbar.setOnMenuItemClickListener { item ->
                if (item.itemId == R.id.action_save) {
                    // Sent before going back, so the step that listens for COLLEAGUES_LIST_BUNDLE
                    // has the ids once it shows again.
                    setFragmentResult(
                        EditMessageChooseRecipientsFragment.COLLEAGUES_LIST_BUNDLE,
                        bundleOf(EditMessageChooseRecipientsFragment.COLLEAGUES_LIST to viewModel.pickedTeacherIds())
                    )
                    back()
                }
                // Only the save item is reported as handled.
                item.itemId == R.id.action_save
            }
        }
        viewModel.colleagues.observe(viewLifecycleOwner) { adapter.submitList(it) }
    }

    /**
     * Under any parent other than BaseCreateMessageFragment the as? cast gives null, and back does
     * nothing.
     */
    private fun back() {
        (parentFragment as? BaseCreateMessageFragment)?.onBackPressed()
    }

    companion object {
        private const val MESSAGE_ID_ARG = "MESSAGE_ID_ARG"
        private const val CO_SENDERS_ARG = "CO_SENDERS_ARG"

        /**
         * Null ids and a null list are dropped: [a, null] is stored as [a], and null is stored as
         * an empty list.
         */
        fun newInstance(messageId: String?, coSendersIds: List<String?>?) = MessageChooseColleaguesFragment().apply {
            arguments = Bundle().apply {
                putString(MESSAGE_ID_ARG, messageId)
                putStringArrayList(CO_SENDERS_ARG, ArrayList(coSendersIds.orEmpty().filterNotNull()))
            }
        }
    }
}

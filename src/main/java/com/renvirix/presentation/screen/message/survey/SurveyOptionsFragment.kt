/*
 * Options step of an older survey. Every edit is forwarded to the EditSurveyViewModel that the
 * parent BaseCreateMessageFragment exposes as editViewModel. That view model publishes the option
 * list, the multiple-replies flag and the validity flag, and these drive the adapter, the switch
 * and whether Next is enabled. Next asks the parent's view model to move to the recipients step.
 */
package com.renvirix.presentation.screen.message.survey

import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.databinding.FragmentSurveyOptionsBinding
import com.renvirix.presentation.adapter.messages.SurveyOptionsAdapter
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.screen.message.creation.BaseCreateMessageFragment
import com.renvirix.presentation.screen.message.creation.CreateEditMessageViewModel

/**
 * The options of a survey written before surveys had questions (edited only): the option texts and
 * whether several may be chosen. Next opens the recipients once the options are valid.
 */
class SurveyOptionsFragment :
    BaseViewBindingFragment<EditSurveyViewModel, FragmentSurveyOptionsBinding>(R.layout.fragment_survey_options) {

    /**
     * Read on every access; the cast throws if the parent fragment is of any other type.
     */
    private val host: BaseCreateMessageFragment
        get() = requireParentFragment() as BaseCreateMessageFragment

    /**
     * Shared with the other steps through the parent, so the options persist while the user moves
     * between steps.
     */
    override val viewModel: EditSurveyViewModel
        get() = host.editViewModel as EditSurveyViewModel

    override val viewBinding: FragmentSurveyOptionsBinding by viewBinding(CreateMethod.BIND)

    override fun init() {
        super.init()
        val adapter = SurveyOptionsAdapter(object : SurveyOptionsAdapter.OptionChangedListener {
            override fun onOptionChanged(text: CharSequence, position: Int) = viewModel.onOptionChanged(text.toString(), position)
            override fun onDeleteOptionClicked(position: Int) = viewModel.onDeleteOptionClicked(position)
            // When an option field loses focus, the view model is asked to add options.
            override fun onOptionClearedFocus() = viewModel.addOptions()
        })
        with(viewBinding) {
            rvOptions.layoutManager = LinearLayoutManager(requireContext())
            rvOptions.adapter = adapter
            toolbar.inflateMenu(R.menu.menu_create_message)
            toolbar.setNavigationOnClickListener { host.onBackPressed() }
            // Returning true only for Next marks that item as handled and leaves other items to
            // the default handling.
            toolbar.setOnMenuItemClickListener { item ->
                if (item.itemId == R.id.action_next) host.viewModel.onNextClicked(CreateEditMessageViewModel.Step.RECIPIENTS)
                item.itemId == R.id.action_next
            }
            // Setting isChecked from the observer below calls this listener only when the state
            // actually changes.
            swMultipleReplies.setOnCheckedChangeListener { _, checked -> viewModel.onAllowRepliesClicked(checked) }
        }
        viewModel.surveyOptions.observe(viewLifecycleOwner) { adapter.submitList(it) }
        // A null value counts as off.
        viewModel.allowMultipleReplies.observe(viewLifecycleOwner) { viewBinding.swMultipleReplies.isChecked = it == true }
        viewModel.isOptionsValid.observe(viewLifecycleOwner) {
            // Next is disabled while the options are invalid or still null.
            viewBinding.toolbar.menu.findItem(R.id.action_next)?.isEnabled = it == true
        }
    }

    companion object {
        fun newInstance() = SurveyOptionsFragment()
    }
}

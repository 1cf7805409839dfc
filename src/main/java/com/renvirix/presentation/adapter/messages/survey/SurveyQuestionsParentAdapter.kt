/*
 * One row layout holds all three kinds of control. bind shows the one matching the type from
 * QuestionType.get and rebuilds its contents from the SurveyQuestion. Two adapter-wide flags, set
 * through setDisabledAnswers and setDueDateIsExpired, feed isEditable, which every bind applies to
 * the controls. The flags are not part of the items, so changing one rebinds every row. Answers
 * leave the adapter only through the three callbacks, and the shown state follows the submitted
 * questions.
 */
package com.renvirix.presentation.adapter.messages.survey

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RadioButton
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.renvirix.R
import com.renvirix.data.enums.QuestionType
import com.renvirix.data.model.message.survey.SurveyQuestion
import com.renvirix.databinding.ItemSurveyParentQuestionBinding

/**
 * The questions of a survey as a parent answers them: a single choice shows radio buttons
 * ([onRadioSelect] with the chosen option), a multiple choice check boxes ([onCheckboxSelect] /
 * [onCheckboxUnselect]), a text question a field whose whole text goes to [onRadioSelect]. All
 * controls are read-only once answering is disabled or the due date has passed.
 */
class SurveyQuestionsParentAdapter(
    private val onCheckboxSelect: (questionId: String, option: String) -> Unit,
    private val onCheckboxUnselect: (questionId: String, option: String) -> Unit,
    private val onRadioSelect: (questionId: String, answer: String) -> Unit,
) : ListAdapter<SurveyQuestion, SurveyQuestionsParentAdapter.ViewHolder>(DIFF) {

    private var disabledAnswers = false
    private var dueDateIsExpired = false

    @SuppressLint("NotifyDataSetChanged")
    fun setDisabledAnswers(disabled: Boolean) {
        // An unchanged value returns early, so repeating the same flag causes no full rebind.
        if (disabledAnswers == disabled) return
        disabledAnswers = disabled
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setDueDateIsExpired(expired: Boolean) {
        if (dueDateIsExpired == expired) return
        dueDateIsExpired = expired
        notifyDataSetChanged()
    }

    /**
     * Editing needs both flags to be false. Either one alone locks every control.
     */
    private val isEditable get() = !disabledAnswers && !dueDateIsExpired

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemSurveyParentQuestionBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(getItem(position))

    inner class ViewHolder(private val binding: ItemSurveyParentQuestionBinding) : RecyclerView.ViewHolder(binding.root) {

        private var textWatcher: TextWatcher? = null

        fun bind(question: SurveyQuestion) {
            val context = binding.root.context
            // A question with a null id reports its answers under an empty question id.
            val questionId = question.id.orEmpty()
            val type = QuestionType.get(question.questionType, question.allowMultiSelect)
            binding.tvQuestionInfo.text = context.getString(
                R.string.msg_survey_question_info, question.questionOrder, context.getString(type.res)
            )
            binding.tvQuestion.text = if (question.isMandatory) {
                context.getString(R.string.msg_survey_question_mandatory, question.questionText)
            } else {
                question.questionText
            }
            // Only the control for this type stays visible. The other two are hidden and still
            // cleared below, so a recycled row shows nothing from its previous question.
            binding.rgOptions.isVisible = type == QuestionType.SINGLE_CHOICE
            binding.llOptions.isVisible = type == QuestionType.MULTIPLE_CHOICE
            binding.etAnswer.isVisible = type == QuestionType.PLAIN_TEXT

            // Rows are rebound in place (see getChangePayload), so the previous watcher must be
            // detached before the field is touched. Otherwise setText and later edits would also
            // report to the question the watcher was made for.
            textWatcher?.let { binding.etAnswer.removeTextChangedListener(it) }
            textWatcher = null
            binding.rgOptions.removeAllViews()
            binding.llOptions.removeAllViews()

            when (type) {
                QuestionType.SINGLE_CHOICE -> question.options.forEach { option ->
                    binding.rgOptions.addView(RadioButton(context).apply {
                        id = View.generateViewId()
                        text = option
                        isChecked = option in question.selectedOptions
                        isEnabled = isEditable
                        // A tap on the option that is already selected reports nothing, so
                        // choosing the same answer twice sends one callback. The option string
                        // itself is sent as the answer.
                        setOnClickListener { if (option !in question.selectedOptions) onRadioSelect(questionId, option) }
                    })
                }
                QuestionType.MULTIPLE_CHOICE -> question.options.forEach { option ->
                    binding.llOptions.addView(CheckBox(context).apply {
                        text = option
                        isChecked = option in question.selectedOptions
                        isEnabled = isEditable
                        // Attached after isChecked is set, so creating the box does not report a
                        // selection. Unchecking sends the option string to onCheckboxUnselect.
                        setOnCheckedChangeListener { _, checked ->
                            if (checked) onCheckboxSelect(questionId, option) else onCheckboxUnselect(questionId, option)
                        }
                    })
                }
                else -> {
                    // The text answer is the first selected option, then userComment, then empty.
                    // For example, selectedOptions ["yes"] shows "yes" even when userComment is
                    // set.
                    val answer = question.selectedOptions.firstOrNull() ?: question.userComment.orEmpty()
                    // Skipping an equal text keeps the cursor in place when the row is rebound
                    // with what the parent just typed.
                    if (binding.etAnswer.text.toString() != answer) binding.etAnswer.setText(answer)
                    binding.etAnswer.isEnabled = isEditable
                    textWatcher = object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                        override fun afterTextChanged(s: Editable?) {
                            // Each change sends the whole current text, so the receiver replaces
                            // the answer rather than appending to it.
                            onRadioSelect(questionId, s?.toString().orEmpty())
                        }
                    }
                    binding.etAnswer.addTextChangedListener(textWatcher)
                }
            }
        }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<SurveyQuestion>() {
            // Rows are matched by id, and equals on the whole question decides whether a row is
            // rebound.
            override fun areItemsTheSame(oldItem: SurveyQuestion, newItem: SurveyQuestion) = oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: SurveyQuestion, newItem: SurveyQuestion) = oldItem == newItem

            // A non-null payload makes the list rebind the same row instead of cross-fading to a new
            // one, so a text field keeps its focus while the parent types.
            override fun getChangePayload(oldItem: SurveyQuestion, newItem: SurveyQuestion): Any = Unit
        }
    }
}

/*
 * Each row shows an answer's display name and, depending on the adapter-wide isPlainText flag, its
 * comment. The flag sits outside the submitted items, so setPlainTextType rebinds every row when
 * the flag changes. List updates go through DIFF.
 */
package com.renvirix.presentation.adapter.messages.survey

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.renvirix.data.entities.messages.survey.response.MessageSurveyQuestionAnswers
import com.renvirix.databinding.ItemSurveyVotingInfoBinding

/**
 * The answers to one survey question: who answered (the pupil, else the person who answered)
 * and, for a free-text question, what they wrote.
 */
class SurveyVotingInfoAdapter :
    ListAdapter<MessageSurveyQuestionAnswers, SurveyVotingInfoAdapter.ViewHolder>(DIFF) {

    /**
     * Starts false, so comments stay hidden until setPlainTextType(true) is called.
     */
    private var isPlainText = false

    /** A free-text question shows each answer's text under the name; a choice question does not. */
    @SuppressLint("NotifyDataSetChanged")
    fun setPlainTextType(isPlainText: Boolean) {
        if (this.isPlainText == isPlainText) return
        this.isPlainText = isPlainText
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemSurveyVotingInfoBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(getItem(position))

    inner class ViewHolder(private val binding: ItemSurveyVotingInfoBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(answer: MessageSurveyQuestionAnswers) {
            // A null or blank pupilName falls back to creatorFullName, and a missing creator gives
            // an empty name. For example, a pupilName of " " with a creator set shows the creator.
            binding.tvName.text = answer.pupilName?.takeIf { it.isNotBlank() } ?: answer.creatorFullName.orEmpty()
            binding.tvAnswer.text = answer.userComment.orEmpty()
            // The comment is hidden for choice questions even when one exists, and also when a
            // text answer is null or blank.
            binding.tvAnswer.isVisible = isPlainText && !answer.userComment.isNullOrBlank()
        }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<MessageSurveyQuestionAnswers>() {
            override fun areItemsTheSame(oldItem: MessageSurveyQuestionAnswers, newItem: MessageSurveyQuestionAnswers) =
                oldItem.id == newItem.id

            // Only the three shown fields are compared, so a change to any other field of an
            // answer does not redraw its row.
            override fun areContentsTheSame(oldItem: MessageSurveyQuestionAnswers, newItem: MessageSurveyQuestionAnswers) =
                oldItem.pupilName == newItem.pupilName && oldItem.creatorFullName == newItem.creatorFullName &&
                        oldItem.userComment == newItem.userComment
        }
    }
}

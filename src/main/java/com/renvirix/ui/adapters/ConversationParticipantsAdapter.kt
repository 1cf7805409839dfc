package com.renvirix.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.renvirix.R
import com.renvirix.data.entities.ConversationUserRole
import com.renvirix.databinding.ItemConversationParticipantBinding
import com.renvirix.domain.model.ActiveConversationParticipant

/**
 * The participants of a conversation on its info screen: name (the signed-in user is marked),
 * the admin label and, when the participant actions are enabled ([setIsMoreEnabled]), a "more"
 * button. A tap on another participant's row then reports it to [onParticipantClick]; the
 * signed-in user's own row never opens the actions.
 */
class ConversationParticipantsAdapter(
    private val onParticipantClick: (ActiveConversationParticipant) -> Unit,
) : ListAdapter<ActiveConversationParticipant, ConversationParticipantsAdapter.ViewHolder>(DIFF) {

    private var isMoreEnabled = false
    private var currentUserId: String? = null

    /** Whether the rows of other participants offer their actions. */
    fun setIsMoreEnabled(isEnabled: Boolean) {
        if (isMoreEnabled != isEnabled) {
            isMoreEnabled = isEnabled
            notifyItemRangeChanged(0, itemCount)
        }
    }

    /** The signed-in user's id, whose row is marked and has no actions. */
    fun setCurrentUserId(userId: String?) {
        if (currentUserId != userId) {
            currentUserId = userId
            notifyItemRangeChanged(0, itemCount)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemConversationParticipantBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ViewHolder(
        private val binding: ItemConversationParticipantBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(participant: ActiveConversationParticipant) {
            val context = binding.root.context
            val isCurrentUser = participant.userId == currentUserId
            binding.tvInitials.text = initialsOf(participant.firstName, participant.lastName)
            binding.tvParticipantName.text = if (isCurrentUser) {
                "${participant.fullName} ${context.getString(R.string.conversation_info_you)}"
            } else {
                participant.fullName
            }
            binding.tvParticipantRole.visibility =
                if (participant.role == ConversationUserRole.ADMIN) android.view.View.VISIBLE else android.view.View.GONE
            val hasActions = isMoreEnabled && !isCurrentUser
            binding.ivMore.visibility = if (hasActions) android.view.View.VISIBLE else android.view.View.GONE
            binding.root.isClickable = hasActions
            binding.root.setOnClickListener(if (hasActions) { _ -> onParticipantClick(participant) } else null)
            binding.ivMore.setOnClickListener(if (hasActions) { _ -> onParticipantClick(participant) } else null)
        }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<ActiveConversationParticipant>() {
            override fun areItemsTheSame(old: ActiveConversationParticipant, new: ActiveConversationParticipant) =
                old.id == new.id

            override fun areContentsTheSame(old: ActiveConversationParticipant, new: ActiveConversationParticipant) =
                old == new
        }

        fun initialsOf(firstName: String?, lastName: String?): String =
            listOfNotNull(firstName, lastName)
                .mapNotNull { it.trim().firstOrNull()?.uppercaseChar() }
                .joinToString("")
    }
}

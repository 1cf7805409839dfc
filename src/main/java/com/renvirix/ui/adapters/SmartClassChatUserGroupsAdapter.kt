package com.renvirix.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.renvirix.R
import com.renvirix.databinding.ItemSmartClassChatUserGroupBinding
import com.renvirix.presentation.model.smart_chat.ConversationUserGroupsUI

/**
 * The classes (user groups) of a smart class chat on its info screen: name and number of
 * participants and, when the group actions are enabled ([setIsMoreEnabled]), a "more" button.
 * A tap on a row then reports the group to [onUserGroupClick].
 */
class SmartClassChatUserGroupsAdapter(
    private val onUserGroupClick: (ConversationUserGroupsUI) -> Unit,
) : ListAdapter<ConversationUserGroupsUI, SmartClassChatUserGroupsAdapter.ViewHolder>(DIFF) {

    private var isMoreEnabled = false

    /** The signed-in user's id; groups carry no user, so it only keeps the screen's state. */
    var currentUserId: String? = null
        private set

    /** Whether the rows offer the group actions. */
    fun setIsMoreEnabled(isEnabled: Boolean) {
        if (isMoreEnabled != isEnabled) {
            isMoreEnabled = isEnabled
            notifyItemRangeChanged(0, itemCount)
        }
    }

    fun setCurrentUserId(userId: String?) {
        currentUserId = userId
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemSmartClassChatUserGroupBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ViewHolder(
        private val binding: ItemSmartClassChatUserGroupBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(userGroup: ConversationUserGroupsUI) {
            val context = binding.root.context
            binding.tvInitials.text = userGroup.name.trim().take(2).uppercase()
            binding.tvUserGroupName.text = userGroup.name
            binding.tvNumberOfParticipants.text =
                context.getString(R.string.amount_of_participants, userGroup.numberOfParticipants.toString())
            binding.ivMore.visibility = if (isMoreEnabled) View.VISIBLE else View.GONE
            binding.root.isClickable = isMoreEnabled
            binding.root.setOnClickListener(if (isMoreEnabled) { _ -> onUserGroupClick(userGroup) } else null)
            binding.ivMore.setOnClickListener(if (isMoreEnabled) { _ -> onUserGroupClick(userGroup) } else null)
        }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<ConversationUserGroupsUI>() {
            override fun areItemsTheSame(old: ConversationUserGroupsUI, new: ConversationUserGroupsUI) = old.id == new.id

            override fun areContentsTheSame(old: ConversationUserGroupsUI, new: ConversationUserGroupsUI) = old == new
        }
    }
}

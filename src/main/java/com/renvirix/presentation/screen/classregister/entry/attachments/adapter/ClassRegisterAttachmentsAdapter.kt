/*
 * Shows the attachments of a class register entry through the base list adapter, which holds the
 * items and diffs them with DIFF_CALLBACK. Each row's holder writes the file name, a joined info
 * line and a delete control that only the file's owner sees. A tap on the row or on delete hands
 * that row's model to the matching constructor callback; the adapter itself keeps no other state.
 */
package com.renvirix.presentation.screen.classregister.entry.attachments.adapter

import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import com.renvirix.R
import com.renvirix.common.extension.toDDMMYYYY
import com.renvirix.databinding.ItemClassRegisterAttachmentBinding
import com.renvirix.presentation.base.adapter.BaseNewListAdapter
import com.renvirix.presentation.base.adapter.BaseNewRecyclerViewHolder

/**
 * The files of a class register entry: name, size, who added it and when. A tap on a row goes to
 * [onOpen]; the user's own files can be deleted ([onDelete]).
 */
class ClassRegisterAttachmentsAdapter(
    private val onOpen: (ClassRegisterAttachmentModel) -> Unit,
    private val onDelete: (ClassRegisterAttachmentModel) -> Unit,
) : BaseNewListAdapter<ClassRegisterAttachmentModel, ClassRegisterAttachmentsAdapter.AttachmentViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachmentViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_class_register_attachment, parent, false)
        return AttachmentViewHolder(view)
    }

    override fun onBindViewHolder(holder: AttachmentViewHolder, position: Int) {
        holder.onBindViewHolder(getItem(position))
    }

    inner class AttachmentViewHolder(itemView: View) :
        BaseNewRecyclerViewHolder<ClassRegisterAttachmentModel, ItemClassRegisterAttachmentBinding>(itemView) {

        override val viewBinding: ItemClassRegisterAttachmentBinding = ItemClassRegisterAttachmentBinding.bind(itemView)

        override fun onBindViewHolder(item: ClassRegisterAttachmentModel) {
            with(viewBinding) {
                tvAttachmentName.text = item.filename
                // The size (given in bytes), the author and the date are joined with " · ", and
                // blank parts are dropped first, so an empty author gives "12 kB · 14.12.2026"
                // with no doubled separator.
                tvAttachmentInfo.text = listOf(
                    Formatter.formatShortFileSize(context, item.fileSize),
                    item.createdByName,
                    item.createdOnDate.toDDMMYYYY()
                ).filter { it.isNotBlank() }.joinToString(" · ")
                // Files added by other users show no delete control.
                tvAttachmentDelete.isVisible = item.isOwner
                // Both listeners are set again on every bind so they capture the current item, and
                // a recycled row never reports the file it showed before.
                tvAttachmentDelete.setOnClickListener { onDelete(item) }
                root.setOnClickListener { onOpen(item) }
            }
        }
    }

    private companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ClassRegisterAttachmentModel>() {
            // Rows match on id and local path together: a file added on the device with a null id
            // is told apart by its path, and a file that gains a server id counts as a new row.
            override fun areItemsTheSame(oldItem: ClassRegisterAttachmentModel, newItem: ClassRegisterAttachmentModel) =
                oldItem.id == newItem.id && oldItem.attachmentPath == newItem.attachmentPath

            // Data class equality compares every field, so any changed field rebinds the row.
            override fun areContentsTheSame(oldItem: ClassRegisterAttachmentModel, newItem: ClassRegisterAttachmentModel) =
                oldItem == newItem
        }
    }
}

/*
 * Shows the attachments of one school info item, one row each with name, size and a preview image.
 * onCreateViewHolder inflates a row and passes the click callback to the holder. On each bind the
 * holder sets the texts, then either loads the preview with Glide or clears it and shows the file
 * icon, and finally points the row's tap at the bound item. The diff callback treats rows with the
 * same id as the same row and compares whole entities to decide whether a row needs rebinding.
 */
package com.renvirix.presentation.screen.schoolinfo.attachments

import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import com.bumptech.glide.Glide
import com.renvirix.R
import com.renvirix.data.entities.SchoolInfoAttachment
import com.renvirix.databinding.ItemSchoolInfoAttachmentBinding
import com.renvirix.presentation.base.adapter.BaseNewListAdapter
import com.renvirix.presentation.base.adapter.BaseNewRecyclerViewHolder

/**
 * The attachments of a school info item: preview (when the server has one), name and size. A tap
 * on a row goes to [onClick].
 */
class SchoolInfoAttachmentsAdapter(
    private val onClick: (SchoolInfoAttachment) -> Unit
) : BaseNewListAdapter<SchoolInfoAttachment, SchoolInfoAttachmentsAdapter.AttachmentViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachmentViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_school_info_attachment, parent, false)
        return AttachmentViewHolder(view, onClick)
    }

    override fun onBindViewHolder(holder: AttachmentViewHolder, position: Int) {
        holder.onBindViewHolder(getItem(position))
    }

    class AttachmentViewHolder(
        itemView: View,
        private val onClick: (SchoolInfoAttachment) -> Unit
    ) : BaseNewRecyclerViewHolder<SchoolInfoAttachment, ItemSchoolInfoAttachmentBinding>(itemView) {

        override val viewBinding: ItemSchoolInfoAttachmentBinding = ItemSchoolInfoAttachmentBinding.bind(itemView)

        override fun onBindViewHolder(item: SchoolInfoAttachment) {
            with(viewBinding) {
                tvAttachmentName.text = item.name
                // Formatter.formatShortFileSize gives a short, locale-aware size string, but the
                // label is hidden when the size is zero or less, so a size of 0 shows nothing.
                tvAttachmentSize.text = Formatter.formatShortFileSize(context, item.size)
                tvAttachmentSize.isVisible = item.size > 0
                // While the preview loads, and if the load fails, the generic file icon is shown
                // in its place.
                if (item.previewUrl != null) {
                    Glide.with(ivAttachmentPreview)
                        .load(item.previewUrl)
                        .placeholder(R.drawable.ic_file_new)
                        .error(R.drawable.ic_file_new)
                        .into(ivAttachmentPreview)
                } else {
                    // Holders are recycled, so a Glide load started for an earlier item could
                    // still finish into this view; clearing it stops that load before the icon is
                    // set.
                    Glide.with(ivAttachmentPreview).clear(ivAttachmentPreview)
                    ivAttachmentPreview.setImageResource(R.drawable.ic_file_new)
                }
                // The listener is set again on every bind so that a recycled row reports its
                // current item rather than the one it showed before.
                root.setOnClickListener { onClick(item) }
            }
        }
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<SchoolInfoAttachment>() {
            // The same id marks the same attachment even if its name or size changed;
            // areContentsTheSame then uses the entity's equals to decide whether the row is
            // rebound.
            override fun areItemsTheSame(oldItem: SchoolInfoAttachment, newItem: SchoolInfoAttachment) =
                oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: SchoolInfoAttachment, newItem: SchoolInfoAttachment) =
                oldItem == newItem
        }
    }
}

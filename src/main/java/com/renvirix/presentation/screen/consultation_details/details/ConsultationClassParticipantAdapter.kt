/*
 * Shows consultation classes in a RecyclerView, each row as a circular picture and the class name.
 * onCreateViewHolder inflates each row and the inner holder fills it from one item. When a new
 * list is submitted, the base list adapter uses the companion's diff callback to decide which rows
 * to add, remove or rebind.
 */
package com.renvirix.presentation.screen.consultation_details.details

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.renvirix.R
import com.renvirix.data.model.consultations.ConsultationClassUI
import com.renvirix.databinding.ItemParticipantsListBinding
import com.renvirix.presentation.base.adapter.BaseListAdapter
import com.renvirix.presentation.base.adapter.BaseRecyclerViewHolder

class ConsultationClassParticipantAdapter(private val callback: (ConsultationClassUI) -> Unit) :
    BaseListAdapter<ConsultationClassUI, ConsultationClassParticipantAdapter.ConsultationParticipantsViewHolder>(
        DIFF_CALLBACK
    ) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ConsultationParticipantsViewHolder {
        return ConsultationParticipantsViewHolder(
            ItemParticipantsListBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ConsultationParticipantsViewHolder, position: Int) {
        // If getItem yields null, binding is skipped and the holder keeps whatever it showed
        // before.
        getItem(position)?.let { holder.onBindViewHolder(it) }
    }

    inner class ConsultationParticipantsViewHolder(val binding: ItemParticipantsListBinding) :
        BaseRecyclerViewHolder<ConsultationClassUI>(binding.root) {

        override fun onBindViewHolder(item: ConsultationClassUI) {
            with(binding) {
                // The same placeholder shows while the image loads and if it fails. circleCrop
                // trims the loaded image to a circle before it goes into ivPicture.
                Glide.with(context)
                    .load(item.classPictureUrl)
                    .placeholder(R.drawable.ic_logo_placeholder_circle)
                    .error(R.drawable.ic_logo_placeholder_circle)
                    .apply(RequestOptions().circleCrop())
                    .into(ivPicture)

                tvName.text = item.name
            }
        }
    }

    companion object {
        private val DIFF_CALLBACK: DiffUtil.ItemCallback<ConsultationClassUI> =
            object : DiffUtil.ItemCallback<ConsultationClassUI>() {
                override fun areItemsTheSame(
                    oldItem: ConsultationClassUI,
                    newItem: ConsultationClassUI
                ): Boolean {
                    // Rows are matched by id, so a class whose name or picture changes keeps its
                    // row and is rebound instead of being removed and re-added.
                    return oldItem.id == newItem.id
                }

                override fun areContentsTheSame(
                    oldItem: ConsultationClassUI,
                    newItem: ConsultationClassUI
                ): Boolean {
                    // For rows with the same id, any difference reported by equals marks the row
                    // as changed, so it is rebound with the new data.
                    return oldItem == newItem
                }
            }
    }
}

/*
 * Shows one row per ConsultationColleague with a fixed placeholder picture and the full name. The
 * inner view holder does the binding and reaches the adapter's callback, so a tap reports the
 * colleague bound to that row. Rows keep their identity by id and rebind when equals of the old
 * and new colleague differs.
 */
package com.renvirix.presentation.screen.consultation_details.details

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.renvirix.R
import com.renvirix.data.model.consultations.ConsultationColleague
import com.renvirix.databinding.ItemParticipantsListBinding
import com.renvirix.presentation.base.adapter.BaseListAdapter
import com.renvirix.presentation.base.adapter.BaseRecyclerViewHolder

/**
 * The colleagues invited to a consultation day, one row each with a placeholder picture and the
 * full name; a tap hands the colleague to [callback].
 */
class ConsultationColleagueParticipantAdapter(private val callback: (ConsultationColleague) -> Unit) :
    BaseListAdapter<ConsultationColleague, ConsultationColleagueParticipantAdapter.ColleagueViewHolder>(
        DIFF_CALLBACK
    ) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColleagueViewHolder =
        ColleagueViewHolder(
            ItemParticipantsListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

    override fun onBindViewHolder(holder: ColleagueViewHolder, position: Int) {
        // A null item at this position skips binding, so the recycled row keeps what it showed
        // before.
        getItem(position)?.let { holder.onBindViewHolder(it) }
    }

    /**
     * Inner so the holder can call the adapter's callback.
     */
    inner class ColleagueViewHolder(val binding: ItemParticipantsListBinding) :
        BaseRecyclerViewHolder<ConsultationColleague>(binding.root) {

        override fun onBindViewHolder(item: ConsultationColleague) {
            with(binding) {
                ivPicture.setImageResource(R.drawable.ic_logo_placeholder_circle)
                tvName.text = item.fullName
                // Set anew on each bind, so a recycled row reports the colleague it shows now, not
                // its earlier one.
                root.setOnClickListener { callback(item) }
            }
        }
    }

    companion object {
        private val DIFF_CALLBACK: DiffUtil.ItemCallback<ConsultationColleague> =
            object : DiffUtil.ItemCallback<ConsultationColleague>() {
                override fun areItemsTheSame(oldItem: ConsultationColleague, newItem: ConsultationColleague) =
                    oldItem.id == newItem.id

                override fun areContentsTheSame(oldItem: ConsultationColleague, newItem: ConsultationColleague) =
                    oldItem == newItem
            }
    }
}

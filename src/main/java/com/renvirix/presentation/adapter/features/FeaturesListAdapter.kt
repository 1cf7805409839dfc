package com.renvirix.presentation.adapter.features

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.renvirix.R
import com.renvirix.data.enums.FeatureType
import com.renvirix.databinding.ItemFeatureBinding
import com.renvirix.presentation.base.adapter.BaseNewListAdapter
import com.renvirix.presentation.base.adapter.BaseNewRecyclerViewHolder

/**
 * The features of a plan, as the plan screens list them: one row per [FeatureType] with its icon
 * and title. The rows only show; tapping one does nothing.
 */
class FeaturesListAdapter :
    BaseNewListAdapter<FeatureType, FeaturesListAdapter.FeatureViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeatureViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_feature, parent, false)
        return FeatureViewHolder(view)
    }

    override fun onBindViewHolder(holder: FeatureViewHolder, position: Int) {
        holder.onBindViewHolder(getItem(position))
    }

    class FeatureViewHolder(itemView: View) :
        BaseNewRecyclerViewHolder<FeatureType, ItemFeatureBinding>(itemView) {

        override val viewBinding: ItemFeatureBinding = ItemFeatureBinding.bind(itemView)

        override fun onBindViewHolder(item: FeatureType) {
            viewBinding.tvFeatureTitle.setText(item.titleResId)
            viewBinding.ivFeatureIcon.setImageResource(item.drawableResId)
        }
    }

    companion object {
        // A feature type is an enum constant: the same constant is the same row with the same
        // content.
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<FeatureType>() {
            override fun areItemsTheSame(oldItem: FeatureType, newItem: FeatureType) = oldItem == newItem

            override fun areContentsTheSame(oldItem: FeatureType, newItem: FeatureType) = oldItem == newItem
        }
    }
}

package com.renvirix.presentation.screen.purchase.blocker

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.RecyclerView
import com.renvirix.R
import com.renvirix.common.extension.openBrowser
import com.renvirix.data.enums.FeatureType
import com.renvirix.presentation.adapter.features.FeaturesListAdapter
import com.renvirix.settings.SettingsFacade_

/**
 * Shown over a screen whose feature needs a higher plan: it lists the features of the Plus plan
 * and opens the plan's web page. Nothing is bought or unlocked here. Its hosts add it with the tag
 * "UpgradePlanFragment" and remove it on back; its close button removes it too.
 */
class UpgradePlanFragment : Fragment(R.layout.fragment_upgrade_plan) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rv_upgrade_plan_features).adapter =
            FeaturesListAdapter().apply { submitList(FeatureType.values().filter { it.isPlus }) }
        view.findViewById<ImageView>(R.id.iv_upgrade_plan_close).setOnClickListener { close() }
        view.findViewById<Button>(R.id.btn_upgrade_plan).setOnClickListener {
            val classId = SettingsFacade_.getInstance_(requireContext()).currentClassId
            requireActivity().openBrowser(getString(R.string.url_upgrade_plan, classId))
        }
    }

    private fun close() {
        parentFragmentManager.beginTransaction()
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .remove(this).commit()
    }

    companion object {
        fun newInstance() = UpgradePlanFragment()
    }
}

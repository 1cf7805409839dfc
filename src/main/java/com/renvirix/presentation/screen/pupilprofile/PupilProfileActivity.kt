/*
 * Hosts the pupil profile: it creates PupilProfileViewModel from the intent extras, sets up the
 * toolbar with close and save, and puts two tab fragments in a pager. It also connects the view
 * model's country-picker request to ChooseCountryDialogFragment and feeds the picked code back
 * through a fragment result listener. A successful save closes the activity.
 */
package com.renvirix.presentation.screen.pupilprofile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.renvirix.R
import com.renvirix.presentation.base.activity.BaseContainerActivity
import com.renvirix.presentation.screen.countries.ChooseCountryDialogFragment
import com.renvirix.presentation.screen.pupilprofile.tab.PupilProfileFragment
import com.renvirix.presentation.screen.pupilprofile.tab.PupilProfileParentsFragment
import com.renvirix.ui.adapters.ViewPagerAdapter
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * A pupil's profile: the master data and the parents as two tabs sharing this screen's view
 * model (made here with the pupil and class before the tabs ask for it); save stores the changes.
 * The country of the address is chosen in the country picker.
 */
class PupilProfileActivity : BaseContainerActivity<PupilProfileViewModel>(R.layout.activity_pupil_profile) {

    override val viewModel: PupilProfileViewModel by viewModel {
        // A missing id or class name becomes an empty string rather than null.
        parametersOf(intent.getStringExtra(EXTRA_PUPIL_ID).orEmpty(), intent.getStringExtra(EXTRA_CLASS_NAME).orEmpty())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.savedAction.observe(this) { finish() }
        viewModel.showSelectCountryAction.observe(this) {
            // The current country's id is handed to the picker, or null when none is set.
            ChooseCountryDialogFragment.newInstance(viewModel.country.value?.id).show(supportFragmentManager, ChooseCountryDialogFragment.TAG)
        }
        // Results without a country code are ignored. A code goes to onCountrySelected, which
        // looks the country up and rechecks the address.
        supportFragmentManager.setFragmentResultListener(ChooseCountryDialogFragment.REQUEST_KEY, this) { _, result ->
            result.getString(ChooseCountryDialogFragment.KEY_COUNTRY_CODE)?.let(viewModel::onCountrySelected)
        }
        findViewById<MaterialToolbar>(R.id.tb_pupil_profile).apply {
            // The pupil's name is shown only in the toolbar and is not passed to the view model.
            title = intent.getStringExtra(EXTRA_PUPIL_NAME)
            subtitle = intent.getStringExtra(EXTRA_CLASS_NAME)
            setNavigationIcon(R.drawable.ic_close_new)
            // Closing finishes without saving, so pending edits are dropped.
            setNavigationOnClickListener { finish() }
            inflateMenu(R.menu.menu_save)
            // Returning true marks the menu click as handled.
            setOnMenuItemClickListener { viewModel.onSaveClicked(); true }
        }
        // Tab order is master data first, then parents.
        val pages = ViewPagerAdapter(supportFragmentManager).apply {
            addFragment(PupilProfileFragment.newInstance(), getString(R.string.pupil_profile_master_data))
            addFragment(PupilProfileParentsFragment.newInstance(), getString(R.string.pupil_profile_parents))
        }
        val pager = findViewById<ViewPager>(R.id.vp_pupil_profile)
        pager.adapter = pages
        findViewById<TabLayout>(R.id.tl_pupil_profile).setupWithViewPager(pager)
    }

    companion object {
        private const val EXTRA_PUPIL_ID = "EXTRA_PUPIL_ID"
        private const val EXTRA_PUPIL_NAME = "EXTRA_PUPIL_NAME"
        private const val EXTRA_CLASS_NAME = "EXTRA_CLASS_NAME"

        fun newIntent(context: Context, pupilId: String, pupilName: String, className: String): Intent =
            Intent(context, PupilProfileActivity::class.java)
                .putExtra(EXTRA_PUPIL_ID, pupilId)
                .putExtra(EXTRA_PUPIL_NAME, pupilName)
                .putExtra(EXTRA_CLASS_NAME, className)
    }
}

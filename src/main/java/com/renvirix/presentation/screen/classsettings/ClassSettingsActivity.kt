/*
 * Hosts ClassSettingsFragment in the container layout, with a ContainerViewModel from Koin.
 */
package com.renvirix.presentation.screen.classsettings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.renvirix.R
import com.renvirix.presentation.base.activity.BaseContainerActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

/** The current class's settings (ClassSettingsFragment). */
class ClassSettingsActivity : BaseContainerActivity<ContainerViewModel>(R.layout.activity_class_settings) {

    override val viewModel: ContainerViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is added only on first creation; after recreation the FragmentManager
        // restores it, and replacing it again would drop its state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, ClassSettingsFragment.newInstance(), ClassSettingsFragment.TAG)
                .commit()
        }
    }

    companion object {
        /**
         * Takes no extras; the fragment works on the current class.
         */
        fun newIntent(context: Context) = Intent(context, ClassSettingsActivity::class.java)
    }
}

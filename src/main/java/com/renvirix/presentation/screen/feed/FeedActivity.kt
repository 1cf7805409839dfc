package com.renvirix.presentation.screen.feed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.renvirix.R
import com.renvirix.presentation.base.activity.BaseContainerActivity
import com.renvirix.presentation.screen.classsettings.ContainerViewModel
import com.renvirix.presentation.screen.feed.main.FeedFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Hosts [FeedFragment]: the activity feed of all the user's classes (opened from the class
 * picker), or of the current class or child (opened from the main screen's toolbar bell).
 */
class FeedActivity : BaseContainerActivity<ContainerViewModel>(R.layout.activity_feed) {

    override val viewModel: ContainerViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (supportFragmentManager.findFragmentByTag(FeedFragment.TAG) == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fcv_feed_container, FeedFragment.newInstance(intent.getBooleanExtra(IS_CLASS_FEED_EXTRA, false)), FeedFragment.TAG)
                .commit()
        }
    }

    companion object {
        private const val IS_CLASS_FEED_EXTRA = "IS_CLASS_FEED_EXTRA"

        fun newIntent(context: Context, isClassFeed: Boolean): Intent =
            Intent(context, FeedActivity::class.java).putExtra(IS_CLASS_FEED_EXTRA, isClassFeed)
    }
}

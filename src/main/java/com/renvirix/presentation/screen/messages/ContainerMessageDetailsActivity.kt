/*
 * Activity that holds MessageDetailsBaseFragment for the message id passed through newIntent,
 * leaving the toolbar title blank for that fragment to set.
 */
package com.renvirix.presentation.screen.messages

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.renvirix.R
import com.renvirix.presentation.screen.messages.pager.MessageDetailsBaseFragment
import com.renvirix.ui.activities.ToolbarActivity

/**
 * A survey message (made with the newer survey questions): its pages in one screen.
 */
class ContainerMessageDetailsActivity : ToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        // Blank until the fragment puts the survey's title on the toolbar.
        title = ""
        // After recreation the fragment manager restores the fragment itself; replacing it here
        // again would create a second one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(
                R.id.fragmentContainer,
                MessageDetailsBaseFragment.newInstance(intent.getStringExtra(MESSAGE_ID_ARG).orEmpty()),
                MessageDetailsBaseFragment.TAG
            ).commit()
        }
    }

    companion object {
        private const val MESSAGE_ID_ARG = "MESSAGE_ID_ARG"

        /**
         * The message id is the only extra; without it the fragment gets "".
         */
        fun newIntent(context: Context, messageId: String): Intent =
            Intent(context, ContainerMessageDetailsActivity::class.java).putExtra(MESSAGE_ID_ARG, messageId)
    }
}

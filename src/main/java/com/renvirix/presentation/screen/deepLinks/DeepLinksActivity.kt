package com.renvirix.presentation.screen.deepLinks

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.renvirix.R
import com.renvirix.presentation.screen.deepLinks.main.DeepLinksFragment

/**
 * Opened by the app's links (VIEW intents). It hosts [DeepLinksFragment], which checks the
 * session and the access to the linked class, selects it and opens the linked screen.
 */
class DeepLinksActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deep_links)
        if (savedInstanceState == null) showLink(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        showLink(intent)
    }

    private fun showLink(intent: Intent) {
        val link = intent.data
        if (link == null) {
            finish()
            return
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_deep_links_container, DeepLinksFragment.newInstance(link), DeepLinksFragment.TAG)
            .commit()
    }
}

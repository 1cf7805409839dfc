/*
 * Lets the user pick one of their message templates and hands it back to the caller. init() starts
 * a coroutine that, on the IO dispatcher, syncs templates from the server and then reads them from
 * local storage. Back on the main thread, it sets up the list, the empty-state text and the click
 * handler.
 */
package com.renvirix.ui.activities

import android.app.Activity
import android.content.Intent
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import com.renvirix.R
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.facades.PersistenceFacade
import com.renvirix.data.facades.RemoteFacade
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity
import org.koin.android.ext.android.inject

/**
 * Lists the user's message templates (synced from the server); the one tapped goes back to the
 * caller as [EXTRA_MESSAGE_TEMPLATE] with RESULT_OK.
 */
@EActivity(R.layout.activity_choose_message_template)
open class ChooseMessageTemplateActivity : AppCompatActivity() {

    private val remoteFacade: RemoteFacade by inject()
    private val persistenceFacade: PersistenceFacade by inject()

    @AfterViews
    fun init() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        val list = findViewById<ListView>(R.id.lv_templates)
        // The work runs in lifecycleScope, so it is cancelled when the screen is destroyed. In
        // that case the list setup and result code after withContext never run.
        lifecycleScope.launch {
            val templates = withContext(Dispatchers.IO) {
                remoteFacade.syncMessageTemplates()
                persistenceFacade.messageTemplates
            }
            findViewById<TextView>(R.id.tv_empty_templates).visibleOrGone(templates.isEmpty())
            // Rows are built from the same list in the same order, so a clicked position indexes
            // straight into templates. A template without a topic shows as an empty row.
            list.adapter = ArrayAdapter(this@ChooseMessageTemplateActivity, android.R.layout.simple_list_item_1, templates.map { it.topic.orEmpty() })
            list.setOnItemClickListener { _, _, position, _ ->
                setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_MESSAGE_TEMPLATE, templates[position]))
                finish()
            }
        }
    }

    companion object {
        const val EXTRA_MESSAGE_TEMPLATE = "EXTRA_MESSAGE_TEMPLATE"
    }
}

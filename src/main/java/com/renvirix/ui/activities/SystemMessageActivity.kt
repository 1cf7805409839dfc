/*
 * Displays one system message passed in as an extra and marks it read on the way out. init fills
 * in the topic and content, shows the link button only for a non-blank link, and wires the close
 * button. Back and close both go through close. close finishes at once when the message has no id;
 * otherwise it runs the mark-as-read use case and finishes in that use case's callback.
 */
package com.renvirix.ui.activities

import android.content.Intent
import android.net.Uri
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.renvirix.R
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.entities.SystemMessages
import com.renvirix.domain.messages.MarkSystemMessageAsReadUseCase
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.koin.android.ext.android.inject

/**
 * Shows a system message (a notice or a critical-update request) over the main screen: its topic,
 * text and optional link. Closing it marks the message as read.
 */
@EActivity(R.layout.activity_system_message)
open class SystemMessageActivity : AppCompatActivity() {

    @Extra
    lateinit var message: SystemMessages

    private val markSystemMessageAsReadUseCase: MarkSystemMessageAsReadUseCase by inject()

    @AfterViews
    fun init() {
        findViewById<TextView>(R.id.tv_system_message_topic).text = message.topic.orEmpty()
        findViewById<TextView>(R.id.tv_system_message_content).text = message.content.orEmpty()
        val link = message.link
        findViewById<Button>(R.id.btn_system_message_link).apply {
            visibleOrGone(!link.isNullOrBlank())
            setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link))) }
        }
        findViewById<Button>(R.id.btn_system_message_close).setOnClickListener { close() }
    }

    /**
     * Back does not finish directly; it goes through close so the message is marked before the
     * screen leaves.
     */
    override fun onBackPressed() = close()

    private fun close() {
        val id = message.id
        if (id == null) {
            finish()
            return
        }
        // finish is the callback handed to the use case, so the screen stays open until the use
        // case invokes it.
        markSystemMessageAsReadUseCase(lifecycleScope, MarkSystemMessageAsReadUseCase.Params(id)) {
            finish()
        }
    }
}

/*
 * Shows a system message about a changed plan and marks the message as read when the screen
 * closes. init() fills in four views: the title with the class name, the plan text taken from
 * PurchasedFeatureType, an optional end date, and the message body. The close button and Back both
 * go through close(). When the message has an id, close() finishes from the read use case's
 * callback.
 */
package com.renvirix.ui.activities

import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.renvirix.R
import com.renvirix.data.entities.SystemMessages
import com.renvirix.data.enums.PurchasedFeatureType
import com.renvirix.domain.messages.MarkSystemMessageAsReadUseCase
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.koin.android.ext.android.inject
import java.text.DateFormat

/**
 * Tells that the plan of a class (or the child's class) has changed: the class, its new plan and
 * the date it runs until. Closing it marks the message as read.
 */
@EActivity(R.layout.activity_changed_purchased_feature)
open class ChangedPurchasedFeatureActivity : AppCompatActivity() {

    /**
     * The caller must supply this. Being lateinit, reading it in init() or close() throws if it
     * was never set.
     */
    @Extra
    lateinit var message: SystemMessages

    private val markSystemMessageAsReadUseCase: MarkSystemMessageAsReadUseCase by inject()

    @AfterViews
    fun init() {
        val className = message.schoolClassName.orEmpty()
        val plan = PurchasedFeatureType.get(message.purchasedFeature).value
        findViewById<TextView>(R.id.tv_changed_feature_title).text =
            getString(R.string.changed_purchased_feature_title, className)
        findViewById<TextView>(R.id.tv_changed_feature_plan).text =
            getString(R.string.changed_purchased_feature_plan, plan)
        // A null end date leaves this line blank rather than showing the template without a date.
        // A present date is formatted with the device's default locale and date style.
        findViewById<TextView>(R.id.tv_changed_feature_until).text = message.purchasedUntil
            ?.let { getString(R.string.changed_purchased_feature_until, DateFormat.getDateInstance().format(it)) }
            .orEmpty()
        findViewById<TextView>(R.id.tv_changed_feature_content).text = message.content.orEmpty()
        findViewById<Button>(R.id.btn_changed_feature_close).setOnClickListener { close() }
    }

    override fun onBackPressed() = close()

    /**
     * A message without an id cannot be marked as read, so the screen simply closes. Otherwise
     * finish() waits for the use case's callback, which runs in lifecycleScope.
     */
    private fun close() {
        val id = message.id
        if (id == null) {
            finish()
            return
        }
        markSystemMessageAsReadUseCase(lifecycleScope, MarkSystemMessageAsReadUseCase.Params(id)) {
            finish()
        }
    }
}

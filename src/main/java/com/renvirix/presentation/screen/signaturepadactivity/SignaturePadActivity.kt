/*
 * Lets the user draw a signature for one message and hands it to the view model to save. onCreate
 * reads the message id from the intent and looks up the pad, the buttons and the progress overlay.
 * The pad's listener enables clear and save once something has been drawn and disables them when
 * the pad is cleared. Save turns the pad into a bitmap and passes it, together with the id, to the
 * view model, while the overlay follows the view model's progress flag.
 */
package com.renvirix.presentation.screen.signaturepadactivity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import com.github.gcacace.signaturepad.views.SignaturePad
import com.renvirix.R
import com.renvirix.common.extension.setOnSingleClickListener
import com.renvirix.presentation.base.activity.BaseNewActivity
import com.renvirix.utils.BitmapHelper
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The pad on which a parent draws the signature that a message asks for. The drawing is saved,
 * with the watermark, as the message's signature file; the pad then closes with RESULT_OK and the
 * message screen sends it. Closing the pad leaves with RESULT_CANCELED.
 */
class SignaturePadActivity : BaseNewActivity<SignatureViewModel>() {

    override val viewModel: SignatureViewModel by viewModel()

    override fun getLayoutId(): Int = R.layout.activity_signature_pad

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty message id rather than null.
        val messageId = intent.getStringExtra(EXTRA_MESSAGE_ID).orEmpty()
        val pad = findViewById<SignaturePad>(R.id.signature_pad)
        val clear = findViewById<Button>(R.id.btn_signature_clear)
        val save = findViewById<Button>(R.id.btn_signature_save)
        val progress = findViewById<View>(R.id.fl_progress_bar)

        // Navigation up finishes the activity without saving anything.
        findViewById<Toolbar>(R.id.toolbar_signature_pad).setNavigationOnClickListener { finish() }
        pad.setOnSignedListener(object : SignaturePad.OnSignedListener {
            override fun onStartSigning() = Unit

            // Together with onClear, this keeps clear and save enabled only while the pad holds a
            // drawing.
            override fun onSigned() {
                clear.isEnabled = true
                save.isEnabled = true
            }

            override fun onClear() {
                clear.isEnabled = false
                save.isEnabled = false
            }
        })
        clear.setOnClickListener { pad.clear() }
        save.setOnSingleClickListener {
            // Save does nothing on an empty pad, so a blank signature is never sent.
            if (!pad.isEmpty) {
                viewModel.saveSignature(BitmapHelper.getBitmapForSignaturePad(this, pad), messageId)
            }
        }
        // The observer is tied to the activity, so the overlay tracks each save until the activity
        // is destroyed.
        viewModel.showProgress.observe(this) {
            progress.visibility = if (it == true) View.VISIBLE else View.GONE
        }
    }

    companion object {
        private const val EXTRA_MESSAGE_ID = "EXTRA_MESSAGE_ID"

        /**
         * The extra key is private, so this is the only way to pass the message id that onCreate
         * reads.
         */
        fun getIntent(context: Context, messageId: String): Intent =
            Intent(context, SignaturePadActivity::class.java).putExtra(EXTRA_MESSAGE_ID, messageId)
    }
}

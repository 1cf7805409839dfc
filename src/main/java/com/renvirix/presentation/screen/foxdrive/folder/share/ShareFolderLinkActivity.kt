/*
 * Screen for a folder's share link. Switch clicks and the copy and send buttons go to the view
 * model or to local helpers. Switch states and link views are set only by the shareLink observer,
 * so when the view model refuses a change (offline or on failure) and reposts the old link, the
 * switch flips back. Copy puts the link on the clipboard and send opens a chooser with it as plain
 * text.
 */
package com.renvirix.presentation.screen.foxdrive.folder.share

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.appbar.MaterialToolbar
import com.renvirix.R
import com.renvirix.presentation.base.activity.BaseNewActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Shares the drive folder passed in [EXTRA_ID] as a link: sharing on or off, importing through
 * the link allowed or not, and the link copied or sent to another app.
 */
class ShareFolderLinkActivity : BaseNewActivity<ShareFolderLinkViewModel>() {

    // The view model takes the folder id, name and path; the name is read from the folder itself.
    override val viewModel: ShareFolderLinkViewModel by viewModel {
        // Passing a null name and path makes the view model read the name from the folder; the
        // path view stays hidden.
        parametersOf(intent.getStringExtra(EXTRA_ID), null, null)
    }

    override fun getLayoutId(): Int = R.layout.activity_share_folder_link

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<MaterialToolbar>(R.id.tb_share_folder_link).apply {
            title = getString(R.string.drive_share_folder_link_title)
            setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
            setNavigationOnClickListener { finish() }
        }
        val name = findViewById<TextView>(R.id.tv_share_folder_name)
        val path = findViewById<TextView>(R.id.tv_share_folder_path)
        val shareSwitch = findViewById<SwitchCompat>(R.id.sw_share_folder_link)
        val importSwitch = findViewById<SwitchCompat>(R.id.sw_share_folder_import_allowed)
        val url = findViewById<TextView>(R.id.tv_share_folder_link_url)
        val copy = findViewById<Button>(R.id.btn_share_folder_link_copy)
        val send = findViewById<Button>(R.id.btn_share_folder_link_send)
        val progress = findViewById<ProgressBar>(R.id.pb_share_folder_link)

        // A click listener is used instead of a checked-change listener, because setting isChecked
        // in the observer does not fire clicks, so updates from the view model do not loop back
        // into it.
        shareSwitch.setOnClickListener { viewModel.onShareChanged(shareSwitch.isChecked) }
        importSwitch.setOnClickListener { viewModel.onImportAllowedChanged(importSwitch.isChecked) }
        copy.setOnClickListener { copyLink(url.text.toString()) }
        send.setOnClickListener { sendLink(url.text.toString()) }

        viewModel.title.observe(this) { name.text = it }
        // The path row hides when the path is null or empty.
        viewModel.folderPath.observe(this) {
            path.text = it
            path.visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        viewModel.shareLink.observe(this) { link ->
            shareSwitch.isChecked = link != null
            importSwitch.isChecked = link?.isImportAllowed == true
            url.text = link?.url
            val linkViews = if (link != null) View.VISIBLE else View.GONE
            // With no link, the import switch, the url and both buttons are hidden.
            importSwitch.visibility = linkViews
            url.visibility = linkViews
            copy.visibility = linkViews
            send.visibility = linkViews
            // With a link but an empty url, copy and send stay visible but disabled.
            val hasUrl = !link?.url.isNullOrEmpty()
            copy.isEnabled = hasUrl
            send.isEnabled = hasUrl
        }
        viewModel.showProgress.observe(this) {
            progress.visibility = if (it == true) View.VISIBLE else View.GONE
        }
    }

    private fun copyLink(link: String) {
        if (link.isEmpty()) return
        // If the clipboard service is missing, nothing is copied and no toast shows.
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        // The link text serves as both the clip label and its content.
        clipboard.setPrimaryClip(ClipData.newPlainText(link, link))
        Toast.makeText(this, R.string.drive_share_folder_link_copied, Toast.LENGTH_SHORT).show()
    }

    private fun sendLink(link: String) {
        if (link.isEmpty()) return
        // createChooser makes the system ask for a target every time instead of using a default
        // app.
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link)
        startActivity(Intent.createChooser(send, getString(R.string.drive_share_folder_link_send)))
    }

    companion object {
        /**
         * This is the only extra this screen reads.
         */
        private const val EXTRA_ID = "EXTRA_ID"
        private const val EXTRA_PARENT_ID = "EXTRA_PARENT_ID"
        private const val EXTRA_PUPIL_ID = "EXTRA_PUPIL_ID"

        /**
         * The folder [id]; its [parentId] and [pupilId] (a portfolio folder) travel along with it,
         * the link calls themselves read them from the folder.
         */
        fun newIntent(context: Context, id: String, parentId: String?, pupilId: String?): Intent =
            Intent(context, ShareFolderLinkActivity::class.java)
                .putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_PARENT_ID, parentId)
                .putExtra(EXTRA_PUPIL_ID, pupilId)
    }
}

package com.renvirix.presentation.screen.downloadfolder

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.renvirix.R
import com.renvirix.ui.activities.ToolbarActivity

/**
 * Hosts DownloadCheckEmailFragment, where the user requests a download of a whole folder by
 * e-mail. The fourth argument of newIntent tells the fragment whether the folder is a drive folder
 * (true) or a portfolio folder (false).
 */
class DownloadCheckEmailActivity : ToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        setTitle("")
        // On recreation the fragment manager restores the fragment, so it is added only once.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.fragmentContainer,
                    DownloadCheckEmailFragment.newInstance(
                        intent.getStringExtra(EXTRA_FOLDER_ID).orEmpty(),
                        intent.getStringExtra(EXTRA_FOLDER_NAME).orEmpty(),
                        intent.getBooleanExtra(EXTRA_IS_FROM_FOX_DRIVE, false)
                    ),
                    "DownloadCheckEmailFragment"
                )
                .commit()
        }
    }

    companion object {
        private const val EXTRA_FOLDER_ID = "EXTRA_FOLDER_ID"
        private const val EXTRA_FOLDER_NAME = "EXTRA_FOLDER_NAME"
        private const val EXTRA_IS_FROM_FOX_DRIVE = "EXTRA_IS_FROM_FOX_DRIVE"

        fun newIntent(context: Context, id: String, name: String, isFolder: Boolean): Intent =
            Intent(context, DownloadCheckEmailActivity::class.java).apply {
                putExtra(EXTRA_FOLDER_ID, id)
                putExtra(EXTRA_FOLDER_NAME, name)
                putExtra(EXTRA_IS_FROM_FOX_DRIVE, isFolder)
            }
    }
}

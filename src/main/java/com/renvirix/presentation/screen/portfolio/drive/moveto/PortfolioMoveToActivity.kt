/*
 * Puts PortfolioMoveToFragment into the shared drive fragment host layout. The four string extras
 * that newIntent writes (root folder, source folder, file id and file name) are read back and
 * passed to the fragment's newInstance. Any of them may be null, because newIntent accepts nulls
 * and getStringExtra returns null for a missing key.
 */
package com.renvirix.presentation.screen.portfolio.drive.moveto

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.renvirix.R

/**
 * Hosts PortfolioMoveToFragment, started for a result; the fragment sets the result and finishes.
 */
class PortfolioMoveToActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drive_fragment_host)
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, so a second copy is not stacked over it.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.fragmentContainer,
                    PortfolioMoveToFragment.newInstance(
                        intent.getStringExtra(PortfolioMoveToFragment.ROOT_FOLDER_ID),
                        intent.getStringExtra(PortfolioMoveToFragment.SOURCE_FOLDER_ID),
                        intent.getStringExtra(PortfolioMoveToFragment.FILE_ID),
                        intent.getStringExtra(PortfolioMoveToFragment.FILE_NAME)
                    ),
                    PortfolioMoveToFragment.TAG
                )
                .commit()
        }
    }

    companion object {
        fun newIntent(
            context: Context,
            rootFolderId: String?,
            sourceFolderId: String?,
            fileId: String?,
            fileName: String?
        ): Intent = Intent(context, PortfolioMoveToActivity::class.java).apply {
            // The fragment's own constants serve as the extra keys, so the writer and the reader
            // use the same names.
            putExtra(PortfolioMoveToFragment.ROOT_FOLDER_ID, rootFolderId)
            putExtra(PortfolioMoveToFragment.SOURCE_FOLDER_ID, sourceFolderId)
            putExtra(PortfolioMoveToFragment.FILE_ID, fileId)
            putExtra(PortfolioMoveToFragment.FILE_NAME, fileName)
        }
    }
}

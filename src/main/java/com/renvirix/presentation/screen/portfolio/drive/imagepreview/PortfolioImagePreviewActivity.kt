/*
 * Puts PortfolioImagePreviewFragment into fragmentContainer on first creation, built from the file
 * and access type read from the intent.
 */
package com.renvirix.presentation.screen.portfolio.drive.imagepreview

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.renvirix.R
import com.renvirix.presentation.model.portfolio.PortfolioAttachmentFile
import com.renvirix.presentation.model.portfolio.PortfolioDriveItem

/**
 * Hosts PortfolioImagePreviewFragment. Callers put the file under PORTFOLIO_PREVIEW_FILE_ARG and
 * the access type of the folder under PORTFOLIO_PREVIEW_ACCESS_TYPE; without a file the screen
 * closes at once.
 */
class PortfolioImagePreviewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drive_fragment_host)
        // After recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState != null) return
        val file = intent.getParcelableExtra<PortfolioAttachmentFile>(EXTRA_FILE)
        if (file == null) {
            finish()
            return
        }
        // The safe cast turns a missing or differently typed extra into null, which the fragment
        // receives as is.
        val accessType = intent.getSerializableExtra(EXTRA_ACCESS_TYPE) as? PortfolioDriveItem.AccessType
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fragmentContainer,
                PortfolioImagePreviewFragment.newInstance(file, accessType),
                PortfolioImagePreviewFragment.TAG
            )
            .commit()
    }

    companion object {
        /**
         * The keys are private, so callers must write these exact strings into the intent.
         */
        private const val EXTRA_FILE = "PORTFOLIO_PREVIEW_FILE_ARG"
        private const val EXTRA_ACCESS_TYPE = "PORTFOLIO_PREVIEW_ACCESS_TYPE"
    }
}

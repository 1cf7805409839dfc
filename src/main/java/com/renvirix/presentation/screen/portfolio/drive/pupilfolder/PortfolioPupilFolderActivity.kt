/*
 * Builds a folder screen from its intent. The folder id and the viewer's role come from extras
 * whose keys are private, so the intent must come from newIntent. On first creation the activity
 * puts the fragment into fragmentContainer, and it gives fragments the fl_main_toolbar frame as
 * its toolbar placeholder.
 */
package com.renvirix.presentation.screen.portfolio.drive.pupilfolder

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.renvirix.R
import com.renvirix.data.entities.PortfolioUserInfo
import com.renvirix.presentation.screen.main.MainToolbarProvider

/**
 * A portfolio folder opened from the portfolio's main folder or from another folder: hosts
 * [PupilFolderFragment] for the folder and the viewer's role; its back arrow closes it.
 */
class PortfolioPupilFolderActivity : AppCompatActivity(), MainToolbarProvider {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_portfolio_pupil_folder)
        if (savedInstanceState == null) {
            // The unchecked cast needs EXTRA_ROLE to be present; newIntent always writes it.
            val role = intent.getSerializableExtra(EXTRA_ROLE) as PortfolioUserInfo.UserRole
            // Skipped after recreation, when the fragment manager restores the existing fragment.
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.fragmentContainer,
                    PupilFolderFragment.newInstance(intent.getStringExtra(EXTRA_FOLDER_ID), role),
                    PupilFolderFragment.TAG
                )
                .commit()
        }
    }

    /**
     * Fragments that draw the main toolbar inflate it into this frame.
     */
    override fun provideToolbarPlaceholder(): FrameLayout = findViewById(R.id.fl_main_toolbar)

    companion object {
        private const val EXTRA_FOLDER_ID = "EXTRA_FOLDER_ID"
        private const val EXTRA_ROLE = "EXTRA_ROLE"

        fun newIntent(context: Context, folderId: String, role: PortfolioUserInfo.UserRole): Intent =
            Intent(context, PortfolioPupilFolderActivity::class.java)
                .putExtra(EXTRA_FOLDER_ID, folderId)
                .putExtra(EXTRA_ROLE, role)
    }
}

package com.renvirix.presentation.screen.foxdrive.folder.moveto

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.renvirix.R

/**
 * Hosts FoxDriveMoveToFragment. Callers put the extras SOURCE_FOLDER_ID, FILE_ID and FILE_NAME
 * and start it for a result; the fragment sets the result and finishes.
 */
class FoxDriveMoveToActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drive_fragment_host)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.fragmentContainer,
                    FoxDriveMoveToFragment.newInstance(
                        intent.getStringExtra(FoxDriveMoveToFragment.SOURCE_FOLDER_ID),
                        intent.getStringExtra(FoxDriveMoveToFragment.FILE_ID),
                        intent.getStringExtra(FoxDriveMoveToFragment.FILE_NAME)
                    ),
                    FoxDriveMoveToFragment.TAG
                )
                .commit()
        }
    }
}

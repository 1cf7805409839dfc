/*
 * Ties the launcher screen to StartViewModel: the progress bar follows showProgress, each routed
 * destination becomes an activity launch that clears the task, and start() begins the check once
 * both observers are attached.
 */
package com.renvirix.presentation.screen.start

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.renvirix.R
import com.renvirix.presentation.screen.main.MainActivity
import com.renvirix.ui.activities.InventoryActivity_
import com.renvirix.ui.activities.LoginActivity_
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The launcher. It shows a progress indicator while [StartViewModel] checks the session, then
 * opens the login screen, the class picker or the main screen in a fresh task and finishes.
 */
class StartActivity : AppCompatActivity() {

    private val viewModel: StartViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start)
        val progress = findViewById<ProgressBar>(R.id.pb_start_progress)
        // Any value other than true, null included, hides the bar with INVISIBLE, so it keeps its
        // space in the layout.
        viewModel.showProgress.observe(this) { show ->
            progress.visibility = if (show == true) View.VISIBLE else View.INVISIBLE
        }
        viewModel.navigateAction.observe(this) { destination ->
            destination?.let { open(it) }
        }
        // start() returns at once after its first call, so a recreated activity only re-attaches
        // its observers to the running check.
        viewModel.start()
    }

    private fun open(destination: StartViewModel.Destination) {
        // NEW_TASK with CLEAR_TASK drops this launcher and any activity under it, so back from the
        // destination cannot return here.
        val flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        when (destination) {
            StartViewModel.Destination.Login -> LoginActivity_.intent(this).flags(flags).start()
            StartViewModel.Destination.Inventory -> InventoryActivity_.intent(this).flags(flags).start()
            // addFlags keeps any flags newIntent already set and adds these two.
            StartViewModel.Destination.Main -> startActivity(MainActivity.newIntent(this).addFlags(flags))
        }
        finish()
    }
}

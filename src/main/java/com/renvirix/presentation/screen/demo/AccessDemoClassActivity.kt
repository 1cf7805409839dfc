/*
 * The activity only renders the view model's state. Each step swaps the container fragment, and
 * the progress flag toggles an overlay. Back presses go to the view model. A true pop action,
 * which the view model sets on back from the sent step, opens login in a fresh task with the
 * entered address.
 */
package com.renvirix.presentation.screen.demo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import com.renvirix.R
import com.renvirix.presentation.base.activity.BaseContainerActivity
import com.renvirix.presentation.screen.demo.steps.DemoSentFragment
import com.renvirix.presentation.screen.demo.steps.EnterEmailFragment
import com.renvirix.presentation.screen.demo.steps.GetInvitationCodeFragment
import com.renvirix.ui.activities.LoginActivity_
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Hosts the steps of asking for a demo class, for a user without an invitation code: the
 * [AccessDemoClassViewModel.step] decides the fragment shown. Once the demo is sent, "go to
 * login" opens the login screen with the address the access went to.
 */
class AccessDemoClassActivity : BaseContainerActivity<AccessDemoClassViewModel>(R.layout.activity_registration) {

    override val viewModel: AccessDemoClassViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val progress = findViewById<View>(R.id.fl_progress)
        // The callback is enabled from the start, so every back press goes to the view model
        // instead of the default handling.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = viewModel.onBackPressed()
        })
        viewModel.step.observe(this) { step ->
            when (step) {
                AccessDemoClassViewModel.Step.GET_INVITATION_CODE -> show(step) { GetInvitationCodeFragment.newInstance() }
                AccessDemoClassViewModel.Step.ENTER_EMAIL -> show(step) { EnterEmailFragment.newInstance() }
                AccessDemoClassViewModel.Step.DEMO_SENT -> show(step) { DemoSentFragment.newInstance() }
                null -> Unit
            }
        }
        // A null flag hides the overlay, the same as false does.
        viewModel.showProgress.observe(this) { progress.visibility = if (it == true) View.VISIBLE else View.GONE }
        viewModel.popAction.observe(this) { isSent ->
            if (isSent == true) {
                // Clearing the task means back on the login screen cannot return to these steps.
                LoginActivity_.intent(this)
                    .email(viewModel.email.value.orEmpty())
                    .flags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .start()
            }
        }
    }

    private fun show(step: AccessDemoClassViewModel.Step, create: () -> Fragment) {
        // Fragments are tagged with the step name, so a step already shown, as after recreation or
        // a repeated value, is not replaced and create is not called.
        if (supportFragmentManager.findFragmentById(R.id.fl_registration_container)?.tag == step.name) return
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_registration_container, create(), step.name)
            .commit()
    }

    companion object {
        fun newIntent(context: Context): Intent = Intent(context, AccessDemoClassActivity::class.java)
    }
}

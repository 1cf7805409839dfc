/*
 * Registration step that shows the email entered earlier and lets the user confirm it or go back.
 * It uses the same `RegistrationViewModel` as the other steps. Its `email` LiveData fills the text
 * view. Both the Continue button and the toolbar back arrow report to that view model, which
 * decides where to navigate.
 */
package com.renvirix.presentation.screen.registration.steps

import android.graphics.Paint
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.OnClick
import com.renvirix.R
import com.renvirix.presentation.base.fragment.BaseNewFragment
import com.renvirix.presentation.screen.registration.RegistrationViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class ConfirmEmailFragment :
    BaseNewFragment<RegistrationViewModel>() {

    /**
     * `sharedViewModel` returns the activity-scoped instance, so the email stored by earlier steps
     * is visible here.
     */
    override val viewModel by sharedViewModel<RegistrationViewModel>()
    override fun getLayoutId() = R.layout.fragment_confirm_registration_email

    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar

    @BindView(R.id.tv_email)
    lateinit var tvEmail: TextView

    override fun init() {
        initToolbar()
        initViewModel()
        // OR-ing keeps the existing paint flags and adds the underline.
        tvEmail.paintFlags = tvEmail.paintFlags or Paint.UNDERLINE_TEXT_FLAG
    }

    private fun initToolbar() {
        toolbar.setTitle(R.string.create_user_account)
        // Back handling goes through the view model, so the registration flow, not the fragment
        // manager, picks the previous step.
        toolbar.setNavigationOnClickListener { viewModel.onBackPressed() }
    }

    private fun initViewModel() {
        // A null emission is ignored, so the view keeps the email it last showed.
        viewModel.email.observe(viewLifecycleOwner) { email ->
            email?.let { tvEmail.text = it }
        }
    }

    @OnClick(R.id.btn_continue)
    fun onContinueButtonClicked() {
        viewModel.onEmailConfirmed()
    }

    companion object {
        fun newInstance(): Fragment =
            ConfirmEmailFragment()
    }
}

package com.renvirix.presentation.screen.resendemailpassword

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.doAfterTextChanged
import butterknife.BindView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.renvirix.R
import com.renvirix.common.extension.setOnSingleClickListener
import com.renvirix.presentation.base.activity.BaseNewActivity
import com.renvirix.presentation.base.activity.observeBaseViewModelActions
import com.renvirix.presentation.screen.resendemailpassword.cantlogin.CantLoginViewModel
import com.renvirix.presentation.screen.resendemailpassword.resend.ResendEmailPasswordViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Help for a user who cannot sign in: they enter (or keep, from the login form) the e-mail address
 * of their account and ask for the mail that lets them set a new password, or for the mail that
 * confirms the address again. The screen then says where the mail has gone, or why it could not
 * be sent.
 */
class CantLoginActivity : BaseNewActivity<CantLoginViewModel>() {

    override val viewModel: CantLoginViewModel by viewModel()

    private val resendViewModel: ResendEmailPasswordViewModel by viewModel()

    @BindView(R.id.toolbar_cant_login)
    lateinit var toolbar: Toolbar

    @BindView(R.id.til_cant_login_email)
    lateinit var tilEmail: TextInputLayout

    @BindView(R.id.et_cant_login_email)
    lateinit var etEmail: TextInputEditText

    @BindView(R.id.btn_send_reset_mail)
    lateinit var btnSendResetMail: Button

    @BindView(R.id.tv_reset_mail_sent)
    lateinit var tvResetMailSent: TextView

    @BindView(R.id.btn_resend_email)
    lateinit var btnResendConfirmation: Button

    @BindView(R.id.tv_confirmation_mail_sent)
    lateinit var tvConfirmationSent: TextView

    @BindView(R.id.fl_progress_bar)
    lateinit var flProgressBar: FrameLayout

    override fun getLayoutId(): Int = R.layout.activity_cant_login

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews(savedInstanceState)
        initViewModel()
    }

    private fun initViews(savedInstanceState: Bundle?) {
        toolbar.setNavigationOnClickListener { finish() }
        // The login form's address is taken over once; after a recreation the field keeps its own.
        if (savedInstanceState == null) {
            etEmail.setText(intent.getStringExtra(EXTRA_EMAIL).orEmpty())
        }
        etEmail.doAfterTextChanged {
            viewModel.onEmailChanged()
            resendViewModel.onEmailChanged()
        }
        btnSendResetMail.setOnSingleClickListener {
            viewModel.onSendClicked(etEmail.text?.toString().orEmpty())
        }
        btnResendConfirmation.setOnSingleClickListener {
            resendViewModel.onSendClicked(etEmail.text?.toString().orEmpty())
        }
    }

    private fun initViewModel() {
        observe(viewModel, tvResetMailSent, R.string.cant_login_reset_mail_sent)
        observe(resendViewModel, tvConfirmationSent, R.string.cant_login_confirmation_mail_sent)
        observeBaseViewModelActions(this, resendViewModel)
    }

    /** The outputs of one of the two requests; [sentText] tells where its mail has gone. */
    private fun observe(model: CantLoginViewModel, sent: TextView, sentText: Int) {
        model.emailError.observe(this) { errorResId ->
            tilEmail.error = errorResId?.let { getString(it) }
        }
        model.mailSentAction.observe(this) { email ->
            sent.text = getString(sentText, email)
            sent.visibility = View.VISIBLE
        }
        model.showProgress.observe(this) { showProgress ->
            flProgressBar.visibility = if (showProgress == true) View.VISIBLE else View.GONE
            btnSendResetMail.isEnabled = showProgress != true
            btnResendConfirmation.isEnabled = showProgress != true
        }
    }

    companion object {
        private const val EXTRA_EMAIL = "EXTRA_EMAIL"

        /** [email] prefills the address field (the one typed on the login form, maybe empty). */
        fun getIntent(email: String?, context: Context): Intent =
            Intent(context, CantLoginActivity::class.java).putExtra(EXTRA_EMAIL, email.orEmpty())
    }
}

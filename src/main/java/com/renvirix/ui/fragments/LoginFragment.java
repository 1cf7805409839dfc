/*
 * Drives the email and password login screen, created through a generated AndroidAnnotations
 * builder with an optional prefilled email. Text-change listeners keep two validity flags up to
 * date without showing anything. Focus-loss listeners check the fields again and set their
 * validate or error state. onLogin checks the network, then the flags, and only then shows a
 * blocking progress dialog and calls the inherited login. A failed login can be reported through
 * showLoginErrorAlert, which offers a jump to the help centre.
 */
package com.renvirix.ui.fragments;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.renvirix.BuildConfig;
import com.renvirix.R;
import com.renvirix.common.Constants;
import com.renvirix.data.SafeClickListener;
import com.renvirix.presentation.screen.registration.RegistrationActivity;
import com.renvirix.presentation.screen.resendemailpassword.CantLoginActivity;
import com.renvirix.presentation.screen.sso_auth.login.LoginWithSsoActivity;
import com.renvirix.presentation.view.CustomEditText;
import com.renvirix.tracking.TrackingEvent;
import com.renvirix.utils.DialogUtils;
import com.renvirix.utils.IntentUtils;
import com.renvirix.utils.NetworkUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_login)
public class LoginFragment extends BaseLoginFragment {
    public static final String TAG = "LoginFragment";
	@ViewById
	protected CustomEditText etLoginEmail;

	@ViewById
	protected CustomEditText etLoginPassword;

	@ViewById
	protected Button loginButton;

	@ViewById
	protected Button btnLoginWithSso;

	@ViewById
	protected LinearLayout llSso;

	@ViewById
	protected AppCompatTextView tvCantLogin;

	@ViewById
	protected Button registrationButton;

	/**
	 * Assigned by getInstance before the views exist; init copies it into the field once the views
	 * are bound.
	 */
	protected String email;

	/**
	 * Both flags start false, so a login attempt on an untouched form is refused with an email
	 * error.
	 */
	private boolean isEmailValid = false;
	private boolean isPasswordValid = false;

	public static LoginFragment getInstance(final String email) {
		// The email is set as a plain field on the built instance rather than through fragment
		// arguments.
		final LoginFragment fragment = (LoginFragment_.builder()).build();

		fragment.email = email;
		return fragment;
	}

	@AfterViews
	void init() {

		// The single-sign-on row is shown or hidden by a build-time flag.
		llSso.setVisibility(BuildConfig.HIDE_SSO_LOGIN ? View.GONE : View.VISIBLE);

		this.loginButton.setOnClickListener(new SafeClickListener() {
			@Override public void onClick() {
				onLogin();
			}
		});


		this.registrationButton.setOnClickListener(new SafeClickListener() {
			@Override public void onClick() {
				startActivity(RegistrationActivity.Companion.newIntent(requireContext(), false));
				trackingClient.trackEvent(TrackingEvent.Action.CreateAccount.INSTANCE);
			}
		});

		tvCantLogin.setOnClickListener(new SafeClickListener() {
			@Override public void onClick() {
				startActivity(CantLoginActivity.Companion.getIntent(etLoginEmail.getText(), requireContext()));
			}
		});

		btnLoginWithSso.setOnClickListener(new SafeClickListener() {
			@Override public void onClick() {
				startActivity(LoginWithSsoActivity.Companion.getIntent(requireContext(), ""));
			}
		});
		initViews();

		// Filled after initViews, whose text listener then checks the address.
		if (!TextUtils.isEmpty(email)) {
			etLoginEmail.setText(email);
		}
	}

	private void initViews() {

        etLoginEmail.setHint(getString(R.string.login_email));
        etLoginEmail.setInputType(CustomEditText.InputTypes.EMAIL);
        etLoginEmail.setTextChangedListener(editable -> {
            isEmailValid = editable != null && editable.toString().matches("[a-zA-Z0-9\\+\\.\\_\\%\\-]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");
        });

        etLoginPassword.setHint(getString(R.string.login_password));
        etLoginPassword.setInputType(CustomEditText.InputTypes.PASSWORD);
        // A password counts as valid once its length reaches the minimum configured in the login
        // settings.
        etLoginPassword.setTextChangedListener(editable -> isPasswordValid = editable != null && editable.toString().length() >= Constants.LoginSettings.MIN_PASSWORD_LENGTH);

        etLoginEmail.setOnFocusChangedListener(hasFocus -> {
            if (!hasFocus) {
                // An empty field is skipped, so tabbing past an untouched field shows no error.
                if (TextUtils.isEmpty(etLoginEmail.getText())) {
                    return;
                }

                isEmailValid = etLoginEmail.getText() != null && etLoginEmail.getText().matches("[a-zA-Z0-9\\+\\.\\_\\%\\-]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");
                if (isEmailValid) {
                    etLoginEmail.setState(CustomEditText.State.Validate.INSTANCE);
                } else {
                    etLoginEmail.setState(new CustomEditText.State.Error(getString(R.string.email_is_not_valid)));
                }
            }
        });

        etLoginPassword.setOnFocusChangedListener(hasFocus -> {
            if (!hasFocus) {
                if (TextUtils.isEmpty(etLoginPassword.getText())) {
                    return;
                }

                isPasswordValid = etLoginPassword.getText() != null && etLoginPassword.getText().length() >= Constants.LoginSettings.MIN_PASSWORD_LENGTH;
                if (isPasswordValid) {
                    etLoginPassword.setState(CustomEditText.State.Validate.INSTANCE);
                } else {
                    etLoginPassword.setState(new CustomEditText.State.Error(getString(R.string.login_password_too_short)));
                }
            }
        });

	}

	@Override
	protected void showLoginErrorAlert(Boolean twoFactorError) {
		// Returns early when the fragment is detached, because getString and requireActivity would
		// throw without a host.
		if(!isAdded()) return;
		String message = twoFactorError
				? getString(R.string.two_factor_error)
				: getString(R.string.login_error_dialog_message);
		DialogUtils.createAndShowDialog(
				requireActivity(), getString(R.string.login_error_dialog_title),
				message, R.string.help, android.R.string.ok, new DialogUtils.YesNoListener() {
					@Override
					public boolean onPositiveButtonClick() {
						// The positive button opens the login section of the help centre.
						startActivity(IntentUtils.getHelpCenter(requireContext(), R.string.help_center_login));
						return true;
					}

					@Override
					public boolean onNegativeButtonClick() {
						return true;
					}
				}
		);
	}

	private void onLogin() {

        // check network
        if (!NetworkUtil.isInternetAvailable(requireContext())) {
            // When offline, only a dialog is shown and the field checks are skipped.
            DialogUtils.createAndShowDialog(getActivity(), getString(R.string.internet_connection_dialog), getString(R.string.internet_connection_dialog_title));
            return;
        }

        // Only one error is shown per attempt, and email is checked first. If both fields are
        // invalid, only the email error appears until the email passes.
        if (isEmailValid && isPasswordValid) {
            // progressDialog is a non-cancelable field inherited from the base fragment, so it
            // stays up until other code dismisses it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle(getString(R.string.progress_dialog_login_title));
            progressDialog.setMessage(getString(R.string.progress_dialog_wait_message));
            progressDialog.setCancelable(false);
            progressDialog.show();

            login(etLoginEmail.getText(), etLoginPassword.getText());

        } else if (!isEmailValid) {
            etLoginEmail.setState(new CustomEditText.State.Error(getString(R.string.email_is_not_valid)));
        } else if (!isPasswordValid) {
            etLoginPassword.setState(new CustomEditText.State.Error(getString(R.string.login_password_too_short)));
        }
    }
}

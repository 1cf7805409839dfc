package com.renvirix.ui.activities;

import androidx.appcompat.app.AppCompatActivity;

import com.renvirix.R;
import com.renvirix.ui.fragments.LoginFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * Hosts the login form ({@link LoginFragment}). The optional email extra prefills its email field.
 */
@EActivity(R.layout.activity_login)
public class LoginActivity extends AppCompatActivity {

    @Extra
    protected String email;

    @AfterViews
    void init() {
        // A recreated activity keeps the fragment the FragmentManager restored.
        if (getSupportFragmentManager().findFragmentByTag(LoginFragment.TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_login_container, LoginFragment.getInstance(email), LoginFragment.TAG)
                    .commit();
        }
    }
}

package com.renvirix.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvirix.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * AndroidAnnotations-style subclass of {@link LoginFragment} (written by hand, no processor): it
 * inflates the layout, binds the @ViewById fields by their ids and then calls the @AfterViews
 * method.
 */
public final class LoginFragment_ extends LoginFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_login, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        etLoginEmail = null;
        etLoginPassword = null;
        loginButton = null;
        btnLoginWithSso = null;
        llSso = null;
        tvCantLogin = null;
        registrationButton = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        etLoginEmail = hasViews.internalFindViewById(R.id.etLoginEmail);
        etLoginPassword = hasViews.internalFindViewById(R.id.etLoginPassword);
        loginButton = hasViews.internalFindViewById(R.id.loginButton);
        btnLoginWithSso = hasViews.internalFindViewById(R.id.btnLoginWithSso);
        llSso = hasViews.internalFindViewById(R.id.llSso);
        tvCantLogin = hasViews.internalFindViewById(R.id.tvCantLogin);
        registrationButton = hasViews.internalFindViewById(R.id.registrationButton);
        init();
    }

    public static LoginFragment_.FragmentBuilder_ builder() {
        return new LoginFragment_.FragmentBuilder_();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<LoginFragment_.FragmentBuilder_, LoginFragment> {

        @Override
        public LoginFragment build() {
            LoginFragment_ fragment_ = new LoginFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}

/*
 * Runs a small rating flow in a dialog, moving between a row of four reaction faces, a comment
 * panel, a positive panel, a progress spinner and a success icon. Tapping Good or Great uploads
 * the rating at once. Tapping Bad or OK opens the comment panel, whose two buttons upload the
 * rating together with the typed comment. The upload writes the choice and a JSON comment into the
 * stored user and sends it through the remote facade, and its callbacks post their view changes
 * back through the progress bar. The facades are fetched in onCreate, before any click can reach
 * updateUserRating.
 */
package com.renvirix.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.renvirix.R;
import com.renvirix.data.entities.Users;
import com.renvirix.data.enums.AppRating;
import com.renvirix.data.facades.RemoteFacade;
import com.renvirix.data.facades.RemoteFacade_;
import com.renvirix.settings.SettingsFacade;
import com.renvirix.settings.SettingsFacade_;
import com.renvirix.utils.CommonUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonObject;

public class AppRatingDialog extends DialogFragment {

    public final static String TAG = "AppRatingDialog";

    private SettingsFacade settingsFacade;

    private RemoteFacade remoteFacade;

    private final Handler handler = new Handler();
    private Listener listener = null;
    private ViewGroup vgReaction;
    private ViewGroup vgPositive;
    private ViewGroup vgNegative;
    private TextInputEditText etComment;
    private ProgressBar progressBar;
    private ImageView ivSuccess;
    /**
     * Set only by reactionListener. The comment panel's buttons rely on it already holding a
     * value, since that panel is shown only after Bad or OK was tapped.
     */
    private AppRating selectedRating;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingsFacade = SettingsFacade_.getInstance_(getContext());
        remoteFacade = RemoteFacade_.getInstance_(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If inflation throws, the dialog dismisses itself and returns null, so no view exists for
        // the later setup in onViewCreated.
        try {
            return inflater.inflate(R.layout.dialog_app_rating, container, false);
        } catch (Exception e) {
            dismiss();
        }
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView ivClose = view.findViewById(R.id.btn_close);
        TextView btnCancel = view.findViewById(R.id.btn_cancel);
        TextView btnOK = view.findViewById(R.id.btn_submit);
        TextView btnRateNow = view.findViewById(R.id.btn_rate_now);
        TextView btnNever = view.findViewById(R.id.btn_never);

        ImageView ivBad = view.findViewById(R.id.iv_bad);
        ImageView ivOk = view.findViewById(R.id.iv_ok);
        ImageView ivGood = view.findViewById(R.id.iv_good);
        ImageView ivGreat = view.findViewById(R.id.iv_great);

        etComment = view.findViewById(R.id.et_text);

        vgReaction = view.findViewById(R.id.vg_reaction);
        vgPositive = view.findViewById(R.id.vg_positive);
        vgNegative = view.findViewById(R.id.vg_negative);
        progressBar = view.findViewById(R.id.progressBar);
        ivSuccess = view.findViewById(R.id.iv_success);

        // Start state: only the reaction row is visible; reactionListener and the upload callbacks
        // reveal the other panels.
        vgReaction.setVisibility(View.VISIBLE);
        vgPositive.setVisibility(View.GONE);
        vgNegative.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        ivSuccess.setVisibility(View.GONE);

        // SRC_IN keeps the spinner drawable's alpha but replaces its colour with white.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        btnNever.setOnClickListener(v -> dismissAllowingStateLoss());
        // Tries the store app's market scheme first; if no activity handles it, falls back to the
        // web page for the same package id and ignores any failure there. The dialog is dismissed
        // in every case.
        btnRateNow.setOnClickListener(v -> {
            final String appPackageName = getContext().getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                } catch (Exception e) {
                    // Do nothing
                }
            }
            dismissAllowingStateLoss();
        });
        // Both buttons pass feedback=true, so they send the typed comment and, on success, show
        // the success icon before closing.
        btnCancel.setOnClickListener(v -> updateUserRating(true));
        btnOK.setOnClickListener(v -> updateUserRating(true));

        ivBad.setOnClickListener(reactionListener);
        ivOk.setOnClickListener(reactionListener);
        ivGood.setOnClickListener(reactionListener);
        ivGreat.setOnClickListener(reactionListener);

        // The close icon only appears when the dialog is cancelable, matching the outside-touch
        // rule set in onCreateDialog.
        ivClose.setVisibility(isCancelable() ? View.VISIBLE : View.GONE);
        ivClose.setOnClickListener(v -> dismissAllowingStateLoss());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Outside touches follow isCancelable(), so a non-cancelable dialog closes only through
        // its own buttons.
        dialog.setCanceledOnTouchOutside(isCancelable());
		dialog.getWindow().getAttributes().windowAnimations = R.style.AppTheme_DialogAnimation;
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

		Dialog dialog = getDialog();
        if (dialog != null) {
			Window window = dialog.getWindow();

			// Colour 0 is fully transparent ARGB, so only the layout's own background is drawn.
			ColorDrawable backgroundDrawable = new ColorDrawable(0);
			window.setBackgroundDrawable(backgroundDrawable);

			Point size = new Point();
			window.getWindowManager().getDefaultDisplay().getSize(size);
			int width = size.x;

			window.setGravity(Gravity.CENTER);
			// The window is 90% of the display width, for example 1080 px gives 972 px, and its
			// height wraps the content.
			window.setLayout((int) (width * 0.90), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops anything still queued on this fragment's handler once the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * feedback is true from the comment panel and false from Good or Great. It picks the result
     * view after the upload and decides whether a failure reshows the comment panel.
     */
    private void updateUserRating(boolean feedback) {

        JsonObject commentJson = new JsonObject();
        // The comment, platform, a fixed app version string, SDK level, language and device model
        // are packed into one JSON string stored as the rating comment.
        commentJson.addProperty("Comment", etComment.getText().toString());
        commentJson.addProperty("Platform", "Android");
        commentJson.addProperty("ApplicationVersion", "5.8.1");
        commentJson.addProperty("OsVersion", String.valueOf(Build.VERSION.SDK_INT));
        commentJson.addProperty("PhoneLanguage", CommonUtils.getLocale().getLanguage());
        commentJson.addProperty("PhoneModel", CommonUtils.getDeviceName());

        Users user = settingsFacade.getUser();
        // With no stored user, nothing is sent and the dialog simply closes.
        if (user == null) {
            dismissAllowingStateLoss();
            return;
        }

        user.setApplicationRating(selectedRating.toString());
        user.setRatingComment(commentJson.toString());

        // The spinner replaces every panel and the keyboard is closed before the network call
        // starts.
        progressBar.setVisibility(View.VISIBLE);
        vgNegative.setVisibility(View.GONE);
        vgReaction.setVisibility(View.GONE);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);

        remoteFacade.updateUser(user, new RemoteFacade.Listener<String>() {

            @Override
            public void onSuccess(String s) {

                // progressBar.post queues the view changes on the view's UI thread, whatever
                // thread the callback runs on.
                progressBar.post(() -> {
                    progressBar.setVisibility(View.GONE);

                    if (feedback) {
                        ivSuccess.setVisibility(View.VISIBLE);
                    } else  {
                        vgPositive.setVisibility(View.VISIBLE);
                    }
                });

                if (feedback) {
                    // On the comment path the success icon stays visible for 1500 ms before the
                    // dialog dismisses itself. The Good/Great path keeps the positive panel open.
                    progressBar.postDelayed(() -> dismissAllowingStateLoss(), 1500);
                }
            }

            @Override
            public void onFailed(Throwable e) {
                progressBar.post(() -> {
                    progressBar.setVisibility(View.GONE);
                    // Only the comment path gets its panel back, so the user can submit again.
                    // After a failed Good or Great upload the spinner is just hidden.
                    if (feedback) {
                        vgNegative.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the framework's own dismissal handling, for every dismissal route.
        if (listener != null) {
            listener.onDismissed();
        }
    }

    public static AppRatingDialog newInstance() {
        return new AppRatingDialog();
    }

    /**
     * Bad and OK ask for a comment first. Good and Great upload straight away without one.
     */
    private final View.OnClickListener reactionListener = v -> {
        switch (v.getId()) {
            case R.id.iv_bad:
                selectedRating = AppRating.Bad;
                vgReaction.setVisibility(View.GONE);
                vgNegative.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_ok:
                selectedRating = AppRating.OK;
                vgReaction.setVisibility(View.GONE);
                vgNegative.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_good:
                selectedRating = AppRating.Good;
                updateUserRating(false);
                break;
            case R.id.iv_great:
                selectedRating = AppRating.Great;
                updateUserRating(false);
                break;
        }
    };

    public interface Listener {
        void onDismissed();
    }
}

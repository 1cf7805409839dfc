/*
 * Full-screen notice telling the user that a chosen feature can only be used on the web, with the
 * message picked by the integer feature extra. The caller passes one of the public constants, and
 * init maps it to a string resource and wires the close icon to the back action. Going back
 * finishes the activity with a slide-out animation, paired with the slide-in applied in onCreate.
 */
package com.renvirix.ui.activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvirix.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_feature_only_for_web_new)
public class FeatureOnlyForWebActivity extends BaseActivity {

    /**
     * Values for the feature extra; each maps to one description string in initDescriptions, so a
     * new constant needs a matching case there.
     */
    public static final int CREATE_CLASS = 0;
    public static final int CREATE_SURVEY = 1;
    public static final int CREATE_EVENT = 2;
    public static final int CREATE_VIDEO_LESSON = 3;
    public static final int CREATE_FOLDER = 4;
    public static final int EDIT_FOLDER = 5;
    public static final int MANAGE_SCHOOL = 6;
    public static final int TEST_CLASS = 7;
    public static final int TIMETABLE_SETTINGS = 8;
    public static final int SCHOOL_INFO_SETTINGS = 9;
    public static final int CLASS_REGISTER = 10;
    public static final int HOLDER_INFO_SETTINGS = 11;
    public static final int CONSULTATION_DAY = 12;

    /**
     * Filled from the "feature" intent extra; when that extra is absent it keeps the int default
     * 0, which selects the CREATE_CLASS text.
     */
    @Extra
    protected int feature;

    @ViewById(R.id.tv_only_for_web_description)
    protected TextView tvDescription;

    @ViewById(R.id.iv_activity_only_for_web_close)
    protected ImageView ivClose;

    @AfterViews
    void init() {
        initDescriptions(feature);
        ivClose.setOnClickListener(v -> onBackPressed());
    }

    private void initDescriptions(int type) {
        // Any value outside 0 to 12 throws UnsupportedOperationException during view setup, so the
        // screen fails as soon as it opens.
        switch (type) {
            case CREATE_CLASS:
                tvDescription.setText(R.string.feature_event_only_for_web_create_a_class);
                break;
            case CREATE_SURVEY:
                tvDescription.setText(R.string.feature_event_only_for_web_create_a_survey);
                break;
            case CREATE_EVENT:
                tvDescription.setText(R.string.feature_event_only_for_web_create_an_event);
                break;
            case CREATE_VIDEO_LESSON:
                tvDescription.setText(R.string.feature_event_only_for_web_create_a_video_lesson);
                break;
            case CREATE_FOLDER:
                tvDescription.setText(R.string.feature_event_only_for_web_a_create_folder);
                break;
            case EDIT_FOLDER:
                tvDescription.setText(R.string.feature_event_only_for_web_to_edit_a_folder);
                break;
            case MANAGE_SCHOOL:
                tvDescription.setText(R.string.feature_event_only_for_web_to_manage_your_school);
                break;
            case TEST_CLASS:
                tvDescription.setText(R.string.this_feature_is_not_available_to_test);
                break;
            case TIMETABLE_SETTINGS:
                tvDescription.setText(R.string.feature_event_only_for_web_to_edit_timetables);
                break;
            case SCHOOL_INFO_SETTINGS:
                tvDescription.setText(R.string.feature_event_only_for_web_create_and_edit_the_school_infos);
                break;
            case CLASS_REGISTER:
                tvDescription.setText(R.string.feature_event_only_for_web_class_register);
                break;
            case HOLDER_INFO_SETTINGS:
                tvDescription.setText(R.string.feature_event_only_for_web_to_edit_holder_infos);
                break;
            case CONSULTATION_DAY:
                tvDescription.setText(R.string.feature_event_only_for_web_consultation_hours);
                break;
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied right after super.onCreate so this transition replaces the default one when the
        // screen opens.
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    @Override
    public void onBackPressed() {
        // finish must come first because overridePendingTransition affects the transition started
        // by the immediately preceding finish.
        finish();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}

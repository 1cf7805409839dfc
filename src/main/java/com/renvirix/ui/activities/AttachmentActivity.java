/*
 * Shows a swipeable pager of the attachments passed in through intent extras, keeps the toolbar
 * title on the visible page, and lets the user save, open or share the attachment on that page.
 * Saving goes through checkPermissionsToSave. Below Android 10 it may first ask for storage
 * permissions and then resume in onRequestPermissionsResult, where the request code carries
 * whether to open the file afterwards. saveAttachment picks the save helper by platform version
 * and reports the outcome in a toast. When asked, it hands off to openFile, which launches a
 * viewer through a FileProvider URI or shows a dialog. Each action reads the pager's current item
 * to decide which attachment it works on.
 */
package com.renvirix.ui.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.renvirix.R;
import com.renvirix.data.entities.AttachmentFile;
import com.renvirix.ui.adapters.AttachmentsPagerAdapterOpenBtn;
import com.renvirix.ui.views.AttachmentsPagerItem;
import com.renvirix.utils.FileUtils;
import com.renvirix.utils.IntentUtils;
import com.renvirix.utils.NewFileUtils;
import com.viewpagerindicator.CirclePageIndicator;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.util.ArrayList;

@SuppressWarnings("unused")
@EActivity(R.layout.activity_attachment_new)
public class AttachmentActivity extends ToolbarActivity {

    /**
     * Two codes let onRequestPermissionsResult tell a plain save (1) from save-then-open (2) once
     * the permission dialog returns.
     */
    private static final int REQUEST_PERMISSIONS_WRITE_EXTERNAL_STORAGE_TO_SAVE = 1;
    private static final int REQUEST_PERMISSIONS_WRITE_EXTERNAL_STORAGE_TO_OPEN = 2;

    /**
     * Index of the attachment shown first; it both positions the pager and sets the initial title,
     * so it must lie within attachmentList.
     */
    @Extra
    int currentPosition;

    /**
     * Pages of the pager; an empty list makes the initial title lookup in init throw, since
     * setToolbarTitle indexes into it.
     */
    @Extra
    ArrayList<AttachmentFile> attachmentList;

    @ViewById
    Toolbar toolbar;

    @ViewById
    ViewPager attachmentsPager;

    @ViewById
    CirclePageIndicator pageIndicator;

    @AfterViews
    void init() {
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        // The adapter's open button goes through the same permission check as the save menu item,
        // with openAfterSave true so the saved file is then shown in a viewer.
        attachmentsPager.setAdapter(
                new AttachmentsPagerAdapterOpenBtn(this, attachmentList, attachmentFile -> {
                    checkPermissionsToSave(true);
                })
        );

        attachmentsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // On selection the neighbouring pages are found by their "attachmentView" + index
                // tag and have their zoom reset; for example, selecting page 3 resets pages 2 and
                // 4, while the bounds checks skip neighbours past either end.
                if (position > 0) {
                    View leftItem = attachmentsPager.findViewWithTag("attachmentView" + (position - 1));
                    // findViewWithTag gives null when the pager holds no view for that page, so
                    // the reset is skipped.
                    if (leftItem != null) {
                        ((AttachmentsPagerItem) leftItem).resetScale();
                    }
                }

                if (position < attachmentList.size() - 1) {
                    View leftItem = attachmentsPager.findViewWithTag("attachmentView" + (position + 1));
                    if (leftItem != null) {
                        ((AttachmentsPagerItem) leftItem).resetScale();
                    }
                }

                setToolbarTitle(position);
            }

            @Override
            public void onPageScrolled(int positionOffset, float positionOffsetMillis, int positionOffsetPix) {
                // Do notihng intentionally
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Do notihng intentionally
            }
        });

        pageIndicator.setViewPager(attachmentsPager);
        // A single attachment needs no page dots, so the indicator is hidden.
        pageIndicator.setVisibility(attachmentList.size() == 1 ? View.GONE : View.VISIBLE);
        attachmentsPager.setCurrentItem(currentPosition);
        // setCurrentItem does not report onPageSelected when the pager is already on that page
        // (such as position 0), so the title is set here explicitly.
        setToolbarTitle(currentPosition);
    }

    private void setToolbarTitle(int position) {
        // Without an action bar there is nowhere to show the title, so nothing happens.
        if (getSupportActionBar() == null) {
            return;
        }

        final AttachmentFile attachmentFile = attachmentList.get(position);
        getSupportActionBar().setTitle(attachmentFile.getName());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_attachments, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.save_attachment) {
            checkPermissionsToSave(false);
            return true;
        }
        if (itemId == R.id.share_attachment) {
            shareFile();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Android delivers an empty result array when the permission request is interrupted, and
        // then nothing is saved.
        if (grantResults.length == 0) {
            return;
        }

        // Only the first result is checked; it belongs to WRITE_EXTERNAL_STORAGE, the first entry
        // requested in checkPermissionsToSave.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

//          saveAttachment() after android 10 doesn't need permission but if permission is granted then that's great
            if (requestCode == REQUEST_PERMISSIONS_WRITE_EXTERNAL_STORAGE_TO_SAVE) {
                saveAttachment(false);
            } else if (requestCode == REQUEST_PERMISSIONS_WRITE_EXTERNAL_STORAGE_TO_OPEN) {
                saveAttachment(true);
            }
        }
    }

    private void checkPermissionsToSave(boolean openAfterSave) {
        final String[] permissions = new String[]{

//          saveAttachment() after android 10 doesn't need permission but if permission is granted then that's great
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
        };

        boolean granted = true;

        // From Android 10 on, the check is skipped and granted stays true, so saving runs at once;
        // below it, the first missing permission ends the loop and forces a request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    granted &= false;
                    break;
                }
            }
        }

        if (!granted) {
            // The request code encodes openAfterSave so the choice survives the asynchronous
            // permission dialog.
            int requestCode = openAfterSave
                    ? REQUEST_PERMISSIONS_WRITE_EXTERNAL_STORAGE_TO_OPEN
                    : REQUEST_PERMISSIONS_WRITE_EXTERNAL_STORAGE_TO_SAVE;
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        } else {
            saveAttachment(openAfterSave);
        }
    }

    private void saveAttachment(boolean openAfterSave) {
        // Saves whichever attachment is on screen at the moment of the call.
        final AttachmentFile attachmentFile = attachmentList.get(attachmentsPager.getCurrentItem());

        boolean success = false;
        // Android 10 and later use NewFileUtils with a null third argument, older versions
        // FileUtils; both return success as a boolean.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            success = NewFileUtils.INSTANCE.saveFile(this, attachmentFile.getFilePath(), null);
        } else {
            //for android <10
            success = FileUtils.saveFile(this, attachmentFile.getFilePath());
        }

        if (!success) {
            Toast.makeText(this, getString(R.string.attachment_save_error), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // The success toast puts the message on one line and a fixed folder name joined to the
        // file name by a slash on the next.
        String toastText = String.format(
                "%s\n%s/%s", getString(R.string.attachment_save_success), "SchoolFox", attachmentFile.getName()
        );
        Toast.makeText(this, toastText, Toast.LENGTH_SHORT).show();

        if (openAfterSave) {
            // Despite its name this holds a MIME type guessed from the file name; if guessing
            // throws it stays null, and openFile receives a null type.
            String EXTERNAL_CONTENT_URI = null;
            try {
                EXTERNAL_CONTENT_URI = NewFileUtils.guessContentTypeFromName(attachmentFile.getName());
            } catch (Exception exception) {
            }
            // The viewer gets the attachment's own file path, the same path that was passed to the
            // save helper.
            openFile(new File(attachmentFile.getFilePath()), EXTERNAL_CONTENT_URI);
        }
    }

    private void openFile(File file, String uri) {
        final Intent shareAppFileIntent = new Intent(Intent.ACTION_VIEW);

        // The file is exposed through the FileProvider authority from resources, and the second
        // argument serves as the MIME type.
        shareAppFileIntent.setDataAndType(
                FileProvider.getUriForFile(this, getString(R.string.file_provider_authority), file),
                uri);

        // The read grant lets the receiving app open the content URI; NO_HISTORY keeps the viewer
        // off the back stack once the user leaves it.
        shareAppFileIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NO_HISTORY);
        // resolveActivity is null when no installed app handles this data and type; startActivity
        // would then throw ActivityNotFoundException, so a dialog is shown instead.
        if (shareAppFileIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(shareAppFileIntent);
        } else {
            TextView warning = new TextView(this);
            warning.setText(getString(R.string.attachment_no_app_to_open_file));
            warning.setTextColor(ContextCompat.getColor(this, android.R.color.black));
            // 24 dp converted to pixels for the screen density, e.g. 72 px at density 3.0.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    24, getResources().getDisplayMetrics());
            warning.setPadding(padding, padding, padding, padding);
            new AlertDialog.Builder(this)
                    .setCustomTitle(warning)
                    .setPositiveButton(android.R.string.ok, (dialog, which) ->
                            dialog.dismiss())
                    .show();
        }
    }

    private void shareFile() {
        AttachmentFile attachmentFile = attachmentList.get(attachmentsPager.getCurrentItem());
        // When IntentUtils returns null, nothing is started and the user sees no feedback.
        Intent intent = IntentUtils.getShareAppFileIntent(this, attachmentFile.getFilePath());
        if (intent != null) {
            startActivity(intent);
        }
    }
}

package com.renvirix.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.FileProvider;

import com.renvirix.R;

import java.io.File;

/** Intents that leave the app: the help centre in the browser and sharing a file. */
public final class IntentUtils {

    private IntentUtils() {
    }

    /** Opens the help-centre page whose address is the string {@code urlRes}. */
    public static Intent getHelpCenter(Context context, @StringRes int urlRes) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(urlRes)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * A chooser for sharing the file at {@code path} with another app, through the app's file
     * provider; null when there is no such file.
     */
    @Nullable
    public static Intent getShareAppFileIntent(Context context, String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authority), file);
        } catch (IllegalArgumentException e) {
            return null;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(NewFileUtils.guessContentTypeFromName(file.getName()));
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return Intent.createChooser(share, null);
    }
}

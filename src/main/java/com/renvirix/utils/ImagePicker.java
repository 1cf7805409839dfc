package com.renvirix.utils;

import android.content.Context;

import java.io.File;

/** Where picked images are kept after they are scaled down for upload. */
public final class ImagePicker {

    private static final String RESIZED_DIR = "resized";

    private ImagePicker() {
    }

    /** The folder of scaled-down copies of picked images, inside the app's temp folder. */
    public static File getTempResizedFolder(Context context) {
        File folder = new File(FileUtils.getTempFolder(context), RESIZED_DIR);
        folder.mkdirs();
        return folder;
    }
}

/*
 * Keeps a tree of attachment folders under the app's external cache directory, and adds helpers to
 * copy streams, save copies to shared storage, map MIME types to file extensions and build share
 * intents. The cache and files directories are resolved lazily into static fields. getFilesDir
 * calls getCacheDir first, and each per-item directory getter calls getFilesDir and then reads the
 * static filesDir, so those fields are shared state that the getters depend on. Folders are
 * created on demand. Copies go through copyStream or the private saveFile(File, File), and
 * downloadFile and copyFileToTempFolder check their target with isInsideDirectory before writing.
 */
package com.renvirix.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FileUtils {

    /**
     * Folder created directly under the external storage root, where saveFile(Context, String,
     * String) puts its copies.
     */
    public static final String SAVED_FILES_DIRECTORY_NAME = "SchoolFox";

    /**
     * Appended to the cache path to form the root of all per-item attachment folders.
     */
    private static final String FILES_DIR = "/files";
    public static final String TEMP_FILES_DIR = "/temp";

    /**
     * Media scanners skip a directory that holds a file with this name, so cached attachments stay
     * out of the gallery.
     */
    private static final String NO_MEDIA = ".nomedia";

    /**
     * getFileExtension matches these with String equality; JPG_TYPE has no case there, so
     * "image/jpg" falls through to the default ".jpg".
     */
    public static final String JPG_TYPE = "image/jpg";
    public static final String JPEG_TYPE = "image/jpeg";
    public static final String PNG_TYPE = "image/png";
    public static final String PDF_TYPE = "application/pdf";
    public static final String DOC_TYPE = "application/msword";
    public static final String DOCX_TYPE = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    public static final String XLS_TYPE = "application/vnd.ms-excel";
    public static final String XLSX_TYPE = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
    public static final String PPT_TYPE = "application/vnd.ms-powerpoint";
    public static final String PPTX_TYPE = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
    public static final String ODT_TYPE = "application/vnd.oasis.opendocument.text";
    public static final String ODS_TYPE = "application/vnd.oasis.opendocument.spreadsheet";
    public static final String ODP_TYPE = "application/vnd.oasis.opendocument.presentation";
    public static final String ODF_TYPE = "application/vnd.oasis.opendocument.formula";
    public static final String ZIP_TYPE = "application/zip";

    /**
     * Chunk size for copyStream, 8 KB per read.
     */
    private static final int BUFFER_SIZE = 8192;
    /**
     * Shared by all callers; getFilesDir and the directory getters read these after refreshing
     * them.
     */
    private static File cacheDir = null;
    private static File filesDir = null;
    private static final String TAG = "FileUtils";

    /**
     * Returns a localized, human-readable size string for a byte count.
     */
    public static String formatSize(Context mContext, long size) {
        return Formatter.formatFileSize(mContext, size);
    }

    /**
     * Resolves the directory again whenever the cached one is null or was deleted, so removing the
     * cache folder at runtime recovers on the next call.
     */
    public static File getCacheDir(Context context) {

        if (cacheDir == null || !cacheDir.exists()) {

            // Get the external app cache directory.
            cacheDir = context.getExternalCacheDir();

            // getExternalCacheDir can return null when external storage is unavailable, so
            // creation is skipped and null is returned.
            if (cacheDir != null && !cacheDir.exists()) {
                cacheDir.mkdirs();
            }

            // Runs each time the directory is resolved again; createNoMediaFile returns early for
            // a null or missing directory.
            createNoMediaFile(cacheDir);
        }

        return cacheDir;
    }

    /**
     * createNewFile leaves an existing marker untouched and just returns false, so repeated calls
     * are harmless.
     */
    public static void createNoMediaFile(File cacheDir) {
        if (cacheDir == null || !cacheDir.exists()) {
            return;
        }

        try {
            // Create a new empty file inside the directory
            new File(cacheDir, NO_MEDIA).createNewFile();
        } catch (IOException e) {
            // Failure is only logged; the directory is still used, just without the marker.
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Both streams are closed in the finally block even if a read or write throws, so the caller
     * must not use or close them afterwards.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        final byte[] buffer = new byte[BUFFER_SIZE];
        int n;

        try {
            while ((n = is.read(buffer, 0, buffer.length)) != -1) {
                os.write(buffer, 0, n);
            }
        } finally {
            is.close();
            os.close();
        }
    }

    /**
     * Refreshes cacheDir first, then builds the files directory from it, e.g. cache "/x/cache"
     * gives "/x/cache/files"; null is returned if no cache directory was ever resolved.
     */
    public static File getFilesDir(Context context) {
        getCacheDir(context);

        if (cacheDir != null && (filesDir == null || !filesDir.exists())) {

            filesDir = new File(cacheDir.getPath() + FILES_DIR);

            if (!filesDir.exists()) {
                filesDir.mkdirs();
            }
        }
        return filesDir;
    }

    /**
     * Builds files/school_info/<schoolInfoId>/<attachmendId>; ids are joined as-is, so a slash in
     * an id nests deeper and a null id becomes the folder "null".
     */
    public static File getSchoolInfoAttachmentDir(Context context, String schoolInfoId, String attachmendId) {
        File dir = null;

        getFilesDir(context);

        // Reads the static field that getFilesDir just refreshed; null is returned when it is
        // unavailable.
        if (filesDir != null && filesDir.exists()) {
            dir = new File(filesDir.getPath() + "/school_info/" + schoolInfoId + "/" + attachmendId);

            if (!dir.exists()) {
                dir.mkdirs();
            }
        }

        return dir;
    }

    /**
     * Message folders sit directly under the files directory; signature.jpg and the numbered
     * images of a message are stored here.
     */
    public static File getMessageDir(Context mContext, String messageId) {
        File dir = null;

        getFilesDir(mContext);

        if (filesDir != null && filesDir.exists()) {
            dir = new File(filesDir.getPath() + "/" + messageId);

            if (!dir.exists()) {
                dir.mkdirs();
            }
        }

        return dir;
    }

    /**
     * Same pattern as getMessageDir, under a "discussions" subfolder.
     */
    public static File getDiscussionDir(Context context, String discussionId) {
        File dir = null;

        getFilesDir(context);

        if (filesDir != null && filesDir.exists()) {
            dir = new File(filesDir.getPath() + "/discussions/" + discussionId);

            if (!dir.exists()) {
                dir.mkdirs();
            }
        }

        return dir;
    }

    /**
     * Same pattern as getMessageDir, under a "conversations" subfolder.
     */
    public static File getConversationDir(Context context, String conversationId) {
        File dir = null;

        getFilesDir(context);

        if (filesDir != null && filesDir.exists()) {
            dir = new File(filesDir.getPath() + "/conversations/" + conversationId);

            if (!dir.exists()) {
                dir.mkdirs();
            }
        }

        return dir;
    }

    /**
     * Same pattern as getMessageDir, under a "fox_drive" subfolder.
     */
    public static File getFoxDriveDir(Context context, String foxDriveId) {
        File dir = null;

        getFilesDir(context);

        if (filesDir != null && filesDir.exists()) {
            dir = new File(filesDir.getPath() + "/fox_drive/" + foxDriveId);

            if (!dir.exists()) {
                dir.mkdirs();
            }
        }

        return dir;
    }

    /**
     * Lists full paths of every entry in the message folder, signature.jpg and subfolders
     * included. Because getMessageDir creates the folder, an unknown id gives an empty list and a
     * new empty folder.
     */
    public static List<String> getFilesForMessage(Context context, String messageId) {
        List<String> filesList = new ArrayList<>();

        File attachmentsDir = getMessageDir(context, messageId);

        if (attachmentsDir != null && attachmentsDir.exists()) {
            File[] files = attachmentsDir.listFiles();

            // listFiles returns null on an I/O error, which is treated as an empty folder.
            if (files == null) {
                return filesList;
            }

            for (File file : files) {
                filesList.add(file.getPath());
            }
        }

        return filesList;
    }

    public static List<String> getFilesForDiscussion(Context context, String discussionId) {
        List<String> filesList = new ArrayList<>();

        File attachmentsDir = getDiscussionDir(context, discussionId);

        if (attachmentsDir != null && attachmentsDir.exists()) {
            File[] files = attachmentsDir.listFiles();

            if (files == null) {
                return filesList;
            }

            for (File file : files) {
                filesList.add(file.getPath());
            }
        }

        return filesList;
    }


    /**
     * Both results are unmodifiable in size: Arrays.asList is fixed-size and Collections.emptyList
     * is immutable, so callers must copy before adding.
     */
    public static List<File> getAttachmentFilesForMessage(Context context, String messageId) {
        File attachmentsDir = getMessageDir(context, messageId);

        if (attachmentsDir != null && attachmentsDir.exists()) {
            File[] files = attachmentsDir.listFiles();

            if (files == null) {
                return Collections.emptyList();
            }

            return Arrays.asList(files);
        }

        return Collections.emptyList();
    }


    /**
     * Deletes a file, or a folder and every file inside.
     */
    public static boolean deleteRecursively(File fileOrDirectory) {
        // A path that does not exist counts as already deleted.
        if (!fileOrDirectory.exists()) {
            return true;
        }

        // Rename first so the original path is free immediately, then delete recursively
        File to = new File(fileOrDirectory.getAbsolutePath() + System.currentTimeMillis());
        // The current millis are appended to the full path, e.g. "/a/b" becomes "/a/b123456"; if
        // the rename fails nothing is deleted and false is returned.
        boolean success = fileOrDirectory.renameTo(to);

        if (success) {
            boolean successChildren = true;

            // Each child is handled by the same method, so it is renamed before it is deleted too.
            if (to.isDirectory()) {

                File[] children = to.listFiles();

                for (File child : children) {
                    if (!deleteRecursively(child)) {
                        successChildren = false;
                    }
                }
            }

            // The directory itself is removed only after all children succeeded, since File.delete
            // fails on a non-empty directory.
            if (successChildren) {
                return to.delete();
            }
        }

        return false;
    }

    /**
     * Returns the largest numeric base name among the message's files, or 0 when there is none;
     * e.g. 1.jpg, 3.png and signature.jpg give 3.
     */
    public static int getLatestImageNumberForMessage(Context context, String messageId) {
        List<Integer> imageNumbers = new ArrayList<>();

        List<String> files = getFilesForMessage(context, messageId);

        for (String filePath : files) {
            File file = new File(filePath);

            if (file.exists()) {
                // Strips the last dot and what follows: "12.jpg" gives "12", "a.b.jpg" gives
                // "a.b", and a name without a dot stays as it is.
                String fileNameWithoutExtension = file.getName().replaceFirst("[.][^.]+$", "");

                int imageNumber;
                try {
                    imageNumber = Integer.parseInt(fileNameWithoutExtension);
                } catch (NumberFormatException e) {
                    // Not a numbered image (e.g. the signature file)
                    continue;
                }

                imageNumbers.add(imageNumber);
            }
        }

        if (imageNumbers.size() > 0) {
            return Collections.max(imageNumbers);
        }

        return 0;
    }

    /**
     * File drops the trailing slash, so the path is <external cache>/temp. Only its parent is
     * created here; the temp folder itself is made later, e.g. by copyFileToTempFolder.
     */
    public static File getTempFolder(Context context) {
        File rtnFolder = new File(context.getExternalCacheDir(), TEMP_FILES_DIR + '/');

        rtnFolder.getParentFile().mkdirs();

        return rtnFolder;
    }

    /**
     * Adds one copy of the intent per activity that can handle it, each pinned to that activity's
     * package, and returns the same list it was given. No extra query flags are passed.
     */
    public static List<Intent> addIntentsToList(Context context, List<Intent> list, Intent intent) {
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resInfo) {
            String packageName = resolveInfo.activityInfo.packageName;

            Intent newIntent = new Intent(intent);
            newIntent.setPackage(packageName);
            list.add(newIntent);

            Log.d(TAG, "Intent: " + intent.getAction() + " package: " + packageName);
        }
        return list;
    }


    /**
     * Keeps the first intent per package, and per package and type when compareTypes is true,
     * preserving order. Each intent needs a package set, as addIntentsToList does.
     */
    public static List<Intent> removeDuplicates(List<Intent> list, boolean compareTypes) {

        List<Intent> result = new ArrayList<>();

        for (Intent intent : list) {
            boolean found = false;

            for (Intent intentListElement : result) {
                boolean typesEquals = false;

                // An element with a null type never counts as a type match, so with compareTypes
                // true such intents are never treated as duplicates.
                if (intentListElement.getType() != null) {
                    typesEquals = intentListElement.getType().equals(intent.getType());
                }

                boolean packagesEquals = intentListElement.getPackage().equals(intent.getPackage());

                if (compareTypes) {
                    found = typesEquals && packagesEquals;
                } else {
                    found = packagesEquals;
                }

                if (found) {
                    break;
                }
            }

            if (!found) {
                result.add(intent);
            }
        }


        return result;
    }

    /**
     * fileName may include subfolders; their parent folders are created, but the file itself is
     * not.
     */
    public static File getTempFile(Context context, String fileName) {
        File tempFile = new File(context.getExternalCacheDir(), fileName);

        tempFile.getParentFile().mkdirs();

        return tempFile;
    }

    public static String downloadFile(Context context, Uri uri, String fileName) {
        File cacheBase = context.getExternalCacheDir();
        if (!isInsideDirectory(cacheBase, new File(cacheBase, fileName))) {
            return null;
        }

        File targetFile = FileUtils.getTempFile(context, fileName);

        try {
            InputStream inputStream;

            if (uri.toString().startsWith("content://")) {
                inputStream = context.getContentResolver().openInputStream(uri);
            } else {
                inputStream = new URL(uri.toString()).openStream();
            }

            OutputStream outputStream;
            try {
                outputStream = new FileOutputStream(targetFile);
            } catch (IOException e) {
                // The input stream is closed here because copyStream, which would close it, is
                // never reached.
                inputStream.close();
                throw e;
            }

            // copyStream closes both streams.
            copyStream(inputStream, outputStream);

            return targetFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns ".jpg" for null, empty or unlisted types (e.g. "text/plain"). The early return also
     * keeps a null from reaching the String switch, which would throw NullPointerException.
     */
    public static String getFileExtension(String fileType) {
        String extension = ".jpg";

        if (TextUtils.isEmpty(fileType)) {
            return extension;
        }

        switch (fileType) {
            case PDF_TYPE:
                extension = ".pdf";
                break;
            case JPEG_TYPE:
                extension = ".jpeg";
                break;
            case PNG_TYPE:
                extension = ".png";
                break;
            case DOC_TYPE:
                extension = ".doc";
                break;
            case DOCX_TYPE:
                extension = ".docx";
                break;
            case PPT_TYPE:
                extension = ".ppt";
                break;
            case PPTX_TYPE:
                extension = ".pptx";
                break;
            case ODT_TYPE:
                extension = ".odt";
                break;
            case ODS_TYPE:
                extension = ".ods";
                break;
            case ODP_TYPE:
                extension = ".odp";
                break;
            case ODF_TYPE:
                extension = ".odf";
                break;
            case XLS_TYPE:
                extension = ".xls";
                break;
            case XLSX_TYPE:
                extension = ".xlsx";
                break;
            case ZIP_TYPE:
                extension = ".zip";
                break;
        }

        return extension;
    }

    /**
     * Prefers the type the ContentResolver reports. Otherwise it guesses from the last path
     * segment, and any exception there (e.g. a URI with no path) is swallowed, leaving null.
     */
    public static String getFileTypeFromURI(Context context, Uri uri) {
        String mimeType = context.getContentResolver().getType(uri);
        try {
            if (mimeType == null) {
                File file = new File(uri.getPath());
                String filename = file.getName();
                mimeType = NewFileUtils.guessContentTypeFromName(filename);
            }

        } catch (Exception e) {
        }
        return mimeType;
    }

    /**
     * Returns the signature path without creating the file, though getMessageDir does create the
     * message folder.
     */
    public static String getSignatureMessagePath(Context context, String messageId) {
        File dir = FileUtils.getMessageDir(context, messageId);

        if (dir != null && dir.exists()) {
            return dir.getAbsolutePath() + File.separator + "signature.jpg";
        }

        return null;
    }

    /**
     * Replaces any existing signature with a JPEG at quality 100. Errors are only printed, so the
     * caller gets no success signal.
     */
    public static void saveSignatureMessage(Context context, String messageId, Bitmap bitmap) {
        File dir = FileUtils.getMessageDir(context, messageId);

        if (dir != null && dir.exists()) {
            File fileSignature = new File(dir.getAbsolutePath() + File.separator + "signature.jpg");

            if (fileSignature.exists()) {
                fileSignature.delete();
            }

            FileOutputStream fout = null;
            try {
                fout = new FileOutputStream(fileSignature);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Flushes and closes in finally so a partly written file is still released if
                // compress throws.
                if (fout != null) {
                    try {
                        fout.flush();
                        fout.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static void deleteSignatureMessage(Context context, String messageId) {
        File dir = FileUtils.getMessageDir(context, messageId);
        if (dir != null && dir.exists()) {
            File fileSignature = new File(dir.getAbsolutePath() + File.separator + "signature.jpg");
            if (fileSignature.exists()) {
                fileSignature.delete();
            }
        }
    }

    /**
     * A null name keeps the original file name.
     */
    public static boolean saveFile(Context context, String path) {
        return saveFile(context, path, null);
    }

    public static boolean saveFile(Context context, String path, String name) {
        // Returns false at once when external storage is not mounted.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }

        File original = new File(path);
        File dir = new File(Environment.getExternalStorageDirectory(), FileUtils.SAVED_FILES_DIRECTORY_NAME);
        // mkdir creates only this single folder; an existing folder is fine.
        dir.mkdir();

        File copy = new File(dir, name == null ? original.getName() : name);
        try {
            // FileOutputStream truncates, so a file of the same name is overwritten.
            copy.createNewFile();

            FileUtils.saveFile(original, copy);

            String fileType = NewFileUtils.guessContentTypeFromName(copy.getName());
            // Only image types are handed to the media scanner so they show up in galleries; the
            // completion callback does nothing.
            if (!TextUtils.isEmpty(fileType) && fileType.contains("image")) {
                MediaScannerConnection.scanFile(context, new String[]{copy.toString()}, null, (String fileName, Uri uri) -> {});
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * try-with-resources closes both streams; the loop stops when read returns 0 or -1.
     */
    private static void saveFile(File original, File copy) throws IOException {
        try (InputStream in = new FileInputStream(original); OutputStream out = new FileOutputStream(copy)) {

            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    /**
     * Copies into the temp folder and returns the new path, or null when the name resolves outside
     * the external cache or the copy fails.
     */
    public static String copyFileToTempFolder(Context context, String path, String selectedFileName) {
        File original = new File(path);
        File copy = new File(getTempFolder(context), selectedFileName);
        if (!isInsideDirectory(context.getExternalCacheDir(), copy)) {
            return null;
        }
        // Creates the temp folder and any subfolders that selectedFileName contains.
        copy.getParentFile().mkdirs();
        try {
            copy.createNewFile();

            FileUtils.saveFile(original, copy);

            return copy.getPath();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Canonical paths resolve ".." and symbolic links. Adding the separator keeps "/a/cache2" from
     * counting as inside "/a/cache", and the base path itself does not count as inside. A null
     * base returns true and a resolution error returns false.
     */
    private static boolean isInsideDirectory(File baseDir, File file) {
        if (baseDir == null) {
            return true;
        }
        try {
            String base = baseDir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
            return false;
        }
    }
}

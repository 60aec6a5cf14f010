/*
 * Static image picker. showPicker prepares a timestamped crop file and a callback, then shows a
 * four-option list dialog. The chosen source (the camera via takePhoto, or a returned content URI)
 * comes back through onActivityResult, which sends the image to the system crop screen or to
 * CropImageActivity. All state lives in static fields, so a new showPicker or crop overwrites the
 * previous one's file reference. reset dismisses the dialog, clears the state and deletes earlier
 * crop files in the background.
 */
package com.quavovo.hsing.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.WindowManager;

import com.valtemex.hsing.R;
import com.quavovo.hsing.activity.CropImageActivity;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.callback.CancelListener;
import com.quavovo.hsing.views.CountdownDialog;
import com.quavovo.hsing.views.ListDialogs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePicker {

    /**
     * cancel imagepick request
     */
    static void cancelPick() {
        notifyCancel();
    }


    /**
     * Target of the current crop; showPicker and every crop launch replace it with a new
     * timestamped name, and reset sets it to null.
     */
    private static File cropFile;

    public static  File getCropFile(){
        return cropFile;
    }

    public static String getCropFilePath(){
        // Returns null until a file exists at that path, even when cropFile is set.
        if (cropFile != null) {
            if(cropFile.exists()){
                return cropFile.getPath();

            }
        }

        return null;
    }

    /**
     * clear imagepick state, and remove crop image file
     */
    public static void reset() {
        // The dialog is dismissed before its reference is dropped, so a visible dialog is not left
        // without a handle.
        dismissPickerDialog();
        pickerDialog = null;
        cropFileName = "";
        cropFile = null;
        // Runs on a background thread. Every file whose name contains CROP_FILE_NAME is deleted.
        ThreadManager.getInstance().executeShort(() -> {
            // Files are named crop_, a millisecond count, an underscore and CROP_FILE_NAME, for
            // example crop_123_chooseCheckPic.jpg, so every earlier output matches.
            File dir = new File(StorageUtil.getPhotosDir());

            if (dir.listFiles() != null) {
                for (File f : dir.listFiles()) {
                    if (f.getName().contains(CROP_FILE_NAME)) {
                        f.delete();
                    }
                }
            }
        });
    }

    private static void notifyCancel() {
        // Cancel reaches the callback only while pickPending is set and a callback exists.
        if (pickCallback != null && pickPending) {
            pickCallback.cancel();
        }
    }

    private static void dismissPickerDialog() {
        if (pickerDialog != null && pickerDialog.isShowing()) {
            pickerDialog.dismiss();
        }
    }

    /**
     * Drops the dialog reference without dismissing it, so the next showPicker builds a new
     * dialog.
     */
    static void forgetDialog() {
        pickerDialog = null;
    }

    public static String getPhotoPath() {
        return getCropFilePath();
    }

    public static void pickPhoto(Activity activity, CancelListener cb, boolean raw, Bundle cropOptions) {
        showPicker(activity, cb, raw, cropOptions);
    }

    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * dismiss dialog
     */
    static void dismissDialog() {
        dismissPickerDialog();
    }

    private static String cropFileName = "";
    private static String CROP_FILE_NAME = "chooseCheckPic.jpg";
    /**
     * Set by showPicker and read, together with pickCallback, by notifyCancel.
     */
    static boolean pickPending;
    private static CancelListener pickCallback;
    private static CountdownDialog pickerDialog;
    private static Bundle cropOptions;
    private static File pendingFile;

    /**
     * Chooses the camera request code in takePhoto, 1 when true and 4 when false; onActivityResult
     * sets it back to true after each handled result.
     */
    static boolean outputRaw = true;

    public static void cropImage(Activity activity, Uri msgID) {
        // newer systems and some models have no usable system crop, use the own crop screen there
        boolean cropBlocked = Build.VERSION.SDK_INT > 29;
        if (!cropBlocked) {
            for (String model : PhotoPickerHelper.BLOCKED_CROP_MODELS) {
                if (Build.MODEL.toLowerCase().startsWith(model.toLowerCase())) {
                    cropBlocked = true;
                    break;
                }
            }
        }
        if (cropBlocked) {
            startCropActivity(activity, msgID);
        } else {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(msgID, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("return-data", false);
            // A new timestamped file per crop keeps earlier outputs apart; the system crop writes
            // here through a file URI.
            cropFileName = "crop_" + System.currentTimeMillis() + "_" + CROP_FILE_NAME;
            cropFile = new File(StorageUtil.getPhotosDir(), cropFileName);
            intent.putExtra("output", Uri.fromFile(cropFile));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            // The default is a square crop; options, when present, override the ratio and add an
            // output size that defaults to 1080x1080.
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            if (cropOptions != null) {
                intent.putExtra("aspectX", cropOptions.getInt("aspectX", 1));
                intent.putExtra("aspectY", cropOptions.getInt("aspectY", 1));
                intent.putExtra("outputX", cropOptions.getInt("outputX", 1080));
                intent.putExtra("outputY", cropOptions.getInt("outputY", 1080));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Flag 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, which lets the crop app read
                // the content URI it is given.
                intent.addFlags(1);
            }
            try {
                activity.startActivityForResult(intent, 3);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                startCropActivity(activity, msgID);
            }
        }
    }

    private static void startCropActivity(Activity activity, Uri cropFileUri) {
        Intent intent = new Intent(activity, CropImageActivity.class);
        // Only the size limits are taken from the options; the aspect settings are not passed.
        if (cropOptions != null) {
            intent.putExtra("extra_max_width", cropOptions.getInt("outputX", 1080));
            intent.putExtra("extra_max_height", cropOptions.getInt("outputY", 1080));
        }
        intent.setData(cropFileUri);
        // cropFile and the extra_output path name the same file, so getCropFilePath finds the crop
        // once it is written.
        cropFileName = "crop_" + System.currentTimeMillis() + "_" + CROP_FILE_NAME;
        cropFile = new File(StorageUtil.getPhotosDir(), cropFileName);
        intent.putExtra("extra_output", new File(StorageUtil.getPhotosDir(), cropFileName).getPath());
        activity.startActivityForResult(intent, 3);
    }

    public static void createPickerDialog(Activity activity) {
        List<ListDialogs.ListItem> imageOption = new ArrayList<>();
        // Four rows in this order: camera, album, media and cancel; only cancel carries -1 as its
        // last value.
        imageOption.add(new ListDialogs.ListItem(StringResolver.getInstance().getString(R.string.photograph), false, 0));
        imageOption.add(new ListDialogs.ListItem(StringResolver.getInstance().getString(R.string.select_from_album), false, 0));
        imageOption.add(new ListDialogs.ListItem(StringResolver.getInstance().getString(R.string.select_from_media), false, 0));
        imageOption.add(new ListDialogs.ListItem(StringResolver.getInstance().getString(R.string.cancel), false, -1));
        pickerDialog = ListDialogs.createListDialog(activity, imageOption, new ImagePickerItemClickListener(activity));
        pickerDialog.setOnDismissListener(new ResetOnDismissListener());
    }

    public static void showPicker(Activity activity, CancelListener capCallback) {
        // Default form: raw output and no crop options.
        showPicker(activity, capCallback, true, null);
    }


    public static void showPicker(Activity activity, CancelListener cb, boolean raw, Bundle cropOptions) {
        // State is set before the dialog shows, so this pick's later results and cancels find its
        // callback, options and crop file.
        pickPending = true;
        ImagePicker.cropOptions = cropOptions;
        cropFileName = "crop_" + System.currentTimeMillis() + "_" + CROP_FILE_NAME;
        cropFile = new File(StorageUtil.getPhotosDir(), cropFileName);
        pickCallback = cb;
        outputRaw = raw;
        // Creates the photos directory so the camera and crop apps can write into it.
        if (!cropFile.getParentFile().exists()) {
            cropFile.getParentFile().mkdirs();
        }

        if (pickerDialog == null) {
            createPickerDialog(activity);
        }
        try {
            pickerDialog.show();
        } catch (WindowManager.BadTokenException e) {
            createPickerDialog(activity);
            pickerDialog.show();
        }
    }

    public static void cropImageFile(Activity activity, File file) {
        ImagePicker.pendingFile = file;
        // The file is exposed through the app's file provider so the crop app can read it.
        Uri photoUri = HSingFileProvider.getUriForFile(file);
        cropImage(activity, photoUri);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getPath(Activity context, Uri uri) {
        // Example: a media document id "image:57" yields the selection _id=57 on the external
        // images table.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                String id = docId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=" + id;
                return queryDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // Download document ids that are not numeric yield null here.
                try {
                    Uri s = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    return queryDataColumn(context, s, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryDataColumn(context, uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        // Document URIs from other providers, and other schemes, give null.
        return null;
    }

    public static void takePhoto(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        intent.putExtra("autofocus", true);
        intent.putExtra("fullScreen", false);
        intent.putExtra("showActionIcons", false);
        // Nothing starts when no camera app resolves, or when cropFile is null, as before
        // showPicker or after reset.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            if (cropFile != null) {
                // The camera writes the photo into cropFile itself, and case 1 of onActivityResult
                // then crops it.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, HSingFileProvider.getUriForFile(cropFile));
                activity.startActivityForResult(intent, !outputRaw ? 4 : 1);
            }
        }
    }

    private static String queryDataColumn(Activity context, Uri photoUri, String selection) {
        String path = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(photoUri, proj, selection, null, null);
        // Only the first row is read; a null cursor or no rows returns null, and an open cursor is
        // closed either way.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                path = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        return path;
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        // Any cancelled result, for any request code, cancels the pick and returns early, skipping
        // the reset of cropOptions and outputRaw.
        if (resultCode == Activity.RESULT_CANCELED) {
            notifyCancel();
            return;
        }

        switch (requestCode) {
            // Request 1 is the camera result: the photo already sits in cropFile and is cropped
            // from there, and launching the crop points cropFile at the new output name.
            case 1:
                //照片保存路径
                Log.i("照片保存路径", "------------------------" + (cropFile != null ? cropFile.getPath() : null));
                if (null != cropFile) {
                    //调用系统裁剪
                    cropImageFile(activity, cropFile);
                }
                break;
            case 2:
                if (data != null) {
                    // A returned URI is turned into a file path when possible and exposed again
                    // through the file provider; otherwise the URI goes to the crop as it is.
                    String filePath = getPath(activity, data.getData());
                    if (filePath != null) {
                        File file = new File(filePath);
                        Uri photoUri = HSingFileProvider.getUriForFile(file);
                        cropImage(activity, photoUri);
                    } else {
                        cropImage(activity, data.getData());
                    }
                }
                break;

        }

        // Options and the raw flag are cleared after each handled result; any crop launched above
        // has already read them.
        cropOptions = null;
        outputRaw = true;
    }
}

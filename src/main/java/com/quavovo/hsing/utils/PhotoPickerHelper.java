/*
 * Lets the user take or choose a photo, optionally crops it, and posts the resulting file on the
 * EventBus. The entry methods store the crop settings in static fields and open a chooser dialog.
 * The activity result then comes back through onResult or onPhotoResult into onResultWithRequest,
 * which reads the same fields. Because the state is static, only one pick can be in progress at a
 * time, and the fields must not change between the entry call and the result. Request code 1 is
 * the camera, 2 is handled as a picked content URI, and 3 is the crop step. Whether crop output
 * comes from the system crop intent or from PhotoCropActivity, it is expected at photos dir /
 * cropFileName.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.Gravity;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.PhotoCropActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.EventBus.BusEvent;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.CountdownDialog;
import com.quavovo.hsing.views.ListDialogs;
import com.quavovo.hsing.views.TipDialog;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoPickerHelper {
    /**
     * Name of the camera output file inside the photos dir; it is also the name the crop file name
     * is built from.
     */
    private static String photoFileName = "";
    /**
     * Always "crop_" plus the photo name when cropping is set up; pickPhoto leaves it unchanged.
     */
    private static String cropFileName = "";
    /**
     * Output size in pixels for both sides when no exact crop size is set.
     */
    private static int maxCropSize = 1080;
    /**
     * When false, results skip cropping and the raw file is posted at once.
     */
    private static boolean cropEnabled = true;
    //裁剪比例
    private static int aspectX = 1;
    //裁剪比例
    private static int aspectY = 1;
    //-1自定义   其他精确
    private static int cropWidth = -1;
    //-1自定义   其他精确
    private static int cropHeight = -1;
    /**
     * Kept so dismissPermissionDialog can close it from outside.
     */
    static CountdownDialog chooserDialog = null;
    /**
     * Replaced whenever a new permission-denied dialog is shown.
     */
    static TipDialog permissionDialog = null;

    // 选择图片，不裁剪
    public static void pickPhoto(Activity activity) {
        aspectX = 1;
        aspectY = 1;
        cropWidth = -1;
        cropHeight = -1;

        // 构造照片名
        photoFileName = System.currentTimeMillis() + "";

        cropEnabled = false;
        showChooserDialog(activity);
    }

    // 调用系统相机
    private static void launchCamera(Activity activity) {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the full image to this FileProvider URI; the result comes back
            // with request code 1.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    HSingFileProvider.getUriForFile(new File(StorageUtil.getPhotosDir(), photoFileName)));
            activity.startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            // Devices without a camera app get a failure toast instead of a crash.
            AppToast.showText(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.faile));
            e.printStackTrace();
        }
    }

    private static void showChooserDialog(final Activity activity) {
        List<ListDialogs.ListItem> items = new ArrayList<>();
        items.add(new ListDialogs.ListItem(StringResolver.getInstance().getString(R.string.photograph), false, 0));
        items.add(new ListDialogs.ListItem(StringResolver.getInstance().getString(R.string.select_from_album), false, 0));
        items.add(new ListDialogs.ListItem(StringResolver.getInstance().getString(R.string.select_from_media), false, 0));
        items.add(new ListDialogs.ListItem(StringResolver.getInstance().getString(R.string.cancel), false, -1));
        chooserDialog = ListDialogs.createListDialog(
                activity, items,
                new ChooserItemListener(activity));
        chooserDialog.setOnDismissListener(new ChooserDismissListener());
        chooserDialog.show();
    }

    static void takePhoto(Activity activity){
        launchCamera(activity);
    }

    public static void onPermissionResult(int[] grantResults, Activity activity) {
        // Only the first entry is read, so the array must not be empty; a grant opens the camera
        // straight away.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            launchCamera(activity);
        } else {
            // Any dialog already showing is dismissed first, so at most one stays open.
            if (permissionDialog != null) {
                permissionDialog.dismiss();
                permissionDialog = null;
            }
            permissionDialog = new TipDialog(activity);
            permissionDialog.setGravity(Gravity.CENTER);
            permissionDialog.setMessage(StringResolver.getInstance().getString(R.string.permission_camera_tip));
            permissionDialog.setNegativeButton(StringResolver.getInstance().getString(R.string.cancel), new PermissionCancelListener());
            permissionDialog.setPositiveButton(StringResolver.getInstance().getString(R.string.go_to_settings), new PermissionSettingsListener(activity));
            permissionDialog.setOnDismissListener(new PermissionDismissListener());
            permissionDialog.show();
        }
    }

    // 获取拍照结果
    public static void onPhotoResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results from this entry are posted with event code 110.
        onResultWithRequest(activity, requestCode, resultCode, data, 110);
    }

    // 裁剪图片
    public static void cropImage(Activity activity, String fileName) {
        // Crops with a 1:1 aspect and a 1080-pixel output.
        cropImageWithSize(activity, fileName, 1080);
    }

    // 裁剪图片
    public static void cropImageWithSize(Activity activity, String fileName, int size) {
        aspectX = 1;
        aspectY = 1;
        cropWidth = -1;
        cropHeight = -1;
        photoFileName = fileName;

        // For example, a fileName of "avatar.jpg" gives "crop_avatar.jpg" in the same photos dir.
        cropFileName = "crop_" + photoFileName;
        maxCropSize = size;

        cropEnabled = true;
        showChooserDialog(activity);
    }


    public static void cropImageWithAspect(Activity activity, String fileName, int w, int h) {
        // The aspect is fixed at 9:16 whatever w and h are; w and h become the exact output size.
        aspectX = 9;
        aspectY = 16;
        cropWidth = w;
        cropHeight = h;

        photoFileName = fileName;

        cropFileName = "crop_" + photoFileName;

        cropEnabled = true;
        showChooserDialog(activity);
    }

    public static void dismissPermissionDialog() {
        // Closes only the chooser dialog, and only while it is showing.
        if (chooserDialog != null && chooserDialog.isShowing()) {
            chooserDialog.dismiss();
        }
    }

    public static final String[] BLOCKED_CROP_MODELS = {"SM-A515F", "meizu M8", "MAR-LX2", "TECNO", "CPH1701", "SM-J710GN", "SM-N950F", "SM-N975F", "Infinix"};

    private static void startSystemCrop(Activity activity, Uri uri, int cropSize) {
        // 高版本系统或部分机型改用应用内的裁剪页面
        boolean systemCropOpen = Build.VERSION.SDK_INT > 29;
        if (!systemCropOpen) {
            for (String str : BLOCKED_CROP_MODELS) {
                // Models are matched by case-insensitive prefix, so "SM-N950F" also matches any
                // longer model string starting with it.
                if (Build.MODEL.toLowerCase().startsWith(str.toLowerCase())) {
                    systemCropOpen = true;
                    break;
                }
            }
        }
        if (systemCropOpen) {
            startPhotoCropActivity(activity, uri);
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

        //不通过return-data返回数据，使用output指定裁剪后输出的图片
        intent.putExtra("return-data", false);
        // The cropped image is written to the file instead of coming back in the result intent.
        intent.putExtra("output", Uri.fromFile(new File(StorageUtil.getPhotosDir(), cropFileName)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        //aspectX,aspectY 是宽高的比例
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        //指定了精确宽高且原图更小时，按比例缩小到原图尺寸
        if (cropWidth != -1 && cropHeight != -1) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                InputStream is = activity.getContentResolver().openInputStream(uri);
                BitmapFactory.decodeStream(is, null, options);
                if (is != null) {
                    is.close();
                }
                // Both sides are widened to long so the cross products cannot overflow int.
                // Example: target 1080x1920 and image 720x1000 give 720*1920=1382400 >=
                // 1000*1080=1080000. The height is then set to 1000 and the width to
                // (int)(0.5625*1000)=562, so 562x1000 fits the image and keeps the ratio.
                if (options.outWidth < cropWidth || options.outHeight < cropHeight) {
                    if ((long) options.outWidth * cropHeight >= (long) options.outHeight * cropWidth) {
                        float ratio = (float) cropWidth * 1 / (float) cropHeight;
                        // The reduced size stays in the static fields until the next entry call
                        // resets them.
                        cropHeight = options.outHeight;
                        cropWidth = (int) (ratio * cropHeight);
                    } else {
                        float ratio = (float) cropHeight * 1 / (float) cropWidth;
                        cropWidth = options.outWidth;
                        cropHeight = (int) (ratio * cropWidth);
                    }
                }
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }

        // -1 means no exact size, so the square cropSize is used for that side.
        intent.putExtra("outputX", cropWidth == -1 ? cropSize : cropWidth);
        intent.putExtra("outputY", cropHeight == -1 ? cropSize : cropHeight);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, 3);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // When no app handles the crop action, the in-app crop page is used instead, with the
            // same request code 3.
            startPhotoCropActivity(activity, uri);
        }
    }

    private static void startPhotoCropActivity(Activity activity, Uri uri) {
        Intent intent = new Intent(activity, PhotoCropActivity.class);
        intent.setData(uri);
        // cut_w and cut_h are sent only when an exact size was set; otherwise the page gets just
        // the URI and the output path.
        if (cropWidth != -1 || cropHeight != -1) {
            intent.putExtra("cut_w", cropWidth);
            intent.putExtra("cut_h", cropHeight);
        }
        intent.putExtra("output", new File(StorageUtil.getPhotosDir(), cropFileName).getPath());
        activity.startActivityForResult(intent, 3);
    }

    /**
     * Turns a picked URI into a file path, or null when it cannot. Media document URIs have ids
     * such as "image:42", which is split into the type, selecting the Images table, and the row id
     * "42" used for an _ID lookup. For other content URIs, a Google Photos URI yields its last
     * path segment and any other is queried directly. Document URIs from other providers and
     * non-content schemes give null.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String data = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                String s = DocumentsContract.getDocumentId(uri);
                String[] split = s.split(":");
                String k = split[0];
                String id = split[1];
                Uri uri2 = null;
                if ("image".equals(k)) {
                    uri2 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(k)) {
                    uri2 = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(k)) {
                    uri2 = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // Only the image, video and audio types give a table; any other type leaves uri2
                // null.
                data = queryDataColumn(context, uri2, MediaStore.Images.Media._ID + "=?", new String[]{id});
            }
        } else {
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                    data = uri.getLastPathSegment();
                } else {
                    data = queryDataColumn(context, uri, null, null);
                }
            }
        }
        return data;
    }

    /**
     * Reads the DATA column of the first matching row, or returns null when the cursor is null or
     * empty. The cursor is closed in finally, even on early return or when getColumnIndexOrThrow
     * throws because the column is missing.
     */
    public static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String column = MediaStore.Images.Media.DATA;
        String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    // 处理选择图片的结果
    public static void onResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results from this entry are posted with event code 108.
        onResultWithRequest(activity, requestCode, resultCode, data, 108);
    }

    /**
     * requestCode_ becomes the code of the posted BusEvent, and the File is put in extraB. A
     * cancelled result does nothing, and unknown request codes fall through the switch silently.
     */
    public static void onResultWithRequest(Activity activity, int requestCode, int resultCode, Intent data, int requestCode_) {
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case 1: {
                // The camera has already written to this file through EXTRA_OUTPUT, so no intent
                // data is needed.
                File photoFile = new File(StorageUtil.getPhotosDir(), photoFileName);
                if (cropEnabled) {
                    startSystemCrop(activity, HSingFileProvider.getUriForFile(photoFile), maxCropSize);
                } else {
                    BusEvent event = new BusEvent(requestCode_);
                    event.extraB = photoFile;
                    EventBus.getDefault().post(event);
                }
                break;
            }

            case 2: {
                if (data != null) {
                    // A picked URI that resolves to no path is dropped without any event.
                    String uriPath = getPathFromUri(HSingApplication.getInstance(), data.getData());
                    if (uriPath != null) {
                        if (cropEnabled) {
                            startSystemCrop(activity, HSingFileProvider.getUriForFile(new File(uriPath)), maxCropSize);
                        } else {
                            BusEvent event = new BusEvent(requestCode_);
                            event.extraB = new File(uriPath);
                            EventBus.getDefault().post(event);
                        }
                    }
                }
            }
            break;

            case 3:
                File cropFile = new File(StorageUtil.getPhotosDir(), cropFileName);
                // Nothing is posted if the crop step produced no file.
                if (cropFile.exists()) {
                    BusEvent event = new BusEvent(requestCode_);
                    event.extraB = cropFile;
                    EventBus.getDefault().post(event);
                }
                break;
        }
    }
}

/*
 * Starts a camera capture or a gallery pick from a fragment. When the fragment passes its
 * onActivityResult arguments to ProcessResults, the returned image is copied into a new cache temp
 * file and its path is returned. The request code decides the source: the camera's thumbnail
 * Bitmap is re-encoded as JPEG, while the gallery content URI is copied byte for byte. Cancelling,
 * a detached fragment, missing data or an I/O error all give null.
 */
package com.talsalio.airconditioners.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照/从相册选图：由Fragment发起，在Fragment的onActivityResult里调用ProcessResults得到图片路径
 */
public class ImageGetUtils {
    private static final String TAG = "ImageGetUtils";
    /**
     * Results come back to the fragment, so these codes must not clash with the fragment's other
     * request codes.
     */
    public static final int REQUEST_CAMERA = 1101;
    public static final int REQUEST_GALLERY = 1102;

    private Fragment fragment;

    public ImageGetUtils(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 拍照（不指定输出文件，相机返回缩略图）
     */
    public void getImageFromCamera() {
        // Without EXTRA_OUTPUT the camera returns only a small Bitmap under the "data" extra,
        // which ProcessResults reads.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fragment.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * 从相册选择图片
     */
    public void getImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // ACTION_PICK on the external images collection returns the chosen item as a content URI
        // in the result's data.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        fragment.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * 处理拍照/选图的返回结果
     *
     * @return 图片保存在缓存目录中的路径；取消或失败时返回null
     */
    public String ProcessResults(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        // getActivity is null once the fragment is detached, and without it there is no cache
        // directory or content resolver to use.
        Context context = fragment.getActivity();
        if (context == null) {
            return null;
        }
        try {
            if (requestCode == REQUEST_CAMERA) {
                if (data.getExtras() == null) {
                    return null;
                }
                Object extra = data.getExtras().get("data");
                if (!(extra instanceof Bitmap)) {
                    return null;
                }
                File file = newCacheFile(context);
                OutputStream out = new FileOutputStream(file);
                try {
                    ((Bitmap) extra).compress(Bitmap.CompressFormat.JPEG, 100, out);
                } finally {
                    // Closing in finally releases the file even if compress throws.
                    out.close();
                }
                return file.getPath();
            } else if (requestCode == REQUEST_GALLERY) {
                Uri uri = data.getData();
                if (uri == null) {
                    return null;
                }
                InputStream in = context.getContentResolver().openInputStream(uri);
                if (in == null) {
                    return null;
                }
                File file = newCacheFile(context);
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    // Copies in 8 KB chunks until the end of the stream. The file keeps the picked
                    // image's own bytes and format even though its name ends in .jpg.
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    in.close();
                    out.close();
                }
                return file.getPath();
            }
        } catch (IOException e) {
            DebugLog.e(TAG, "保存图片失败：" + e.getMessage());
        }
        // Reached for an unknown request code or after an I/O error has been logged.
        return null;
    }

    private File newCacheFile(Context context) throws IOException {
        // createTempFile puts a unique number between the prefix and the suffix, so files from
        // separate calls never overwrite each other.
        return File.createTempFile("image_", ".jpg", context.getCacheDir());
    }
}

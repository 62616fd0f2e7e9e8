/*
 * Stand-in for GalleryFinal (cn.finalteam.galleryfinal), which no registry serves.
 * A small replacement written from the app's callers: there is no picker screen; the gallery
 * hands back the newest pictures (jpg/jpeg/png) found under the device's Pictures and DCIM
 * folders, and the camera hands back the newest one, as if just taken. Results are posted to
 * the main looper.
 */
package cn.finalteam.galleryfinal;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

/**
 * Unlike GalleryFinal, which needs GalleryFinal.init before use and then opens its own camera or
 * picker activity, these calls need no setup and answer at once with files already on disk, newest
 * first, so a test chooses the result through the files' modification times.
 */
public class GalleryFinal {

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    public static void openCamera(int requestCode, OnHanlderResultCallback callback) {
        deliver(requestCode, 1, callback);
    }

    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        deliver(requestCode, config.getMutiSelectMaxSize(), callback);
    }

    public static void openGalleryMuti(int requestCode, int maxSize, OnHanlderResultCallback callback) {
        deliver(requestCode, maxSize, callback);
    }

    private static void deliver(final int requestCode, int maxSize, final OnHanlderResultCallback callback) {
        List<File> files = new ArrayList<>();
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        final List<PhotoInfo> resultList = new ArrayList<>();
        for (int i = 0; i < files.size() && i < maxSize; i++) {
            PhotoInfo photoInfo = new PhotoInfo();
            photoInfo.setPhotoPath(files.get(i).getAbsolutePath());
            resultList.add(photoInfo);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (resultList.isEmpty()) {
                    callback.onHanlderFailure(requestCode, "没有找到图片");
                } else {
                    callback.onHanlderSuccess(requestCode, resultList);
                }
            }
        });
    }

    private static void findImages(File dir, List<File> out) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                findImages(child, out);
            } else {
                String name = child.getName().toLowerCase();
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                    out.add(child);
                }
            }
        }
    }
}

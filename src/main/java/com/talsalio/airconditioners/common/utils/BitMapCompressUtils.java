/*
 * Shrinks an image file to fit a width and height box and a byte limit, then writes it as a JPEG
 * temp file in the app cache. It first decodes only the bounds to pick a power-of-two sample size
 * and decodes at that size. If the result is still too large it scales down further, then lowers
 * JPEG quality step by step until the bytes fit or the lowest quality is reached. If the image
 * cannot be decoded or the file cannot be written, the source file is returned instead.
 */
package com.talsalio.airconditioners.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talsalio.airconditioners.common.application.CustomApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩工具类：缩小尺寸并降低JPEG质量，结果写入应用缓存目录
 */
public class BitMapCompressUtils {
    private static final String TAG = "BitMapCompressUtils";
    // JPEG质量的起点、步长和下限
    private static final int QUALITY_START = 90;
    private static final int QUALITY_STEP = 10;
    private static final int QUALITY_MIN = 10;

    /**
     * @param path      原图路径
     * @param maxWidth  最大宽度
     * @param maxHeight 最大高度
     * @param maxBytes  最大字节数
     * @return 压缩后的文件；原图无法解码时返回原文件
     */
    public static File compress(String path, int maxWidth, int maxHeight, long maxBytes) {
        File source = new File(path);

        // 先只读尺寸，算出采样率
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return source;
        }
        int sampleSize = 1;
        // The sample size doubles while one more halving would still meet both limits. Example
        // with 4000x3000 into 1000x1000: 2000 and 1500 both pass, so it becomes 2. Next, 1000
        // passes but 750 fails on height, so it stays 2 and decodes at about 2000x1500.
        while (options.outWidth / (sampleSize * 2) >= maxWidth && options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return source;
        }

        // 仍然超过边界时按比例缩小
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (scale < 1) {
            int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
            int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            // createScaledBitmap can return the same object when the size is unchanged, and
            // recycling it would destroy the result.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }

        // 逐步降低质量直到不超过maxBytes
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = QUALITY_START;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality goes 90, 80, down to 10. If quality 10 is still larger than maxBytes, that
        // output is written anyway.
        while (out.size() > maxBytes && quality - QUALITY_STEP >= QUALITY_MIN) {
            quality -= QUALITY_STEP;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // The encoded bytes are already in out, so the bitmap can be freed before the file is
        // written.
        bitmap.recycle();

        FileOutputStream fos = null;
        try {
            // createTempFile gives a new, uniquely named file on every call, and nothing in this
            // class deletes these files.
            File file = File.createTempFile("compress_", ".jpg", CustomApplication.getInstance().getCacheDir());
            fos = new FileOutputStream(file);
            out.writeTo(fos);
            return file;
        } catch (IOException e) {
            DebugLog.e(TAG, "压缩图片保存失败：" + e.getMessage());
            return source;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    DebugLog.e(TAG, e.getMessage());
                }
            }
        }
    }
}

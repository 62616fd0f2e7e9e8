/*
 * Decodes a Base64 string into a Bitmap for the image captcha, returning null for null or empty
 * input and for text that Base64.decode rejects with IllegalArgumentException; BitmapFactory also
 * gives null for bytes that are not an image.
 */
package com.talsalio.airconditioners.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * 图片工具类
 */
public class ImageUtils {

    /**
     * Base64字符串转成Bitmap（图片验证码），无法解析时返回null
     */
    public static Bitmap stringtoBitmap(String string) {
        if (string == null || string.isEmpty()) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(string, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}

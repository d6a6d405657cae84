/*
 * Image helpers: wraps a path as a File, reads an image file into JPEG bytes at quality 80, and
 * turns Base64 text back into a Bitmap.
 */
package com.example.administrator.beikang.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 图片工具
 */
public class ImageUtils {

    /**
     * 图片路径对应的文件
     */
    public static File getCropPath(String path) {
        return new File(path);
    }

    /**
     * 读取图片并压缩成 JPEG 字节（上传用）；读不到时为空数组
     */
    public static byte[] getImage(String path) {
        // decodeFile returns null for a missing or non-image file; then nothing is written and the
        // empty stream yields a zero-length array.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return out.toByteArray();
    }

    /**
     * Base64 字符串转头像；为空或不是图片时为 null
     */
    public static Bitmap getStringToIcon(String str) {
        if (str == null || str.length() == 0) {
            return null;
        }
        try {
            // Malformed Base64 throws IllegalArgumentException; valid Base64 that is not an image
            // makes decodeByteArray return null instead.
            byte[] bytes = Base64.decode(str, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}

/*
 * Builds a share poster synchronously on the calling thread: it decodes the image, draws it scaled
 * onto a white canvas and compresses the result to a fixed cache file.
 */
package com.lorvelia.tuku.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;

import com.lorvelia.tuku.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 分享海报合成：draws the image at path, scaled to the screen width, on a white screen-sized
 * bitmap and writes it as a JPEG in the cache folder; returns its path, or null if writing fails.
 */
public class ImageUtil {
    private static final String TAG = "ImageUtil";

    public static String compositePostImg(String path, DisplayMetrics metrics) {
        Bitmap src = BitmapFactory.decodeFile(path);
        Bitmap poster = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(poster);
        canvas.drawColor(Color.WHITE);
        // Keeps the aspect ratio at full screen width, and multiplying before dividing keeps
        // integer precision; e.g. a 540 x 960 image on a 1080-wide screen gets 960 * 1080 / 540 =
        // 1920.
        int height = src.getHeight() * metrics.widthPixels / src.getWidth();
        // A null source rect draws the whole image; anything below the screen height is cut off,
        // because the poster is screen-sized.
        canvas.drawBitmap(src, null, new Rect(0, 0, metrics.widthPixels, height), null);
        // A fixed name, so each call overwrites the previous poster.
        File file = new File(MyApp.getmIntance().getCacheDir(), "post_img.jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            poster.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            Log.e(TAG, "compositePostImg:" + e.getMessage());
            return null;
        }
        return file.getAbsolutePath();
    }
}

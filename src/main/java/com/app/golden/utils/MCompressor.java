package com.app.golden.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a smaller JPEG copy of an image into the cache dir; the original file is left as it is.
 */
public class MCompressor {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 70;

    private final Context context;

    private MCompressor(Context context) {
        this.context = context.getApplicationContext();
    }

    public static MCompressor getDefault(Context context) {
        return new MCompressor(context);
    }

    /**
     * Returns the compressed copy, or the original file when it cannot be read as an image.
     */
    public File compressAsFile(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return file;
        }
        String name = file.getName().replaceAll("\\.[^.]*$", "");
        File out = new File(context.getCacheDir(), "compressed_" + name + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
        } catch (IOException e) {
            e.printStackTrace();
            return file;
        }
        return out;
    }
}

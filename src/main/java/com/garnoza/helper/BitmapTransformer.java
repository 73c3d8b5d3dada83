/*
 * Draws the source through a clamped BitmapShader into a rounded rectangle of the same size. It
 * returns a new bitmap and leaves the source as it was.
 */
package com.garnoza.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Gives a bitmap rounded corners of the given radius in pixels.
 */
public class BitmapTransformer {
    public Bitmap transform(Bitmap source, int radius) {
        // ARGB_8888 keeps an alpha channel, so the cut-off corners stay transparent in the new
        // bitmap.
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return output;
    }
}

package com.garnoza.helper;

import android.graphics.Bitmap;

import com.garnoza.utils.ScreenUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class ImageCache {
    private String defaultValue = "";
    private String caption = "";
    private String description = "";

    /**
     * Soft references let the garbage collector clear bitmaps under memory pressure, so a key that
     * is present can still yield null.
     */
    Map<String, SoftReference<Bitmap>> bitmapCache = new HashMap<>();


    public ImageCache(){
        // This replaces the empty-string initial value with ScreenUtil.imageCacheDir on every
        // construction.
        defaultValue = ScreenUtil.imageCacheDir;
    }
}

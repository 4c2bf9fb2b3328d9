/*
 * Loads typefaces from an AssetManager and keeps them in an LRU cache of at most 25 entries keyed
 * by asset path, so a path read once comes from memory until it is evicted.
 */
package com.landanex.dev.PipCameraFrame.textclasses;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import androidx.collection.LruCache;

public class nerd_TypefaceManager {
    Context context;
    private final LruCache<String, Typeface> mCache;
    private final AssetManager mAssetManager;

    public nerd_TypefaceManager(AssetManager assetManager, Context context) {
        this.mAssetManager = assetManager;
        this.mCache = new LruCache<>(25);
        this.context = context;
    }

    /**
     * A miss reads the font file and caches it; a hit returns the same Typeface object as before.
     */
    private Typeface getTypeface(String assetPath) {
        Typeface typeface = this.mCache.get(assetPath);
        if (typeface != null) {
            return typeface;
        }
        typeface = Typeface.createFromAsset(this.mAssetManager, assetPath);
        this.mCache.put(assetPath, typeface);
        return typeface;
    }
}

/*
 * Loads asset images as BitmapDrawables on one background thread and keeps each in an in-memory
 * map keyed by asset path, shared by one lazily made instance. loadDrawable checks the map under
 * its lock and returns a hit at once. On a miss it queues a decode, stores the result in the map,
 * then posts the callback to the main looper. Callers must therefore handle a null return and wait
 * for the callback. No code here removes entries from the map.
 */
package com.mivorio.dev680484.app698774;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads photos from the assets off the main thread and keeps them in memory, one loader for the app.
 */
public final class ImageLoader {

    /**
     * Made on the first getInstance call and reused after; GalleryTest sets it back to null
     * through reflection so each test starts with an empty cache.
     */
    private static ImageLoader instance;

    private final AssetManager assets;
    private final Resources resources;
    private final Map<String, BitmapDrawable> cache = new HashMap<String, BitmapDrawable>();
    /**
     * A single worker thread, so decodes run one at a time in the order they were requested.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(Context context) {
        assets = context.getAssets();
        resources = context.getResources();
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context rather than the caller's, since the static instance
            // outlives any one screen.
            instance = new ImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached drawable at once; else null, and the callback gets it on the main thread
     * once it is decoded.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ImageLoadCallback callback) {
        synchronized (cache) {
            BitmapDrawable cached = cache.get(assetPath);
            if (cached != null) {
                return cached;
            }
        }
        // Two misses on the same path before the first decode ends both queue a decode; the later
        // put replaces the earlier drawable in the map.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream stream = assets.open(assetPath)) {
                    final BitmapDrawable drawable = new BitmapDrawable(resources, BitmapFactory.decodeStream(stream));
                    synchronized (cache) {
                        cache.put(assetPath, drawable);
                    }
                    // The callback sets views, so it is posted to the main thread rather than run
                    // on the worker.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onImageLoaded(drawable);
                        }
                    });
                } catch (IOException e) {
                    // When the asset cannot be opened, nothing is cached and the callback is not
                    // called, so the view keeps whatever it showed.
                    e.printStackTrace();
                }
            }
        });
        return null;
    }
}

/*
 * Loads asset pictures as a singleton that holds the application context. loadDrawable returns a
 * cached drawable at once. On a miss it starts a Glide load, caches the result and passes it to
 * the callback. The cache is counted in bytes up to an eighth of the heap.
 */
package com.mivorio.dev691939.app758079;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * The app's image loader: asset pictures decoded through Glide and kept in memory by asset path.
 */
public class ViewOptions {
    /**
     * Created once, inside the synchronized getInstance.
     */
    private static ViewOptions instance;

    private final Context context;
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String path, BitmapDrawable drawable) {
                    // Counts each entry in bytes, the same unit as the limit.
                    return drawable.getBitmap().getByteCount();
                }
            };

    private ViewOptions(Context context) {
        this.context = context;
    }

    public static synchronized ViewOptions getInstance(Context context) {
        if (instance == null) {
            // Holds the application context, so the singleton keeps no activity alive.
            instance = new ViewOptions(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Gives back the picture at once when it is in memory. Otherwise returns null and loads it,
     * handing it to the callback on the main thread.
     */
    public BitmapDrawable loadDrawable(final String path, final ThumbnailCallback callback) {
        BitmapDrawable cached = cache.get(path);
        if (cached != null) {
            return cached;
        }
        Glide.with(context).load(Uri.parse("file:///android_asset/" + path)).asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                        // Cached before the callback, so a later call for the same path hits the
                        // cache.
                        cache.put(path, drawable);
                        callback.onLoaded(drawable);
                    }
                });
        // null tells the caller to wait for the callback.
        return null;
    }
}

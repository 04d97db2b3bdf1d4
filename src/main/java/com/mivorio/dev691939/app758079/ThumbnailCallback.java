/*
 * Hands a picture loaded later to its ImageView, but only while the view's tag still names the
 * path it was created for.
 */
package com.mivorio.dev691939.app758079;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Receives a picture that ViewOptions loaded later, for a view whose tag names the path it waits
 * for. A view reused for another path since then keeps its picture.
 */
public class ThumbnailCallback {
    private final ImageView view;
    private final String path;

    public ThumbnailCallback(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    public void onLoaded(BitmapDrawable drawable) {
        // Once the tag is cleared or replaced, path.equals fails, so a stale load leaves the view
        // unchanged.
        if (path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}

package com.mivorio.dev680484.app698774;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Sets a loaded photo on its view, unless the view has since been bound to another photo.
 */
public class ImageLoadCallback {

    private final ImageView imageView;
    private final String path;

    public ImageLoadCallback(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    public void onImageLoaded(BitmapDrawable drawable) {
        // The tag holds the path the view was last bound to. A view recycled for another path
        // keeps its own image.
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // With the tag cleared, any later delivery for this path no longer matches and is
            // ignored.
            imageView.setTag(null);
        }
    }
}

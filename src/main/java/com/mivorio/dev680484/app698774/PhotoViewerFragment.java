/*
 * Builds one viewer page from arguments kept in its Bundle: path, title, caption and whether the
 * caption shows. onCreateView fills the title and caption and registers the photo for the
 * activity's context menu. It then asks the ImageLoader for the photo. A cached drawable is set at
 * once. Otherwise the path stays as the view's tag, and ImageLoadCallback sets the drawable later
 * only if the tag still matches. setCaptionVisible writes its choice back into the arguments, so a
 * view created afterwards starts in the same state.
 */
package com.mivorio.dev680484.app698774;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: a photo from the assets with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {

    /**
     * Argument keys; the Bundle carries the page's data when the fragment is recreated.
     */
    private static final String PATH = "path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTION_VISIBLE = "captionVisible";

    /**
     * Set by newInstance but not stored in the arguments, so after re-creation it is null and
     * onCreateView falls back to the shared loader.
     */
    private ImageLoader imageLoader;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean captionsVisible, ImageLoader imageLoader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(PATH, path);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTION_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View page = inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) page.findViewById(R.id.title)).setText(args.getString(TITLE));
        captionView = page.findViewById(R.id.caption);
        captionView.setText(args.getString(CAPTION));
        captionView.setVisibility(args.getBoolean(CAPTION_VISIBLE) ? View.VISIBLE : View.GONE);

        ImageView photo = page.findViewById(R.id.photo);
        getActivity().registerForContextMenu(photo);
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance(getActivity());
        }
        String path = args.getString(PATH);
        // The tag records which path this view is waiting for; the callback compares it before
        // setting the drawable.
        photo.setTag(path);
        BitmapDrawable drawable = imageLoader.loadDrawable(path, new ImageLoadCallback(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // Clearing the tag on a cache hit means a pending callback for the same path will not
            // set the drawable a second time.
            photo.setTag(null);
        }
        return page;
    }

    /**
     * Shows or hides the caption, fading it when animate is set; the choice is kept for a view made later.
     */
    public void setCaptionVisible(boolean visible, boolean animate) {
        // Assumes arguments exist, which holds for fragments made by newInstance.
        getArguments().putBoolean(CAPTION_VISIBLE, visible);
        // Before onCreateView there is no caption view; the stored argument alone carries the
        // choice until the view is built.
        if (captionView != null) {
            if (animate) {
                captionView.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        visible ? android.R.anim.fade_in : android.R.anim.fade_out));
            }
            captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}

/*
 * Shows one viewer page. newInstance stores the path, texts and caption flag in the arguments,
 * which survive recreation. The loader is kept only in a field, so onCreateView fetches the
 * singleton when it is missing. The photo's tag records the path the view is waiting for: a cache
 * hit shows the picture at once and clears the tag, otherwise ThumbnailCallback fills it in later.
 * setCaptionsVisible writes the arguments first, so a page made again keeps the choice, and then
 * updates the live view if there is one.
 */
package com.mivorio.dev691939.app758079;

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
 * One page of a viewer: the photo, with its title and caption. The photo opens the activity's
 * context menu. The captions' state is kept in the arguments, so a page made again keeps it.
 */
public class PhotoViewerFragment extends Fragment {
    /**
     * Argument keys; each is written in newInstance and read back in onCreateView.
     */
    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_VISIBLE = "captionsVisible";

    /**
     * Not saved in the arguments, so it is null after the system recreates the fragment.
     */
    private ViewOptions viewOptions;
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private View captions;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, ViewOptions viewOptions) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        // Set directly on the field, so recreation loses it; onCreateView covers that case.
        fragment.viewOptions = viewOptions;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(CAPTION));
        captions = view.findViewById(R.id.captions);
        // Restores the saved caption state, including changes made by setCaptionsVisible after
        // newInstance.
        captions.setVisibility(args.getBoolean(CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);

        // A page restored by the pager comes back without its loader.
        if (viewOptions == null) {
            viewOptions = ViewOptions.getInstance(getActivity());
        }
        String path = args.getString(ASSET_PATH);
        ImageView photo = view.findViewById(R.id.photo);
        // ThumbnailCallback sets the picture only while the tag still equals this path.
        photo.setTag(path);
        // Returns non-null only on a cache hit; on a miss the callback gets the picture later on
        // the main thread.
        BitmapDrawable drawable = viewOptions.loadDrawable(path, new ThumbnailCallback(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // Clearing the tag makes any earlier callback still pending for this view ignore its
            // result.
            photo.setTag(null);
        }
        // The context menu is registered with the hosting activity, so the activity builds and
        // handles the menu.
        getActivity().registerForContextMenu(photo);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view reference, so setCaptionsVisible then only updates the arguments.
        captions = null;
    }

    public void setCaptionsVisible(boolean visible, boolean animate) {
        // Written even when no view exists, so the next onCreateView uses it.
        getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
        // Acts only on a real change: asking for visible while the captions are already VISIBLE
        // does nothing, with no animation.
        if (captions != null && (captions.getVisibility() == View.VISIBLE) != visible) {
            if (animate) {
                captions.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        visible ? android.R.anim.fade_in : android.R.anim.fade_out));
            }
            captions.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}

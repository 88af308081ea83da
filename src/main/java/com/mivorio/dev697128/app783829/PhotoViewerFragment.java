/*
 * Builds one viewer page from its arguments and loads its photo through ImageLoader. A cache hit
 * is shown at once; a miss is left to an ImageLoadTask that checks the view's tag. Every change to
 * caption visibility is written to the arguments, so the current view and any view made later
 * follow the last setting.
 */
package com.mivorio.dev697128.app783829;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: the photo, and a caption panel with its title and caption. Path,
 * title, caption and captions state live in the arguments, so a recreated fragment keeps them.
 */
public class PhotoViewerFragment extends Fragment
{
    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";
    private static final long FADE_DURATION_MS = 300;

    /**
     * Null in a fragment that the system recreated; onCreateView then uses ImageLoader.getInstance.
     */
    private ImageLoader imageLoader;
    private View captionPanel;

    /**
     * The loader is kept only in the field, not in the Bundle, since ImageLoader is not
     * Parcelable.
     */
    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsVisible, ImageLoader loader)
    {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        fragment.imageLoader = loader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        captionPanel.setVisibility(args.getBoolean(ARG_CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);

        ImageView photo = view.findViewById(R.id.photo);
        // A long press opens the activity's context menu.
        getActivity().registerForContextMenu(photo);
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance(getContext());
        }
        String path = args.getString(ARG_ASSET_PATH);
        // Tagged before loadDrawable, since a started task compares the tag with path when it
        // finishes.
        photo.setTag(path);
        BitmapDrawable drawable = imageLoader.loadDrawable(path, new ImageLoadTask(photo, path));
        // On a cache hit no task was started, so the tag is cleared here to mark the view as
        // loaded, just as ImageLoadTask does after a miss.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Dropping the panel means setCaptionsVisible only records the state while the fragment
        // has no view, and the old view is not held.
        captionPanel = null;
    }

    /**
     * Shows or hides the caption panel; animate fades it. Before the view exists, the state is
     * kept for when it is made.
     */
    public void setCaptionsVisible(boolean visible, boolean animate)
    {
        // Written first, even when there is no view, so onCreateView reads the latest state; the
        // arguments Bundle survives recreation.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        if (captionPanel == null) {
            return;
        }
        if (animate) {
            // Fades from transparent to opaque when showing, and the reverse when hiding, over 300
            // ms.
            AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(FADE_DURATION_MS);
            captionPanel.startAnimation(fade);
        }
        // Visibility changes at once; the animation only draws the fade.
        captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}

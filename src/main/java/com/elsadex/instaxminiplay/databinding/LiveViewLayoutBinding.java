/*
 * Binds the live view layout to a typed holder. The layout has a RelativeLayout root containing a
 * frame layout, an image view, a capture loading image and an MjpegView. bind resolves the four
 * children and returns a holder whose relativeLayout field is the root itself, so getRoot and
 * relativeLayout yield the same object.
 */
package com.elsadex.instaxminiplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsadex.instaxminiplay.R;
import com.elsadex.instaxminiplay.components.viewfinder.MjpegView;

public final class LiveViewLayoutBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final ImageView captureLoadingView;
    @NonNull
    public final FrameLayout frameLayout;
    @NonNull
    public final ImageView imageView;
    /**
     * The child under R.id.mjpeg_live_view must be an MjpegView, or the assignment in bind throws
     * ClassCastException.
     */
    @NonNull
    public final MjpegView mjpegLiveView;
    /**
     * Same object as rootView; bind never looks it up by id.
     */
    @NonNull
    public final RelativeLayout relativeLayout;

    private LiveViewLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView captureLoadingView,
            @NonNull FrameLayout frameLayout, @NonNull ImageView imageView, @NonNull MjpegView mjpegLiveView,
            @NonNull RelativeLayout relativeLayout) {
        this.rootView = rootView;
        this.captureLoadingView = captureLoadingView;
        this.frameLayout = frameLayout;
        this.imageView = imageView;
        this.mjpegLiveView = mjpegLiveView;
        this.relativeLayout = relativeLayout;
    }

    @NonNull
    public static LiveViewLayoutBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static LiveViewLayoutBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup container, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.live_view_layout, container, false);
        if (z) {
            container.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static LiveViewLayoutBinding bind(@NonNull View rootView) {
        int id = R.id.captureLoadingView;
        ImageView captureLoadingView = ViewBindings.findChildViewById(rootView, id);
        if (captureLoadingView != null) {
            id = R.id.frameLayout;
            FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
            if (frameLayout != null) {
                id = R.id.imageView;
                ImageView imageView = ViewBindings.findChildViewById(rootView, id);
                if (imageView != null) {
                    // If this lookup fails, id still holds R.id.imageView, so the assignment below
                    // is what makes the message name mjpeg_live_view rather than imageView.
                    MjpegView mjpegLiveView = ViewBindings.findChildViewById(rootView, R.id.mjpeg_live_view);
                    if (mjpegLiveView != null) {
                        // The root is cast only after all four children are found, so a missing
                        // child is reported before a wrong root type.
                        RelativeLayout relativeLayout = (RelativeLayout) rootView;
                        return new LiveViewLayoutBinding(relativeLayout, captureLoadingView,
                                frameLayout, imageView, mjpegLiveView, relativeLayout);
                    }
                    id = R.id.mjpeg_live_view;
                }
            }
        }
        // Reached only when one of the four lookups returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}

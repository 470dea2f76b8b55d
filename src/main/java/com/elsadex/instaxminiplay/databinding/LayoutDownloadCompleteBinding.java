/*
 * Binds the download-complete layout to a typed holder. The layout has a title and content text, a
 * success image and an error image, an inner imageLayout, and four guidelines bounding the
 * content. inflate produces the root view, and bind resolves all nine children by id in a fixed
 * order, building the holder only after every one is found. Both downloadComplete and
 * downloadError are required, so neither can be dropped from the layout without breaking bind.
 */
package com.elsadex.instaxminiplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsadex.instaxminiplay.R;

public final class LayoutDownloadCompleteBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final TextView contentText;
    @NonNull
    public final ImageView downloadComplete;
    @NonNull
    public final ImageView downloadError;
    /**
     * The guidelines are held as views, so each must exist under its id for bind to succeed, even
     * though they only position other views.
     */
    @NonNull
    public final Guideline guidelineBottom;
    @NonNull
    public final Guideline guidelineLeft;
    @NonNull
    public final Guideline guidelineRight;
    @NonNull
    public final Guideline guidelineTop;
    @NonNull
    public final ConstraintLayout imageLayout;
    @NonNull
    public final TextView titleText;

    private LayoutDownloadCompleteBinding(@NonNull ConstraintLayout rootView, @NonNull TextView contentText,
            @NonNull ImageView downloadComplete, @NonNull ImageView downloadError, @NonNull Guideline guidelineBottom,
            @NonNull Guideline guidelineLeft, @NonNull Guideline guidelineRight, @NonNull Guideline guidelineTop,
            @NonNull ConstraintLayout imageLayout, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.contentText = contentText;
        this.downloadComplete = downloadComplete;
        this.downloadError = downloadError;
        this.guidelineBottom = guidelineBottom;
        this.guidelineLeft = guidelineLeft;
        this.guidelineRight = guidelineRight;
        this.guidelineTop = guidelineTop;
        this.imageLayout = imageLayout;
        this.titleText = titleText;
    }

    @NonNull
    public static LayoutDownloadCompleteBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static LayoutDownloadCompleteBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup container, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.layout_download_complete, container, false);
        if (z) {
            container.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static LayoutDownloadCompleteBinding bind(@NonNull View rootView) {
        int id = R.id.contentText;
        TextView contentText = ViewBindings.findChildViewById(rootView, id);
        if (contentText != null) {
            id = R.id.downloadComplete;
            ImageView downloadComplete = ViewBindings.findChildViewById(rootView, id);
            if (downloadComplete != null) {
                id = R.id.downloadError;
                ImageView downloadError = ViewBindings.findChildViewById(rootView, id);
                if (downloadError != null) {
                    id = R.id.guideline_bottom;
                    Guideline guidelineBottom = ViewBindings.findChildViewById(rootView, id);
                    if (guidelineBottom != null) {
                        id = R.id.guideline_left;
                        Guideline guidelineLeft = ViewBindings.findChildViewById(rootView, id);
                        if (guidelineLeft != null) {
                            id = R.id.guideline_right;
                            Guideline guidelineRight = ViewBindings.findChildViewById(rootView, id);
                            if (guidelineRight != null) {
                                id = R.id.guideline_top;
                                Guideline guidelineTop = ViewBindings.findChildViewById(rootView, id);
                                if (guidelineTop != null) {
                                    id = R.id.imageLayout;
                                    ConstraintLayout imageLayout = ViewBindings.findChildViewById(rootView, id);
                                    if (imageLayout != null) {
                                        id = R.id.titleText;
                                        TextView titleText = ViewBindings.findChildViewById(rootView, id);
                                        if (titleText != null) {
                                            // Reached only when all nine lookups succeeded; the
                                            // root is cast to ConstraintLayout without a check, so
                                            // a root of another type throws ClassCastException.
                                            return new LayoutDownloadCompleteBinding((ConstraintLayout) rootView, contentText, downloadComplete, downloadError, guidelineBottom,
                                                    guidelineLeft, guidelineRight, guidelineTop, imageLayout, titleText);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: with the four guidelines present but imageLayout absent, id was last set to
        // R.id.imageLayout, so the message names that resource.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}

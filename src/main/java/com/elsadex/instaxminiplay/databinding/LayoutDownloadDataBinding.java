/*
 * Binds the download-in-progress layout to a typed holder. The layout has a title and content
 * text, a cancel button, a progress bar with a companion image and a progress text, an inner
 * imageLayout, and seven guidelines. inflate produces the root view, and bind checks all fourteen
 * children in a fixed order, building the holder only when each one exists. Callers then reach
 * every view through its public field.
 */
package com.elsadex.instaxminiplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsadex.instaxminiplay.R;

public final class LayoutDownloadDataBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final Button btnCancel;
    @NonNull
    public final TextView contentText;
    @NonNull
    public final Guideline guidelineBottom;
    /**
     * guidelineButtonLeft, guidelineButtonRight and guidelineCancel are bound like the outer four,
     * so they are also required children of the layout.
     */
    @NonNull
    public final Guideline guidelineButtonLeft;
    @NonNull
    public final Guideline guidelineButtonRight;
    @NonNull
    public final Guideline guidelineCancel;
    @NonNull
    public final Guideline guidelineLeft;
    @NonNull
    public final Guideline guidelineRight;
    @NonNull
    public final Guideline guidelineTop;
    @NonNull
    public final ConstraintLayout imageLayout;
    /**
     * progressBar and progressBarGif are separate required views; bind does not tie one to the
     * other, so both must stay in the layout.
     */
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final ImageView progressBarGif;
    @NonNull
    public final TextView progressText;
    @NonNull
    public final TextView titleText;

    private LayoutDownloadDataBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCancel,
            @NonNull TextView contentText, @NonNull Guideline guidelineBottom, @NonNull Guideline guidelineButtonLeft,
            @NonNull Guideline guidelineButtonRight, @NonNull Guideline guidelineCancel,
            @NonNull Guideline guidelineLeft, @NonNull Guideline guidelineRight, @NonNull Guideline guidelineTop,
            @NonNull ConstraintLayout imageLayout, @NonNull ProgressBar progressBar, @NonNull ImageView progressBarGif,
            @NonNull TextView progressText, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.contentText = contentText;
        this.guidelineBottom = guidelineBottom;
        this.guidelineButtonLeft = guidelineButtonLeft;
        this.guidelineButtonRight = guidelineButtonRight;
        this.guidelineCancel = guidelineCancel;
        this.guidelineLeft = guidelineLeft;
        this.guidelineRight = guidelineRight;
        this.guidelineTop = guidelineTop;
        this.imageLayout = imageLayout;
        this.progressBar = progressBar;
        this.progressBarGif = progressBarGif;
        this.progressText = progressText;
        this.titleText = titleText;
    }

    @NonNull
    public static LayoutDownloadDataBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static LayoutDownloadDataBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup container, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.layout_download_data, container, false);
        if (z) {
            container.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static LayoutDownloadDataBinding bind(@NonNull View rootView) {
        int id = R.id.btnCancel;
        // ViewBindings.findChildViewById searches below the root, not the root itself, so an id
        // placed on the root view would not be found.
        Button btnCancel = ViewBindings.findChildViewById(rootView, id);
        if (btnCancel != null) {
            id = R.id.contentText;
            TextView contentText = ViewBindings.findChildViewById(rootView, id);
            if (contentText != null) {
                // The guideline lookups use underscored resource ids such as
                // R.id.guideline_button_left, while the fields use camel case names.
                id = R.id.guideline_bottom;
                Guideline guidelineBottom = ViewBindings.findChildViewById(rootView, id);
                if (guidelineBottom != null) {
                    id = R.id.guideline_button_left;
                    Guideline guidelineButtonLeft = ViewBindings.findChildViewById(rootView, id);
                    if (guidelineButtonLeft != null) {
                        id = R.id.guideline_button_right;
                        Guideline guidelineButtonRight = ViewBindings.findChildViewById(rootView, id);
                        if (guidelineButtonRight != null) {
                            id = R.id.guideline_cancel;
                            Guideline guidelineCancel = ViewBindings.findChildViewById(rootView, id);
                            if (guidelineCancel != null) {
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
                                                id = R.id.progressBar;
                                                ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
                                                if (progressBar != null) {
                                                    id = R.id.progressBarGif;
                                                    ImageView progressBarGif = ViewBindings.findChildViewById(rootView, id);
                                                    if (progressBarGif != null) {
                                                        id = R.id.progressText;
                                                        TextView progressText = ViewBindings.findChildViewById(rootView, id);
                                                        if (progressText != null) {
                                                            id = R.id.titleText;
                                                            TextView titleText = ViewBindings.findChildViewById(rootView, id);
                                                            if (titleText != null) {
                                                                // The cast to ConstraintLayout is unchecked; a root
                                                                // of another type throws ClassCastException here,
                                                                // only after all fourteen children were found.
                                                                return new LayoutDownloadDataBinding((ConstraintLayout) rootView, btnCancel, contentText, guidelineBottom,
                                                                        guidelineButtonLeft, guidelineButtonRight, guidelineCancel, guidelineLeft,
                                                                        guidelineRight, guidelineTop, imageLayout, progressBar, progressBarGif, progressText,
                                                                        titleText);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The message joins a fixed prefix with the full resource name that getResourceName
        // returns for id.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the same root that was passed to bind.
        return rootView;
    }
}

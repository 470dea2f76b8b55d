/*
 * Binds the background layout to a typed holder rooted at a ConstraintLayout, whose single
 * required child is the image view imageView3.
 */
package com.elsadex.instaxminiplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsadex.instaxminiplay.R;

public final class LayoutBackgroundBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final ImageView imageView3;

    private LayoutBackgroundBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView3) {
        this.rootView = rootView;
        this.imageView3 = imageView3;
    }

    @NonNull
    public static LayoutBackgroundBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static LayoutBackgroundBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup container, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.layout_background, container, false);
        if (z) {
            container.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static LayoutBackgroundBinding bind(@NonNull View rootView) {
        int id = R.id.imageView3;
        ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
        if (imageView3 != null) {
            return new LayoutBackgroundBinding((ConstraintLayout) rootView, imageView3);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}

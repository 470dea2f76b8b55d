/*
 * Binds the FrameLayout root of print_gallery_item_layout to its one required child. inflate
 * builds the layout and passes it to bind, which throws naming capturedImage if that child is
 * absent, so a returned binding always holds both views.
 */
package com.elsadex.instaxminiplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsadex.instaxminiplay.R;

/**
 * Typed references to the views of print_gallery_item_layout.
 */
public final class PrintGalleryItemLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView capturedImage;

  private PrintGalleryItemLayoutBinding(@NonNull FrameLayout rootView, @NonNull ImageView capturedImage) {
    this.rootView = rootView;
    this.capturedImage = capturedImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrintGalleryItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrintGalleryItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the item root; when asked, attaching is done by
    // addView afterwards.
    View root = inflater.inflate(R.layout.print_gallery_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrintGalleryItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    // With one lookup the block has a single exit to the throw, and id can only be
    // R.id.capturedImage there.
    missingId: {
      id = R.id.capturedImage;
      ImageView capturedImage = ViewBindings.findChildViewById(rootView, id);
      if (capturedImage == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a FrameLayout.
      return new PrintGalleryItemLayoutBinding((FrameLayout) rootView, capturedImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

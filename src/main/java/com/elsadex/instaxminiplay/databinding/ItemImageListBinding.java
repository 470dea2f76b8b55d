/*
 * Holds a typed reference to the single thumbnail image of an image-list item whose root is a
 * SquareRelativeLayout. inflate builds the item layout and hands its root to bind, which can also
 * bind an existing tree. bind throws, naming the id, when the thumbnail is missing.
 */
package com.elsadex.instaxminiplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsadex.instaxminiplay.R;

import jp.co.elsadex.imagepickerlibrary.SquareRelativeLayout;

public final class ItemImageListBinding implements ViewBinding {
  @NonNull
  private final SquareRelativeLayout rootView;

  @NonNull
  public final ImageView imgThumbnail;

  private ItemImageListBinding(@NonNull SquareRelativeLayout rootView,
      @NonNull ImageView imgThumbnail) {
    this.rootView = rootView;
    this.imgThumbnail = imgThumbnail;
  }

  @Override
  @NonNull
  public SquareRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImageListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters are not resolved against a container, and the
    // view stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so bind receives this item's own root. parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.item_image_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImageListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      id = R.id.imgThumbnail;
      ImageView imgThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (imgThumbnail == null) {
        break missingId;
      }

      // The root is cast to SquareRelativeLayout, so a tree with a different root type throws
      // ClassCastException here.
      return new ItemImageListBinding((SquareRelativeLayout) rootView, imgThumbnail);
    }
    // Only imgThumbnail can be missing, so the message always ends in
    // com.elsadex.instaxminiplay:id/imgThumbnail.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

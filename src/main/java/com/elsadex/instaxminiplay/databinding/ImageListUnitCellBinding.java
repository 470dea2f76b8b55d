/*
 * Holds typed references to the five named child views of an image-list cell: two images, a date
 * text, a text named deleted, and a gift icon. inflate builds the cell layout and passes its root
 * to bind, which can also bind an existing tree. bind fills every field before construction and
 * throws naming the first id it cannot find, so no field of a returned instance is null.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsadex.instaxminiplay.R;

public final class ImageListUnitCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView capturedImage;

  @NonNull
  public final ImageView capturedImageState;

  @NonNull
  public final TextView dateOfPic;

  @NonNull
  public final TextView deleted;

  @NonNull
  public final ImageView giftIcon;

  private ImageListUnitCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView capturedImage, @NonNull ImageView capturedImageState,
      @NonNull TextView dateOfPic, @NonNull TextView deleted, @NonNull ImageView giftIcon) {
    // Called only from bind once every child has been found. The fields are final and never
    // reassigned.
    this.rootView = rootView;
    this.capturedImage = capturedImage;
    this.capturedImageState = capturedImageState;
    this.dateOfPic = dateOfPic;
    this.deleted = deleted;
    this.giftIcon = giftIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageListUnitCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent leaves the root's layout parameters unresolved and the view unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageListUnitCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps bind working on the cell's own root. Adding to
    // parent happens afterwards, and parent must then be non-null.
    View root = inflater.inflate(R.layout.image_list_unit_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageListUnitCellBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    // Lookups follow field order. If both capturedImageState and giftIcon are missing, id holds
    // R.id.capturedImageState at the break, and only that id is reported.
    missingId: {
      id = R.id.capturedImage;
      ImageView capturedImage = ViewBindings.findChildViewById(rootView, id);
      if (capturedImage == null) {
        break missingId;
      }

      id = R.id.capturedImageState;
      ImageView capturedImageState = ViewBindings.findChildViewById(rootView, id);
      if (capturedImageState == null) {
        break missingId;
      }

      id = R.id.dateOfPic;
      TextView dateOfPic = ViewBindings.findChildViewById(rootView, id);
      if (dateOfPic == null) {
        break missingId;
      }

      id = R.id.deleted;
      TextView deleted = ViewBindings.findChildViewById(rootView, id);
      if (deleted == null) {
        break missingId;
      }

      id = R.id.giftIcon;
      ImageView giftIcon = ViewBindings.findChildViewById(rootView, id);
      if (giftIcon == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a tree with any other root type throws
      // ClassCastException at this point.
      return new ImageListUnitCellBinding((ConstraintLayout) rootView, capturedImage,
          capturedImageState, dateOfPic, deleted, giftIcon);
    }
    // getResourceName gives the package:type/entry form, for example
    // com.elsadex.instaxminiplay:id/deleted when the deleted view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

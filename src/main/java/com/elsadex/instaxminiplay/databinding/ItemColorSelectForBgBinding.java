/*
 * Holds typed references to a colour-choice item's two image views, colorIcon and focusTickIcon,
 * under a ConstraintLayout root. inflate builds the item layout and passes its root to bind, and
 * bind also accepts an existing tree. bind fills both fields before construction and throws,
 * naming the missing id, if either view is absent.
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

public final class ItemColorSelectForBgBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView colorIcon;

  @NonNull
  public final ImageView focusTickIcon;

  private ItemColorSelectForBgBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView colorIcon, @NonNull ImageView focusTickIcon) {
    this.rootView = rootView;
    this.colorIcon = colorIcon;
    this.focusTickIcon = focusTickIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemColorSelectForBgBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent leaves the root without container-derived layout parameters and
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemColorSelectForBgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind gets this item's root. If attachToParent is true, parent must
    // be non-null for the addView call.
    View root = inflater.inflate(R.layout.item_color_select_for_bg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemColorSelectForBgBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    // colorIcon is checked before focusTickIcon. When both are missing, only the colorIcon id
    // reaches the exception.
    missingId: {
      id = R.id.colorIcon;
      ImageView colorIcon = ViewBindings.findChildViewById(rootView, id);
      if (colorIcon == null) {
        break missingId;
      }

      id = R.id.focusTickIcon;
      ImageView focusTickIcon = ViewBindings.findChildViewById(rootView, id);
      if (focusTickIcon == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here.
      return new ItemColorSelectForBgBinding((ConstraintLayout) rootView, colorIcon, focusTickIcon);
    }
    // A missing focusTickIcon produces a message ending in
    // com.elsadex.instaxminiplay:id/focusTickIcon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

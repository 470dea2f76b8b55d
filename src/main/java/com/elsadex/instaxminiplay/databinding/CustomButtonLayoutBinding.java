/*
 * Binds the custom button layout: a ConstraintLayout root holding a TextView and an ImageView.
 * inflate builds the tree and passes it to bind, which requires both ids and throws a
 * NullPointerException naming the first one absent.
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

public final class CustomButtonLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView FrameOrderIndication;

  @NonNull
  public final ImageView imageView;

  /**
   * Private constructor; bind supplies both views only after confirming they exist.
   */
  private CustomButtonLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView FrameOrderIndication, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.FrameOrderIndication = FrameOrderIndication;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomButtonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout's own root; when attachToParent is true, the
    // parent must be non-null for addView to succeed.
    View root = inflater.inflate(R.layout.custom_button_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomButtonLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Because id is reassigned before each lookup, a break here leaves the missing view's id for
    // the message after the block; with both views absent, FrameOrderIndication is the one
    // reported.
    missingId: {
      id = R.id.FrameOrderIndication;
      TextView FrameOrderIndication = ViewBindings.findChildViewById(rootView, id);
      if (FrameOrderIndication == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      return new CustomButtonLayoutBinding((ConstraintLayout) rootView, FrameOrderIndication,
          imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

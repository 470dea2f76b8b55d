/*
 * Holds typed references to the five named child views of one inflated frame-list cell, so callers
 * can reach them without repeated id lookups. An instance comes from one of two paths. inflate
 * builds the cell's view tree and passes its root to bind. bind can also be called directly on a
 * view tree that already exists. Because bind resolves every child before the private constructor
 * runs, a returned object never holds a null field, and a layout that lacks an expected id fails
 * at once with an exception that names it.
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

public final class FrameListUnitCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView FrameOrderIndication;

  @NonNull
  public final ImageView capturedImage;

  @NonNull
  public final ImageView createFrame;

  @NonNull
  public final TextView dateOfPic;

  @NonNull
  public final ImageView newFrameIndication;

  private FrameListUnitCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView FrameOrderIndication, @NonNull ImageView capturedImage,
      @NonNull ImageView createFrame, @NonNull TextView dateOfPic,
      @NonNull ImageView newFrameIndication) {
    // Fields are assigned only here, and only bind calls this constructor, so each instance is
    // fully populated at creation and never changes afterwards.
    this.rootView = rootView;
    this.FrameOrderIndication = FrameOrderIndication;
    this.capturedImage = capturedImage;
    this.createFrame = createFrame;
    this.dateOfPic = dateOfPic;
    this.newFrameIndication = newFrameIndication;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameListUnitCellBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the cell's root layout parameters are not resolved against any container,
    // and the view is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrameListUnitCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes attachToRoot false, so parent only supplies layout parameters.
    // Attaching is done separately by addView, which is why bind receives the cell's own root
    // rather than the parent. parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.frame_list_unit_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameListUnitCellBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    // Children are checked in a fixed order. For example, if capturedImage is absent, id still
    // holds R.id.capturedImage at the break, and createFrame, dateOfPic and newFrameIndication are
    // never looked up.
    missingId: {
      id = R.id.FrameOrderIndication;
      TextView FrameOrderIndication = ViewBindings.findChildViewById(rootView, id);
      if (FrameOrderIndication == null) {
        break missingId;
      }

      id = R.id.capturedImage;
      ImageView capturedImage = ViewBindings.findChildViewById(rootView, id);
      if (capturedImage == null) {
        break missingId;
      }

      id = R.id.createFrame;
      ImageView createFrame = ViewBindings.findChildViewById(rootView, id);
      if (createFrame == null) {
        break missingId;
      }

      id = R.id.dateOfPic;
      TextView dateOfPic = ViewBindings.findChildViewById(rootView, id);
      if (dateOfPic == null) {
        break missingId;
      }

      id = R.id.newFrameIndication;
      ImageView newFrameIndication = ViewBindings.findChildViewById(rootView, id);
      if (newFrameIndication == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout here, so binding a tree with a different root type
      // throws ClassCastException after all five children were found.
      return new FrameListUnitCellBinding((ConstraintLayout) rootView, FrameOrderIndication,
          capturedImage, createFrame, dateOfPic, newFrameIndication);
    }
    // getResourceName returns the package:type/entry form, so a missing dateOfPic produces a
    // message ending in com.elsadex.instaxminiplay:id/dateOfPic.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

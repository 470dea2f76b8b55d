/*
 * Holds typed references to a frame view layout: four guidelines, two image views, and the root
 * ConstraintLayout. The root is exposed both by getRoot and by the imgFrameView field. inflate
 * builds the tree from the frame view layout and hands its root to bind, and bind can also be
 * applied to a tree that already exists. bind looks up each required child in turn, stops at the
 * first one missing and reports it by resource name. Every instance it builds therefore has all
 * fields non-null, and imgFrameView is the same object as the root.
 */
package com.elsadex.instaxminiplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsadex.instaxminiplay.R;

public final class FrameViewLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guidelineCardImageBottom;

  @NonNull
  public final Guideline guidelineCardImageLeft;

  @NonNull
  public final Guideline guidelineCardImageRight;

  @NonNull
  public final Guideline guidelineCardImageTop;

  /**
   * Refers to the same object as rootView, so a change made through this field also changes what
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout imgFrameView;

  @NonNull
  public final ImageView selectedImageView;

  @NonNull
  public final ImageView selectedImageViewBackground;

  /**
   * Only bind calls this constructor, passing the root twice, as rootView and as imgFrameView.
   */
  private FrameViewLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guidelineCardImageBottom, @NonNull Guideline guidelineCardImageLeft,
      @NonNull Guideline guidelineCardImageRight, @NonNull Guideline guidelineCardImageTop,
      @NonNull ConstraintLayout imgFrameView, @NonNull ImageView selectedImageView,
      @NonNull ImageView selectedImageViewBackground) {
    this.rootView = rootView;
    this.guidelineCardImageBottom = guidelineCardImageBottom;
    this.guidelineCardImageLeft = guidelineCardImageLeft;
    this.guidelineCardImageRight = guidelineCardImageRight;
    this.guidelineCardImageTop = guidelineCardImageTop;
    this.imgFrameView = imgFrameView;
    this.selectedImageView = selectedImageView;
    this.selectedImageViewBackground = selectedImageViewBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout parameters are not generated from a container, and the
    // view is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrameViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false so that bind receives the frame layout's own root. When
    // attachToParent is true, the root is added to parent afterwards, and parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.frame_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameViewLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    // Lookups run in field order, with the four guidelines first. A layout missing both
    // guidelineCardImageTop and selectedImageView therefore reports only guidelineCardImageTop.
    missingId: {
      id = R.id.guidelineCardImageBottom;
      Guideline guidelineCardImageBottom = ViewBindings.findChildViewById(rootView, id);
      if (guidelineCardImageBottom == null) {
        break missingId;
      }

      id = R.id.guidelineCardImageLeft;
      Guideline guidelineCardImageLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidelineCardImageLeft == null) {
        break missingId;
      }

      id = R.id.guidelineCardImageRight;
      Guideline guidelineCardImageRight = ViewBindings.findChildViewById(rootView, id);
      if (guidelineCardImageRight == null) {
        break missingId;
      }

      id = R.id.guidelineCardImageTop;
      Guideline guidelineCardImageTop = ViewBindings.findChildViewById(rootView, id);
      if (guidelineCardImageTop == null) {
        break missingId;
      }

      // The root layout itself is the frame view.
      ConstraintLayout imgFrameView = (ConstraintLayout) rootView;

      // imgFrameView is not searched for and cannot be missing, so no id is recorded for it, and
      // the checks resume with the two image views.
      id = R.id.selectedImageView;
      ImageView selectedImageView = ViewBindings.findChildViewById(rootView, id);
      if (selectedImageView == null) {
        break missingId;
      }

      id = R.id.selectedImageViewBackground;
      ImageView selectedImageViewBackground = ViewBindings.findChildViewById(rootView, id);
      if (selectedImageViewBackground == null) {
        break missingId;
      }

      // Both the first and sixth arguments are the same cast root. A root that is not a
      // ConstraintLayout would already have failed on the cast above.
      return new FrameViewLayoutBinding((ConstraintLayout) rootView, guidelineCardImageBottom,
          guidelineCardImageLeft, guidelineCardImageRight, guidelineCardImageTop, imgFrameView,
          selectedImageView, selectedImageViewBackground);
    }
    // The id left in place by the break is turned into its package:type/entry name. A missing
    // selectedImageView, for example, gives a message ending in
    // com.elsadex.instaxminiplay:id/selectedImageView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

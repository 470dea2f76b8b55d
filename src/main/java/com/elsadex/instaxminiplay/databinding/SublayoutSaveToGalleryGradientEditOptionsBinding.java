/*
 * Binds the three required seek bars of sublayout_save_to_gallery_gradient_edit_options under a
 * ConstraintLayout root. inflate builds the layout and passes it to bind. bind finds the
 * brightness, hue and saturation bars in that order and throws naming the first one absent. A
 * returned binding holds all three bars, with no range, progress or listener set here.
 */
package com.elsadex.instaxminiplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsadex.instaxminiplay.R;

/**
 * Typed references to the views of sublayout_save_to_gallery_gradient_edit_options, a sub-layout that
 * ActivitySaveToGalleryEditScreenBinding binds through its include.
 */
public final class SublayoutSaveToGalleryGradientEditOptionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as AppCompatSeekBar, so the layout must declare a view of that class or a subclass under
   * this id, or the assignment after lookup throws ClassCastException.
   */
  @NonNull
  public final AppCompatSeekBar gradientBrightnessSeekBarSaveToGallery;

  @NonNull
  public final AppCompatSeekBar gradientHueSeekBarSaveToGallery;

  @NonNull
  public final AppCompatSeekBar gradientSaturationSeekBarSaveToGallery;

  /**
   * Reached only from bind, after all three lookups returned non-null.
   */
  private SublayoutSaveToGalleryGradientEditOptionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatSeekBar gradientBrightnessSeekBarSaveToGallery,
      @NonNull AppCompatSeekBar gradientHueSeekBarSaveToGallery,
      @NonNull AppCompatSeekBar gradientSaturationSeekBarSaveToGallery) {
    this.rootView = rootView;
    this.gradientBrightnessSeekBarSaveToGallery = gradientBrightnessSeekBarSaveToGallery;
    this.gradientHueSeekBarSaveToGallery = gradientHueSeekBarSaveToGallery;
    this.gradientSaturationSeekBarSaveToGallery = gradientSaturationSeekBarSaveToGallery;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SublayoutSaveToGalleryGradientEditOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // The returned root is unattached; the caller adds it to a view tree before it can be shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SublayoutSaveToGalleryGradientEditOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the sub-layout root; the root joins parent only through
    // addView, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.sublayout_save_to_gallery_gradient_edit_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SublayoutSaveToGalleryGradientEditOptionsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      // If the hue and saturation bars are both missing, id is left at the hue bar, the second
      // lookup, and saturation is never searched.
      id = R.id.gradientBrightnessSeekBarSaveToGallery;
      AppCompatSeekBar gradientBrightnessSeekBarSaveToGallery = ViewBindings.findChildViewById(rootView, id);
      if (gradientBrightnessSeekBarSaveToGallery == null) {
        break missingId;
      }

      id = R.id.gradientHueSeekBarSaveToGallery;
      AppCompatSeekBar gradientHueSeekBarSaveToGallery = ViewBindings.findChildViewById(rootView, id);
      if (gradientHueSeekBarSaveToGallery == null) {
        break missingId;
      }

      id = R.id.gradientSaturationSeekBarSaveToGallery;
      AppCompatSeekBar gradientSaturationSeekBarSaveToGallery = ViewBindings.findChildViewById(rootView, id);
      if (gradientSaturationSeekBarSaveToGallery == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other root throws ClassCastException.
      return new SublayoutSaveToGalleryGradientEditOptionsBinding((ConstraintLayout) rootView, gradientBrightnessSeekBarSaveToGallery, gradientHueSeekBarSaveToGallery, gradientSaturationSeekBarSaveToGallery);
    }
    // Only a break gets here; the resource name of the failed id goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

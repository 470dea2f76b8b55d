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
import com.elsadex.instaxminiplay.components.CustomImageView;

/**
 * Typed references to the views of sublayout_save_to_gallery_image_edit_preview, a sub-layout that
 * ActivitySaveToGalleryEditScreenBinding binds through its include.
 */
public final class SublayoutSaveToGalleryImageEditPreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View previewBackgroundColor;

  @NonNull
  public final CustomImageView previewBackgroundImage;

  @NonNull
  public final ImageView printedImagePreview;

  private SublayoutSaveToGalleryImageEditPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull View previewBackgroundColor,
      @NonNull CustomImageView previewBackgroundImage,
      @NonNull ImageView printedImagePreview) {
    this.rootView = rootView;
    this.previewBackgroundColor = previewBackgroundColor;
    this.previewBackgroundImage = previewBackgroundImage;
    this.printedImagePreview = printedImagePreview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SublayoutSaveToGalleryImageEditPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SublayoutSaveToGalleryImageEditPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sublayout_save_to_gallery_image_edit_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SublayoutSaveToGalleryImageEditPreviewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      id = R.id.previewBackgroundColor;
      View previewBackgroundColor = ViewBindings.findChildViewById(rootView, id);
      if (previewBackgroundColor == null) {
        break missingId;
      }

      id = R.id.previewBackgroundImage;
      CustomImageView previewBackgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (previewBackgroundImage == null) {
        break missingId;
      }

      id = R.id.printedImagePreview;
      ImageView printedImagePreview = ViewBindings.findChildViewById(rootView, id);
      if (printedImagePreview == null) {
        break missingId;
      }

      return new SublayoutSaveToGalleryImageEditPreviewBinding((ConstraintLayout) rootView, previewBackgroundColor, previewBackgroundImage, printedImagePreview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the save-to-gallery edit screen layout: four guidelines, three nested ConstraintLayout
 * containers, a progress bar, and four included sub-layouts exposed as their own binding objects
 * rather than raw views. bind looks up each child by id in a fixed order. For an included
 * sub-layout it first finds the include's root view, then hands it to that sub-binding's bind and
 * stores the result. Any missing id stops the search and ends in a NullPointerException naming
 * that id, so every field of a returned instance is non-null.
 */
package com.elsadex.instaxminiplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsadex.instaxminiplay.R;

/**
 * Immutable holder; the four fields typed as sub-layout bindings give typed access to the views
 * inside included layouts.
 */
public final class ActivitySaveToGalleryEditScreenBinding implements ViewBinding {
  /**
   * Root of the whole screen, returned by getRoot; bind casts it to ConstraintLayout, so the
   * layout's top element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The guidelines use the fully qualified Guideline type because the class imports no Guideline
   * name.
   */
  @NonNull
  public final androidx.constraintlayout.widget.Guideline guidelineButtonsLayoutBottom;

  @NonNull
  public final androidx.constraintlayout.widget.Guideline guidelineImagePreviewLeft;

  @NonNull
  public final androidx.constraintlayout.widget.Guideline guidelineImagePreviewRight;

  @NonNull
  public final androidx.constraintlayout.widget.Guideline guidelineImagePreviewTop;

  @NonNull
  public final ConstraintLayout imageEditOptionLayouts;

  @NonNull
  public final ConstraintLayout imageEditOptionsAndButtonsLayout;

  @NonNull
  public final ConstraintLayout imagePreviewLayout;

  /**
   * Included sub-layout fields hold binding objects built from each include's root view, not the
   * views themselves.
   */
  @NonNull
  public final SubLayoutSaveGalleryColorControllsBinding layoutColorEdit;

  @NonNull
  public final SublayoutSaveToGalleryGradientEditOptionsBinding layoutColorGradientEdit;

  @NonNull
  public final SublayoutSaveToGalleryImageEditOptionsBinding layoutImageEdit;

  @NonNull
  public final ProgressBar loadingIndicator;

  @NonNull
  public final SublayoutSaveToGalleryImageEditPreviewBinding saveToGalleryEditPreview;

  /**
   * Private constructor, reached only from bind after every lookup and every sub-binding has
   * succeeded.
   */
  private ActivitySaveToGalleryEditScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull androidx.constraintlayout.widget.Guideline guidelineButtonsLayoutBottom,
      @NonNull androidx.constraintlayout.widget.Guideline guidelineImagePreviewLeft,
      @NonNull androidx.constraintlayout.widget.Guideline guidelineImagePreviewRight,
      @NonNull androidx.constraintlayout.widget.Guideline guidelineImagePreviewTop,
      @NonNull ConstraintLayout imageEditOptionLayouts,
      @NonNull ConstraintLayout imageEditOptionsAndButtonsLayout,
      @NonNull ConstraintLayout imagePreviewLayout,
      @NonNull SubLayoutSaveGalleryColorControllsBinding layoutColorEdit,
      @NonNull SublayoutSaveToGalleryGradientEditOptionsBinding layoutColorGradientEdit,
      @NonNull SublayoutSaveToGalleryImageEditOptionsBinding layoutImageEdit,
      @NonNull ProgressBar loadingIndicator,
      @NonNull SublayoutSaveToGalleryImageEditPreviewBinding saveToGalleryEditPreview) {
    this.rootView = rootView;
    this.guidelineButtonsLayoutBottom = guidelineButtonsLayoutBottom;
    this.guidelineImagePreviewLeft = guidelineImagePreviewLeft;
    this.guidelineImagePreviewRight = guidelineImagePreviewRight;
    this.guidelineImagePreviewTop = guidelineImagePreviewTop;
    this.imageEditOptionLayouts = imageEditOptionLayouts;
    this.imageEditOptionsAndButtonsLayout = imageEditOptionsAndButtonsLayout;
    this.imagePreviewLayout = imagePreviewLayout;
    this.layoutColorEdit = layoutColorEdit;
    this.layoutColorGradientEdit = layoutColorGradientEdit;
    this.layoutImageEdit = layoutImageEdit;
    this.loadingIndicator = loadingIndicator;
    this.saveToGalleryEditPreview = saveToGalleryEditPreview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySaveToGalleryEditScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attachToParent false, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySaveToGalleryEditScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so the call returns the layout root itself; a parent, if present,
    // only lends layout params.
    View root = inflater.inflate(R.layout.activity_save_to_gallery_edit_screen, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this call throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySaveToGalleryEditScreenBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so breaking out of this labeled block leaves the failing
    // id for the error message after it.
    missingId: {
      id = R.id.guidelineButtonsLayoutBottom;
      androidx.constraintlayout.widget.Guideline guidelineButtonsLayoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (guidelineButtonsLayoutBottom == null) {
        break missingId;
      }

      id = R.id.guidelineImagePreviewLeft;
      androidx.constraintlayout.widget.Guideline guidelineImagePreviewLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidelineImagePreviewLeft == null) {
        break missingId;
      }

      id = R.id.guidelineImagePreviewRight;
      androidx.constraintlayout.widget.Guideline guidelineImagePreviewRight = ViewBindings.findChildViewById(rootView, id);
      if (guidelineImagePreviewRight == null) {
        break missingId;
      }

      id = R.id.guidelineImagePreviewTop;
      androidx.constraintlayout.widget.Guideline guidelineImagePreviewTop = ViewBindings.findChildViewById(rootView, id);
      if (guidelineImagePreviewTop == null) {
        break missingId;
      }

      id = R.id.imageEditOptionLayouts;
      ConstraintLayout imageEditOptionLayouts = ViewBindings.findChildViewById(rootView, id);
      if (imageEditOptionLayouts == null) {
        break missingId;
      }

      id = R.id.imageEditOptionsAndButtonsLayout;
      ConstraintLayout imageEditOptionsAndButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageEditOptionsAndButtonsLayout == null) {
        break missingId;
      }

      id = R.id.imagePreviewLayout;
      ConstraintLayout imagePreviewLayout = ViewBindings.findChildViewById(rootView, id);
      if (imagePreviewLayout == null) {
        break missingId;
      }

      id = R.id.layoutColorEdit;
      // The include is found as a plain View because only its root is needed here; its contents
      // are resolved by the sub-binding's bind in the next step.
      View layoutColorEdit = ViewBindings.findChildViewById(rootView, id);
      if (layoutColorEdit == null) {
        break missingId;
      }
      // The sub-binding is created only after the include's root is known to be non-null, and its
      // bind runs against that root, not the screen root.
      SubLayoutSaveGalleryColorControllsBinding binding_layoutColorEdit = SubLayoutSaveGalleryColorControllsBinding.bind(layoutColorEdit);

      id = R.id.layoutColorGradientEdit;
      View layoutColorGradientEdit = ViewBindings.findChildViewById(rootView, id);
      if (layoutColorGradientEdit == null) {
        break missingId;
      }
      SublayoutSaveToGalleryGradientEditOptionsBinding binding_layoutColorGradientEdit = SublayoutSaveToGalleryGradientEditOptionsBinding.bind(layoutColorGradientEdit);

      id = R.id.layoutImageEdit;
      View layoutImageEdit = ViewBindings.findChildViewById(rootView, id);
      if (layoutImageEdit == null) {
        break missingId;
      }
      SublayoutSaveToGalleryImageEditOptionsBinding binding_layoutImageEdit = SublayoutSaveToGalleryImageEditOptionsBinding.bind(layoutImageEdit);

      // Lookups continue in this fixed order; if both this id and an earlier one were missing, the
      // earlier one is reported.
      id = R.id.loadingIndicator;
      ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.saveToGalleryEditPreview;
      View saveToGalleryEditPreview = ViewBindings.findChildViewById(rootView, id);
      if (saveToGalleryEditPreview == null) {
        break missingId;
      }
      SublayoutSaveToGalleryImageEditPreviewBinding binding_saveToGalleryEditPreview = SublayoutSaveToGalleryImageEditPreviewBinding.bind(saveToGalleryEditPreview);

      // Reached only when all twelve lookups succeeded and the four sub-bindings were built; the
      // cast fails with ClassCastException if rootView is not a ConstraintLayout.
      return new ActivitySaveToGalleryEditScreenBinding((ConstraintLayout) rootView,
          guidelineButtonsLayoutBottom, guidelineImagePreviewLeft, guidelineImagePreviewRight,
          guidelineImagePreviewTop, imageEditOptionLayouts, imageEditOptionsAndButtonsLayout,
          imagePreviewLayout, binding_layoutColorEdit, binding_layoutColorGradientEdit,
          binding_layoutImageEdit, loadingIndicator, binding_saveToGalleryEditPreview);
    }
    // Converts the failing numeric id to its package:type/entry resource name, such as one ending
    // in id/loadingIndicator when the progress bar is absent, and reports it through a
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

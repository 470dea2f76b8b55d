/*
 * Binds the nine required children of sub_layout_save_gallery_color_controlls under a
 * ConstraintLayout root. inflate creates the layout and passes its root to bind. bind looks the
 * children up in a fixed order and throws naming the first absent one. Because every lookup must
 * succeed before the constructor runs, a returned binding has all nine fields non-null.
 */
package com.elsadex.instaxminiplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsadex.instaxminiplay.R;

/**
 * Typed references to the views of sub_layout_save_gallery_color_controlls, a sub-layout that
 * ActivitySaveToGalleryEditScreenBinding binds through its include.
 */
public final class SubLayoutSaveGalleryColorControllsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout btnLayoutImageReplaceAndAdjustment;

  @NonNull
  public final LinearLayout colorListContainer;

  /**
   * The recycler view is bound as found; this binding sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView colorListRecyclerView;

  @NonNull
  public final LinearLayout colorModeButton;

  @NonNull
  public final LinearLayout imageModeButton;

  @NonNull
  public final ImageView imageViewAlbumMode;

  @NonNull
  public final ImageView imageViewColorMode;

  @NonNull
  public final TextView textViewAlbumMode;

  @NonNull
  public final TextView textViewColorMode;

  /**
   * Private, and reached only from bind once all nine lookups have returned views.
   */
  private SubLayoutSaveGalleryColorControllsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout btnLayoutImageReplaceAndAdjustment,
      @NonNull LinearLayout colorListContainer,
      @NonNull RecyclerView colorListRecyclerView,
      @NonNull LinearLayout colorModeButton,
      @NonNull LinearLayout imageModeButton,
      @NonNull ImageView imageViewAlbumMode,
      @NonNull ImageView imageViewColorMode,
      @NonNull TextView textViewAlbumMode,
      @NonNull TextView textViewColorMode) {
    this.rootView = rootView;
    this.btnLayoutImageReplaceAndAdjustment = btnLayoutImageReplaceAndAdjustment;
    this.colorListContainer = colorListContainer;
    this.colorListRecyclerView = colorListRecyclerView;
    this.colorModeButton = colorModeButton;
    this.imageModeButton = imageModeButton;
    this.imageViewAlbumMode = imageViewAlbumMode;
    this.imageViewColorMode = imageViewColorMode;
    this.textViewAlbumMode = textViewAlbumMode;
    this.textViewColorMode = textViewColorMode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubLayoutSaveGalleryColorControllsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes are not resolved, which matters when the result
    // is later placed inside another layout.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubLayoutSaveGalleryColorControllsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the sub-layout root as the returned view; when attachToParent is true, the root
    // is added to parent afterwards.
    View root = inflater.inflate(R.layout.sub_layout_save_gallery_color_controlls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubLayoutSaveGalleryColorControllsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      // Lookups run in declaration order, starting with btnLayoutImageReplaceAndAdjustment; if
      // colorModeButton and textViewColorMode are both absent, id stops at colorModeButton, the
      // fourth, and the last five are never searched.
      id = R.id.btnLayoutImageReplaceAndAdjustment;
      LinearLayout btnLayoutImageReplaceAndAdjustment = ViewBindings.findChildViewById(rootView, id);
      if (btnLayoutImageReplaceAndAdjustment == null) {
        break missingId;
      }

      id = R.id.colorListContainer;
      LinearLayout colorListContainer = ViewBindings.findChildViewById(rootView, id);
      if (colorListContainer == null) {
        break missingId;
      }

      id = R.id.colorListRecyclerView;
      RecyclerView colorListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (colorListRecyclerView == null) {
        break missingId;
      }

      id = R.id.colorModeButton;
      LinearLayout colorModeButton = ViewBindings.findChildViewById(rootView, id);
      if (colorModeButton == null) {
        break missingId;
      }

      id = R.id.imageModeButton;
      LinearLayout imageModeButton = ViewBindings.findChildViewById(rootView, id);
      if (imageModeButton == null) {
        break missingId;
      }

      id = R.id.imageViewAlbumMode;
      ImageView imageViewAlbumMode = ViewBindings.findChildViewById(rootView, id);
      if (imageViewAlbumMode == null) {
        break missingId;
      }

      id = R.id.imageViewColorMode;
      ImageView imageViewColorMode = ViewBindings.findChildViewById(rootView, id);
      if (imageViewColorMode == null) {
        break missingId;
      }

      id = R.id.textViewAlbumMode;
      TextView textViewAlbumMode = ViewBindings.findChildViewById(rootView, id);
      if (textViewAlbumMode == null) {
        break missingId;
      }

      id = R.id.textViewColorMode;
      TextView textViewColorMode = ViewBindings.findChildViewById(rootView, id);
      if (textViewColorMode == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root and runs only after all nine lookups succeed; any
      // other root type throws ClassCastException.
      return new SubLayoutSaveGalleryColorControllsBinding((ConstraintLayout) rootView, btnLayoutImageReplaceAndAdjustment, colorListContainer, colorListRecyclerView, colorModeButton, imageModeButton, imageViewAlbumMode, imageViewColorMode, textViewAlbumMode, textViewColorMode);
    }
    // getResourceName maps the id left by the break to its full name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views surface as a NullPointerException, never as a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

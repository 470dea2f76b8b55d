/*
 * Gives typed access to the views of one inflated layout: inflate builds the layout from
 * sublayout_save_to_gallery_image_edit_options and hands its root to bind, and bind looks up each
 * of the 25 required child views by id before calling the private constructor, which stores them
 * in final fields. A binding exists only when every child was found, so no field is ever null once
 * construction succeeds. When a child is missing, bind throws at once, naming the first missing
 * id, and returns no partial binding. The root must be a ConstraintLayout; getRoot returns it so
 * that callers can place the layout.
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
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsadex.instaxminiplay.R;

/**
 * Typed references to the views of sublayout_save_to_gallery_image_edit_options, a sub-layout that
 * ActivitySaveToGalleryEditScreenBinding binds through its include.
 */
public final class SublayoutSaveToGalleryImageEditOptionsBinding implements ViewBinding {
  /**
   * The layout's top view, kept private and reached through getRoot; bind casts it to
   * ConstraintLayout, so a root of any other type fails there.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The six AppCompatSeekBar fields (bokeh, brightness, contrast, expansion, rotation, saturation)
   * are typed by the declared type, so a layout that changes one of them to another view class
   * fails with a ClassCastException in bind rather than a null.
   */
  @NonNull
  public final AppCompatSeekBar bokehSeekBarSaveToGallery;

  @NonNull
  public final AppCompatSeekBar brightnessSeekBarSaveToGallery;

  @NonNull
  public final AppCompatSeekBar contrastSeekBarSaveToGallery;

  @NonNull
  public final ImageView correction;

  @NonNull
  public final LinearLayout correctionComponent;

  @NonNull
  public final LinearLayout correctionLayout;

  @NonNull
  public final ImageView edit;

  @NonNull
  public final LinearLayout editComponentsLayout;

  @NonNull
  public final LinearLayout editIconsLinearLayout;

  @NonNull
  public final LinearLayout editLayout;

  @NonNull
  public final AppCompatSeekBar expansionSeekBarSaveToGallery;

  @NonNull
  public final ImageView filter;

  @NonNull
  public final LinearLayout filterComponent;

  @NonNull
  public final LinearLayout filterLayout;

  /**
   * The four filter choices are separate views, each looked up and checked on its own, so removing
   * any one of them from the layout makes bind throw.
   */
  @NonNull
  public final ImageView imageFilterAuto;

  @NonNull
  public final ImageView imageFilterMono;

  @NonNull
  public final ImageView imageFilterNone;

  @NonNull
  public final ImageView imageFilterSepia;

  /**
   * Declared a TextView, not an ImageView, unlike the other icon views; the layout's element must
   * stay a TextView or a subclass of it, or bind fails on the cast.
   */
  @NonNull
  public final TextView resetIcon;

  @NonNull
  public final ImageView rotateImageBy90Degree;

  @NonNull
  public final AppCompatSeekBar rotationSeekBarSaveToGallery;

  @NonNull
  public final AppCompatSeekBar saturationSeekBarSaveToGallery;

  @NonNull
  public final TextView textViewCorrection;

  @NonNull
  public final TextView textViewEdit;

  @NonNull
  public final TextView textViewFilter;

  /**
   * Only bind calls this constructor, passing the views in the same order as these parameters;
   * adding a field means changing the parameter list, the assignments and that call together.
   */
  private SublayoutSaveToGalleryImageEditOptionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatSeekBar bokehSeekBarSaveToGallery,
      @NonNull AppCompatSeekBar brightnessSeekBarSaveToGallery,
      @NonNull AppCompatSeekBar contrastSeekBarSaveToGallery,
      @NonNull ImageView correction,
      @NonNull LinearLayout correctionComponent,
      @NonNull LinearLayout correctionLayout,
      @NonNull ImageView edit,
      @NonNull LinearLayout editComponentsLayout,
      @NonNull LinearLayout editIconsLinearLayout,
      @NonNull LinearLayout editLayout,
      @NonNull AppCompatSeekBar expansionSeekBarSaveToGallery,
      @NonNull ImageView filter,
      @NonNull LinearLayout filterComponent,
      @NonNull LinearLayout filterLayout,
      @NonNull ImageView imageFilterAuto,
      @NonNull ImageView imageFilterMono,
      @NonNull ImageView imageFilterNone,
      @NonNull ImageView imageFilterSepia,
      @NonNull TextView resetIcon,
      @NonNull ImageView rotateImageBy90Degree,
      @NonNull AppCompatSeekBar rotationSeekBarSaveToGallery,
      @NonNull AppCompatSeekBar saturationSeekBarSaveToGallery,
      @NonNull TextView textViewCorrection,
      @NonNull TextView textViewEdit,
      @NonNull TextView textViewFilter) {
    this.rootView = rootView;
    this.bokehSeekBarSaveToGallery = bokehSeekBarSaveToGallery;
    this.brightnessSeekBarSaveToGallery = brightnessSeekBarSaveToGallery;
    this.contrastSeekBarSaveToGallery = contrastSeekBarSaveToGallery;
    this.correction = correction;
    this.correctionComponent = correctionComponent;
    this.correctionLayout = correctionLayout;
    this.edit = edit;
    this.editComponentsLayout = editComponentsLayout;
    this.editIconsLinearLayout = editIconsLinearLayout;
    this.editLayout = editLayout;
    this.expansionSeekBarSaveToGallery = expansionSeekBarSaveToGallery;
    this.filter = filter;
    this.filterComponent = filterComponent;
    this.filterLayout = filterLayout;
    this.imageFilterAuto = imageFilterAuto;
    this.imageFilterMono = imageFilterMono;
    this.imageFilterNone = imageFilterNone;
    this.imageFilterSepia = imageFilterSepia;
    this.resetIcon = resetIcon;
    this.rotateImageBy90Degree = rotateImageBy90Degree;
    this.rotationSeekBarSaveToGallery = rotationSeekBarSaveToGallery;
    this.saturationSeekBarSaveToGallery = saturationSeekBarSaveToGallery;
    this.textViewCorrection = textViewCorrection;
    this.textViewEdit = textViewEdit;
    this.textViewFilter = textViewFilter;
  }

  /**
   * The view to attach or to hand to setContentView; it is the same object bind received, typed as
   * ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no parent to resolve the root's layout_ attributes against,
   * so they are dropped; use the three-argument form when the parent is known.
   */
  @NonNull
  public static SublayoutSaveToGalleryImageEditOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SublayoutSaveToGalleryImageEditOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false and adds the view itself afterwards, because inflating
    // with attach true would return the parent instead of the new root, and bind needs the root.
    View root = inflater.inflate(R.layout.sublayout_save_to_gallery_image_edit_options, parent, false);
    // When attachToParent is true, parent must be non-null, or this addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Passing the new root to bind checks that every required child is in the inflated layout
    // before the binding is returned.
    return bind(root);
  }

  @NonNull
  public static SublayoutSaveToGalleryImageEditOptionsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    // id always holds the id last looked up, so after a break it names the view that was not
    // found.
    missingId: {
      // The checks follow the ids in alphabetical order and stop at the first miss; for example,
      // if edit and filter were both absent, the error would name edit.
      id = R.id.bokehSeekBarSaveToGallery;
      // The generic lookup returns null when no view under rootView has this id; the cast to the
      // declared type happens on assignment, so a view of the wrong class throws instead of
      // breaking out.
      AppCompatSeekBar bokehSeekBarSaveToGallery = ViewBindings.findChildViewById(rootView, id);
      if (bokehSeekBarSaveToGallery == null) {
        break missingId;
      }

      id = R.id.brightnessSeekBarSaveToGallery;
      AppCompatSeekBar brightnessSeekBarSaveToGallery = ViewBindings.findChildViewById(rootView, id);
      if (brightnessSeekBarSaveToGallery == null) {
        break missingId;
      }

      id = R.id.contrastSeekBarSaveToGallery;
      AppCompatSeekBar contrastSeekBarSaveToGallery = ViewBindings.findChildViewById(rootView, id);
      if (contrastSeekBarSaveToGallery == null) {
        break missingId;
      }

      id = R.id.correction;
      ImageView correction = ViewBindings.findChildViewById(rootView, id);
      if (correction == null) {
        break missingId;
      }

      id = R.id.correctionComponent;
      LinearLayout correctionComponent = ViewBindings.findChildViewById(rootView, id);
      if (correctionComponent == null) {
        break missingId;
      }

      id = R.id.correctionLayout;
      LinearLayout correctionLayout = ViewBindings.findChildViewById(rootView, id);
      if (correctionLayout == null) {
        break missingId;
      }

      id = R.id.edit;
      ImageView edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.editComponentsLayout;
      LinearLayout editComponentsLayout = ViewBindings.findChildViewById(rootView, id);
      if (editComponentsLayout == null) {
        break missingId;
      }

      id = R.id.editIconsLinearLayout;
      LinearLayout editIconsLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (editIconsLinearLayout == null) {
        break missingId;
      }

      id = R.id.editLayout;
      LinearLayout editLayout = ViewBindings.findChildViewById(rootView, id);
      if (editLayout == null) {
        break missingId;
      }

      id = R.id.expansionSeekBarSaveToGallery;
      AppCompatSeekBar expansionSeekBarSaveToGallery = ViewBindings.findChildViewById(rootView, id);
      if (expansionSeekBarSaveToGallery == null) {
        break missingId;
      }

      id = R.id.filter;
      ImageView filter = ViewBindings.findChildViewById(rootView, id);
      if (filter == null) {
        break missingId;
      }

      id = R.id.filterComponent;
      LinearLayout filterComponent = ViewBindings.findChildViewById(rootView, id);
      if (filterComponent == null) {
        break missingId;
      }

      id = R.id.filterLayout;
      LinearLayout filterLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterLayout == null) {
        break missingId;
      }

      id = R.id.imageFilterAuto;
      ImageView imageFilterAuto = ViewBindings.findChildViewById(rootView, id);
      if (imageFilterAuto == null) {
        break missingId;
      }

      id = R.id.imageFilterMono;
      ImageView imageFilterMono = ViewBindings.findChildViewById(rootView, id);
      if (imageFilterMono == null) {
        break missingId;
      }

      id = R.id.imageFilterNone;
      ImageView imageFilterNone = ViewBindings.findChildViewById(rootView, id);
      if (imageFilterNone == null) {
        break missingId;
      }

      id = R.id.imageFilterSepia;
      ImageView imageFilterSepia = ViewBindings.findChildViewById(rootView, id);
      if (imageFilterSepia == null) {
        break missingId;
      }

      id = R.id.resetIcon;
      TextView resetIcon = ViewBindings.findChildViewById(rootView, id);
      if (resetIcon == null) {
        break missingId;
      }

      id = R.id.rotateImageBy90Degree;
      ImageView rotateImageBy90Degree = ViewBindings.findChildViewById(rootView, id);
      if (rotateImageBy90Degree == null) {
        break missingId;
      }

      id = R.id.rotationSeekBarSaveToGallery;
      AppCompatSeekBar rotationSeekBarSaveToGallery = ViewBindings.findChildViewById(rootView, id);
      if (rotationSeekBarSaveToGallery == null) {
        break missingId;
      }

      id = R.id.saturationSeekBarSaveToGallery;
      AppCompatSeekBar saturationSeekBarSaveToGallery = ViewBindings.findChildViewById(rootView, id);
      if (saturationSeekBarSaveToGallery == null) {
        break missingId;
      }

      id = R.id.textViewCorrection;
      TextView textViewCorrection = ViewBindings.findChildViewById(rootView, id);
      if (textViewCorrection == null) {
        break missingId;
      }

      id = R.id.textViewEdit;
      TextView textViewEdit = ViewBindings.findChildViewById(rootView, id);
      if (textViewEdit == null) {
        break missingId;
      }

      id = R.id.textViewFilter;
      TextView textViewFilter = ViewBindings.findChildViewById(rootView, id);
      if (textViewFilter == null) {
        break missingId;
      }

      // Reached only when all the lookups succeeded; the cast of rootView throws a
      // ClassCastException if the layout's root is not a ConstraintLayout.
      return new SublayoutSaveToGalleryImageEditOptionsBinding((ConstraintLayout) rootView, bokehSeekBarSaveToGallery, brightnessSeekBarSaveToGallery, contrastSeekBarSaveToGallery, correction, correctionComponent, correctionLayout, edit, editComponentsLayout, editIconsLinearLayout, editLayout, expansionSeekBarSaveToGallery, filter, filterComponent, filterLayout, imageFilterAuto, imageFilterMono, imageFilterNone, imageFilterSepia, resetIcon, rotateImageBy90Degree, rotationSeekBarSaveToGallery, saturationSeekBarSaveToGallery, textViewCorrection, textViewEdit, textViewFilter);
    }
    // getResourceName turns the numeric id into its resource name, in package:type/name form, so
    // the message shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, so callers of inflate or bind never get a binding with an
    // unset field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

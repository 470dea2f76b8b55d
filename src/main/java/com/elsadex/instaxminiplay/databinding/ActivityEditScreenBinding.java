/*
 * Holds typed references to the views of the activity_edit_screen layout, so callers can reach
 * them without separate lookups. A caller either inflates the layout through one of the inflate
 * methods, which hand the new root to bind, or passes an already inflated root straight to bind.
 * bind looks up each required child id in a fixed order. It stops and throws at the first id it
 * cannot find; otherwise it passes every view to the private constructor. The resulting object
 * keeps these references in final fields and exposes the layout root through getRoot, and it holds
 * no other state.
 */
package com.elsadex.instaxminiplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsadex.instaxminiplay.R;
import com.elsadex.instaxminiplay.components.CustomImageView;

/**
 * Instances can only come from bind, because the constructor is private, so every field refers to
 * a view that was actually found.
 */
public final class ActivityEditScreenBinding implements ViewBinding {
  /**
   * Root of the layout. bind casts the view it receives to ConstraintLayout, so a root of any
   * other type fails there with a ClassCastException and never reaches this field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout brightnessProgressLayout;

  /**
   * Declared as a plain View, so bind accepts any view class that carries this id, and callers get
   * only View methods unless they cast.
   */
  @NonNull
  public final View brightnessProgressLayoutTop;

  /**
   * One of five AppCompatSeekBar fields (brightness, contrast, expansion, rotation, saturation).
   * All are bound the same way, and this class attaches no listener to any of them, so change
   * handling must be set up by the caller after binding.
   */
  @NonNull
  public final AppCompatSeekBar brightnessSeekBar;

  /**
   * btnCancel and btnPrint are the only Button fields. This class sets no click handling on either
   * one.
   */
  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnPrint;

  @NonNull
  public final LinearLayout contrastProgressLayout;

  @NonNull
  public final AppCompatSeekBar contrastSeekBar;

  @NonNull
  public final ImageView correction;

  @NonNull
  public final LinearLayout correctionComponent;

  @NonNull
  public final LinearLayout correctionLayout;

  /**
   * Typed as the app's own CustomImageView, so the view with this id in the layout must be that
   * class or a subclass for bind to succeed.
   */
  @NonNull
  public final CustomImageView cropView;

  @NonNull
  public final ConstraintLayout cropViewLayout;

  @NonNull
  public final ImageView edit;

  @NonNull
  public final LinearLayout editComponentsLayout;

  @NonNull
  public final LinearLayout editIconsLinearLayout;

  @NonNull
  public final LinearLayout editLayout;

  @NonNull
  public final LinearLayout expansionProgressbar;

  @NonNull
  public final AppCompatSeekBar expansionSeekBar;

  @NonNull
  public final ImageView filter;

  @NonNull
  public final LinearLayout filterComponent;

  @NonNull
  public final LinearLayout filterLayout;

  /**
   * A ConstraintLayout Guideline. It is looked up and held like every other view, so removing it
   * from the layout would make bind throw even though it shows no content.
   */
  @NonNull
  public final Guideline guideline1;

  /**
   * The four imageFilter views share their suffixes with the four titleFilter text views. This
   * class does not link them in any way and only stores each reference.
   */
  @NonNull
  public final ImageView imageFilterAuto;

  @NonNull
  public final ImageView imageFilterMono;

  @NonNull
  public final ImageView imageFilterNone;

  @NonNull
  public final ImageView imageFilterSepia;

  @NonNull
  public final LinearLayout linearLayout5;

  @NonNull
  public final ProgressBar loadingIndicator;

  @NonNull
  public final ImageView resetIcon;

  @NonNull
  public final ImageView rotateImageBy90Degree;

  @NonNull
  public final LinearLayout rotationProgressbar;

  @NonNull
  public final AppCompatSeekBar rotationSeekBar;

  @NonNull
  public final LinearLayout saturationProgressLayout;

  /**
   * Also typed as a plain View, like brightnessProgressLayoutTop, so any view class with this id
   * satisfies bind.
   */
  @NonNull
  public final View saturationProgressLayoutBottom;

  @NonNull
  public final AppCompatSeekBar saturationSeekBar;

  @NonNull
  public final TextView textViewCorrection;

  @NonNull
  public final TextView textViewEdit;

  @NonNull
  public final TextView textViewFilter;

  @NonNull
  public final TextView titleFilterAuto;

  @NonNull
  public final TextView titleFilterMono;

  @NonNull
  public final TextView titleFilterNone;

  @NonNull
  public final TextView titleFilterSepia;

  /**
   * Stores each argument unchanged and performs no checks of its own. It relies on bind having
   * already rejected any missing view, which is why it stays private.
   */
  private ActivityEditScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout brightnessProgressLayout, @NonNull View brightnessProgressLayoutTop,
      @NonNull AppCompatSeekBar brightnessSeekBar, @NonNull Button btnCancel, @NonNull Button btnPrint,
      @NonNull LinearLayout contrastProgressLayout, @NonNull AppCompatSeekBar contrastSeekBar,
      @NonNull ImageView correction, @NonNull LinearLayout correctionComponent,
      @NonNull LinearLayout correctionLayout, @NonNull CustomImageView cropView,
      @NonNull ConstraintLayout cropViewLayout, @NonNull ImageView edit,
      @NonNull LinearLayout editComponentsLayout, @NonNull LinearLayout editIconsLinearLayout,
      @NonNull LinearLayout editLayout, @NonNull LinearLayout expansionProgressbar,
      @NonNull AppCompatSeekBar expansionSeekBar, @NonNull ImageView filter,
      @NonNull LinearLayout filterComponent, @NonNull LinearLayout filterLayout,
      @NonNull Guideline guideline1, @NonNull ImageView imageFilterAuto,
      @NonNull ImageView imageFilterMono, @NonNull ImageView imageFilterNone,
      @NonNull ImageView imageFilterSepia, @NonNull LinearLayout linearLayout5,
      @NonNull ProgressBar loadingIndicator, @NonNull ImageView resetIcon,
      @NonNull ImageView rotateImageBy90Degree, @NonNull LinearLayout rotationProgressbar,
      @NonNull AppCompatSeekBar rotationSeekBar, @NonNull LinearLayout saturationProgressLayout,
      @NonNull View saturationProgressLayoutBottom, @NonNull AppCompatSeekBar saturationSeekBar,
      @NonNull TextView textViewCorrection, @NonNull TextView textViewEdit,
      @NonNull TextView textViewFilter, @NonNull TextView titleFilterAuto,
      @NonNull TextView titleFilterMono, @NonNull TextView titleFilterNone,
      @NonNull TextView titleFilterSepia) {
    this.rootView = rootView;
    this.brightnessProgressLayout = brightnessProgressLayout;
    this.brightnessProgressLayoutTop = brightnessProgressLayoutTop;
    this.brightnessSeekBar = brightnessSeekBar;
    this.btnCancel = btnCancel;
    this.btnPrint = btnPrint;
    this.contrastProgressLayout = contrastProgressLayout;
    this.contrastSeekBar = contrastSeekBar;
    this.correction = correction;
    this.correctionComponent = correctionComponent;
    this.correctionLayout = correctionLayout;
    this.cropView = cropView;
    this.cropViewLayout = cropViewLayout;
    this.edit = edit;
    this.editComponentsLayout = editComponentsLayout;
    this.editIconsLinearLayout = editIconsLinearLayout;
    this.editLayout = editLayout;
    this.expansionProgressbar = expansionProgressbar;
    this.expansionSeekBar = expansionSeekBar;
    this.filter = filter;
    this.filterComponent = filterComponent;
    this.filterLayout = filterLayout;
    this.guideline1 = guideline1;
    this.imageFilterAuto = imageFilterAuto;
    this.imageFilterMono = imageFilterMono;
    this.imageFilterNone = imageFilterNone;
    this.imageFilterSepia = imageFilterSepia;
    this.linearLayout5 = linearLayout5;
    this.loadingIndicator = loadingIndicator;
    this.resetIcon = resetIcon;
    this.rotateImageBy90Degree = rotateImageBy90Degree;
    this.rotationProgressbar = rotationProgressbar;
    this.rotationSeekBar = rotationSeekBar;
    this.saturationProgressLayout = saturationProgressLayout;
    this.saturationProgressLayoutBottom = saturationProgressLayoutBottom;
    this.saturationSeekBar = saturationSeekBar;
    this.textViewCorrection = textViewCorrection;
    this.textViewEdit = textViewEdit;
    this.textViewFilter = textViewFilter;
    this.titleFilterAuto = titleFilterAuto;
    this.titleFilterMono = titleFilterMono;
    this.titleFilterNone = titleFilterNone;
    this.titleFilterSepia = titleFilterSepia;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent. The root then gets no layout params from a parent
    // and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  /**
   * Works in three steps: inflate, optionally attach, then bind. It returns the binding in every
   * case where bind succeeds, whether or not the root was attached.
   */
  @NonNull
  public static ActivityEditScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced to false here so the inflater uses parent only to build layout
    // params and returns the layout root itself, which bind needs. Attaching is done separately
    // below. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_edit_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any addView. So when an id is missing, the root is already attached to
    // parent by the time bind throws.
    return bind(root);
  }

  @NonNull
  public static ActivityEditScreenBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so when a lookup fails it still holds the id of the missing
    // view for the error message below.
    int id;
    // Labeled block used as a single failure exit: every failed lookup breaks out here, skipping
    // the return, and control falls through to the throw. The checks run in field order, so when
    // several ids are missing only the first is reported; for example, a missing
    // brightnessProgressLayout is named before a missing btnCancel.
    missingId: {
      id = R.id.brightnessProgressLayout;
      // findChildViewById searches the views under rootView. If a view has the id but a different
      // class, this assignment throws a ClassCastException, and the null check is never reached.
      LinearLayout brightnessProgressLayout = ViewBindings.findChildViewById(rootView, id);
      if (brightnessProgressLayout == null) {
        break missingId;
      }

      id = R.id.brightnessProgressLayoutTop;
      View brightnessProgressLayoutTop = ViewBindings.findChildViewById(rootView, id);
      if (brightnessProgressLayoutTop == null) {
        break missingId;
      }

      id = R.id.brightnessSeekBar;
      AppCompatSeekBar brightnessSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (brightnessSeekBar == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnPrint;
      Button btnPrint = ViewBindings.findChildViewById(rootView, id);
      if (btnPrint == null) {
        break missingId;
      }

      id = R.id.contrastProgressLayout;
      LinearLayout contrastProgressLayout = ViewBindings.findChildViewById(rootView, id);
      if (contrastProgressLayout == null) {
        break missingId;
      }

      id = R.id.contrastSeekBar;
      AppCompatSeekBar contrastSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (contrastSeekBar == null) {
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

      id = R.id.cropView;
      // Same lookup rule as the others. Because the target type is CustomImageView, a plain
      // ImageView carrying this id would fail the cast rather than return null.
      CustomImageView cropView = ViewBindings.findChildViewById(rootView, id);
      if (cropView == null) {
        break missingId;
      }

      id = R.id.cropViewLayout;
      ConstraintLayout cropViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (cropViewLayout == null) {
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

      id = R.id.expansionProgressbar;
      LinearLayout expansionProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (expansionProgressbar == null) {
        break missingId;
      }

      id = R.id.expansionSeekBar;
      AppCompatSeekBar expansionSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (expansionSeekBar == null) {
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

      id = R.id.guideline1;
      Guideline guideline1 = ViewBindings.findChildViewById(rootView, id);
      if (guideline1 == null) {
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

      id = R.id.linearLayout5;
      LinearLayout linearLayout5 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout5 == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      // The ProgressBar is required like every other view. This class does not change its
      // visibility; it only holds the reference.
      ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.resetIcon;
      ImageView resetIcon = ViewBindings.findChildViewById(rootView, id);
      if (resetIcon == null) {
        break missingId;
      }

      id = R.id.rotateImageBy90Degree;
      ImageView rotateImageBy90Degree = ViewBindings.findChildViewById(rootView, id);
      if (rotateImageBy90Degree == null) {
        break missingId;
      }

      id = R.id.rotationProgressbar;
      LinearLayout rotationProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (rotationProgressbar == null) {
        break missingId;
      }

      id = R.id.rotationSeekBar;
      AppCompatSeekBar rotationSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (rotationSeekBar == null) {
        break missingId;
      }

      id = R.id.saturationProgressLayout;
      LinearLayout saturationProgressLayout = ViewBindings.findChildViewById(rootView, id);
      if (saturationProgressLayout == null) {
        break missingId;
      }

      id = R.id.saturationProgressLayoutBottom;
      View saturationProgressLayoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (saturationProgressLayoutBottom == null) {
        break missingId;
      }

      id = R.id.saturationSeekBar;
      AppCompatSeekBar saturationSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (saturationSeekBar == null) {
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

      id = R.id.titleFilterAuto;
      TextView titleFilterAuto = ViewBindings.findChildViewById(rootView, id);
      if (titleFilterAuto == null) {
        break missingId;
      }

      id = R.id.titleFilterMono;
      TextView titleFilterMono = ViewBindings.findChildViewById(rootView, id);
      if (titleFilterMono == null) {
        break missingId;
      }

      id = R.id.titleFilterNone;
      TextView titleFilterNone = ViewBindings.findChildViewById(rootView, id);
      if (titleFilterNone == null) {
        break missingId;
      }

      id = R.id.titleFilterSepia;
      // Last check. If it passes, no break was taken and every local used in the return below is
      // non-null.
      TextView titleFilterSepia = ViewBindings.findChildViewById(rootView, id);
      if (titleFilterSepia == null) {
        break missingId;
      }

      // Reached only when all 42 lookups succeeded. The cast of rootView is checked only here, so
      // a wrong root type surfaces after all the lookups.
      return new ActivityEditScreenBinding((ConstraintLayout) rootView, brightnessProgressLayout,
          brightnessProgressLayoutTop, brightnessSeekBar, btnCancel, btnPrint,
          contrastProgressLayout, contrastSeekBar, correction, correctionComponent,
          correctionLayout, cropView, cropViewLayout, edit, editComponentsLayout,
          editIconsLinearLayout, editLayout, expansionProgressbar, expansionSeekBar, filter,
          filterComponent, filterLayout, guideline1, imageFilterAuto, imageFilterMono,
          imageFilterNone, imageFilterSepia, linearLayout5, loadingIndicator, resetIcon,
          rotateImageBy90Degree, rotationProgressbar, rotationSeekBar, saturationProgressLayout,
          saturationProgressLayoutBottom, saturationSeekBar, textViewCorrection, textViewEdit,
          textViewFilter, titleFilterAuto, titleFilterMono, titleFilterNone, titleFilterSepia);
    }
    // Turns the numeric id into its package:type/name form for the message. getResourceName throws
    // Resources.NotFoundException if the id is not in the app's resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException carrying that name, so the caller learns which view is
    // absent instead of hitting a later null dereference.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the dialog_print layout under a ConstraintLayout root:
 * cancel and OK buttons, two nested ConstraintLayouts named btnLayout and previewLayout, a
 * FilmView, a title text and four guidelines. inflate builds the tree from that layout and passes
 * it to bind. bind resolves ten ids in field order. It either returns a binding with every field
 * set or throws NullPointerException naming the first id it could not find. The nested
 * ConstraintLayouts are found by id like any other view, and only the root is cast directly.
 */
package com.elsadex.instaxminiplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsadex.instaxminiplay.R;
import com.elsadex.instaxminiplay.components.FilmView;

public final class DialogPrintBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancel;

  /**
   * A ConstraintLayout below the root and separate from rootView; getRoot never returns it.
   */
  @NonNull
  public final ConstraintLayout btnLayout;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final FilmView filmViewConstraintLayout;

  @NonNull
  public final Guideline guidelineButtonLeft;

  @NonNull
  public final Guideline guidelineButtonRight;

  @NonNull
  public final Guideline guidelineCardLeft;

  @NonNull
  public final Guideline guidelineCardRight;

  @NonNull
  public final ConstraintLayout previewLayout;

  @NonNull
  public final TextView txtDialogTitle;

  /**
   * Private; bind is the only caller and passes it ten views that are already known to be
   * non-null.
   */
  private DialogPrintBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCancel,
      @NonNull ConstraintLayout btnLayout, @NonNull Button btnOk,
      @NonNull FilmView filmViewConstraintLayout, @NonNull Guideline guidelineButtonLeft,
      @NonNull Guideline guidelineButtonRight, @NonNull Guideline guidelineCardLeft,
      @NonNull Guideline guidelineCardRight, @NonNull ConstraintLayout previewLayout,
      @NonNull TextView txtDialogTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnLayout = btnLayout;
    this.btnOk = btnOk;
    this.filmViewConstraintLayout = filmViewConstraintLayout;
    this.guidelineButtonLeft = guidelineButtonLeft;
    this.guidelineButtonRight = guidelineButtonRight;
    this.guidelineCardLeft = guidelineCardLeft;
    this.guidelineCardRight = guidelineCardRight;
    this.previewLayout = previewLayout;
    this.txtDialogTitle = txtDialogTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrintBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root that bind casts; parent, if
    // any, only shapes its layout params.
    View root = inflater.inflate(R.layout.dialog_print, parent, false);
    // Requires a non-null parent when true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrintBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // For example, if guidelineCardLeft is absent, the six lookups before it succeed and id is
    // R.id.guidelineCardLeft at the break. guidelineCardRight, previewLayout and txtDialogTitle
    // are then never searched.
    missingId: {
      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnLayout;
      ConstraintLayout btnLayout = ViewBindings.findChildViewById(rootView, id);
      if (btnLayout == null) {
        break missingId;
      }

      id = R.id.btnOk;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.filmViewConstraintLayout;
      // The found view is cast to FilmView on assignment, so a view of another class under this id
      // throws ClassCastException here instead of reaching the null check.
      FilmView filmViewConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (filmViewConstraintLayout == null) {
        break missingId;
      }

      id = R.id.guidelineButtonLeft;
      Guideline guidelineButtonLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidelineButtonLeft == null) {
        break missingId;
      }

      id = R.id.guidelineButtonRight;
      Guideline guidelineButtonRight = ViewBindings.findChildViewById(rootView, id);
      if (guidelineButtonRight == null) {
        break missingId;
      }

      id = R.id.guidelineCardLeft;
      Guideline guidelineCardLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidelineCardLeft == null) {
        break missingId;
      }

      id = R.id.guidelineCardRight;
      Guideline guidelineCardRight = ViewBindings.findChildViewById(rootView, id);
      if (guidelineCardRight == null) {
        break missingId;
      }

      id = R.id.previewLayout;
      ConstraintLayout previewLayout = ViewBindings.findChildViewById(rootView, id);
      if (previewLayout == null) {
        break missingId;
      }

      id = R.id.txtDialogTitle;
      TextView txtDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtDialogTitle == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout, or this cast throws ClassCastException even though
      // all ten child lookups succeeded.
      return new DialogPrintBinding((ConstraintLayout) rootView, btnCancel, btnLayout, btnOk,
          filmViewConstraintLayout, guidelineButtonLeft, guidelineButtonRight, guidelineCardLeft,
          guidelineCardRight, previewLayout, txtDialogTitle);
    }
    // id still holds the lookup that broke out of the block, so only the first missing view is
    // reported, even if later ones are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

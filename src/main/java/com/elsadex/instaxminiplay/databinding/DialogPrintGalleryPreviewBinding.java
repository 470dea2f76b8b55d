/*
 * Gives callers typed, non-null references to the views of the dialog_print_gallery_preview
 * layout, so they can reach its buttons, guidelines and CardPreview without calling findViewById
 * themselves. Both inflate methods build the view tree and pass its root to bind; a caller that
 * already holds an inflated root can call bind directly. bind looks up ten child views by ID in a
 * fixed order and throws a NullPointerException naming the first ID it cannot find. As a result, a
 * binding object exists only when every field has been filled. The root must be a
 * ConstraintLayout, because bind casts it to one.
 */
package com.elsadex.instaxminiplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsadex.instaxminiplay.R;
import com.elsadex.instaxminiplay.components.CardPreview;

/**
 * Each field is final and is set once in the private constructor, so the binding holds the views
 * that were found when bind ran.
 */
public final class DialogPrintGalleryPreviewBinding implements ViewBinding {
  /**
   * The root is private; callers get it through getRoot, which returns it typed as a
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnCancel;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final ConstraintLayout btnLayout;

  @NonNull
  public final Button btnPrint;

  @NonNull
  public final ImageView btnSave;

  @NonNull
  public final Button btnShare;

  @NonNull
  public final CardPreview filmViewConstraintLayout;

  @NonNull
  public final Guideline guidelineCardLeft;

  @NonNull
  public final Guideline guidelineCardRight;

  @NonNull
  public final ConstraintLayout previewLayout;

  /**
   * The constructor is private, so instances come only from bind, which has already checked every
   * argument for null.
   */
  private DialogPrintGalleryPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnCancel, @NonNull Button btnDelete,
      @NonNull ConstraintLayout btnLayout, @NonNull Button btnPrint, @NonNull ImageView btnSave,
      @NonNull Button btnShare, @NonNull CardPreview filmViewConstraintLayout,
      @NonNull Guideline guidelineCardLeft, @NonNull Guideline guidelineCardRight,
      @NonNull ConstraintLayout previewLayout) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnDelete = btnDelete;
    this.btnLayout = btnLayout;
    this.btnPrint = btnPrint;
    this.btnSave = btnSave;
    this.btnShare = btnShare;
    this.filmViewConstraintLayout = filmViewConstraintLayout;
    this.guidelineCardLeft = guidelineCardLeft;
    this.guidelineCardRight = guidelineCardRight;
    this.previewLayout = previewLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrintGalleryPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater ignores the root's layout_* attributes, and the returned root
    // is not attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrintGalleryPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed to the inflater even when attaching, so the parent only supplies layout
    // params for the root; attaching is done separately below.
    View root = inflater.inflate(R.layout.dialog_print_gallery_preview, parent, false);
    // If attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so if a view is missing the exception is thrown even though the
    // root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static DialogPrintGalleryPreviewBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource ID.
    int id;
    // This is a labeled block: each failed lookup breaks past the return to the throw below, so
    // reaching the return means all ten lookups succeeded.
    missingId: {
      id = R.id.btnCancel;
      // findChildViewById searches below rootView and returns null when the ID is not in the
      // inflated tree; otherwise the result is cast to the declared local type.
      ImageButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnDelete;
      Button btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnLayout;
      ConstraintLayout btnLayout = ViewBindings.findChildViewById(rootView, id);
      if (btnLayout == null) {
        break missingId;
      }

      id = R.id.btnPrint;
      Button btnPrint = ViewBindings.findChildViewById(rootView, id);
      if (btnPrint == null) {
        break missingId;
      }

      id = R.id.btnSave;
      ImageView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btnShare;
      Button btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.filmViewConstraintLayout;
      CardPreview filmViewConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (filmViewConstraintLayout == null) {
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

      // This cast throws a ClassCastException if bind is given a root that is not a
      // ConstraintLayout, even when that root contains all ten IDs.
      return new DialogPrintGalleryPreviewBinding((ConstraintLayout) rootView, btnCancel, btnDelete,
          btnLayout, btnPrint, btnSave, btnShare, filmViewConstraintLayout, guidelineCardLeft,
          guidelineCardRight, previewLayout);
    }
    // getResourceName turns the numeric ID into the "package:type/entry" form. For example, a
    // missing btnSave gives a message ending in "id/btnSave", which names the layout entry to look
    // at.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the twelve required child views of the fragment_smart_print layout, among
 * them a CustomImageView, three buttons, two image views and four containers. The inflate methods
 * inflate that layout and pass its root to bind, and bind may also be given a root that was
 * inflated elsewhere. bind resolves every id below the root in declaration order and builds the
 * binding only when all twelve resolve. Otherwise it throws a NullPointerException that names the
 * first missing id. The binding holds the found views in final fields and does nothing else with
 * them.
 */
package com.elsadex.instaxminiplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsadex.instaxminiplay.R;
import com.elsadex.instaxminiplay.components.CustomImageView;

public final class FragmentSmartPrintBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnEdit;

  /**
   * Typed ImageView although its id is named like a button; bind checks it only as an ImageView,
   * so any ImageView subclass in the layout satisfies it.
   */
  @NonNull
  public final ImageView btnImage;

  @NonNull
  public final FrameLayout btnLayout;

  @NonNull
  public final Button btnPrint;

  @NonNull
  public final Button btnSelectionImage;

  /**
   * A nested ConstraintLayout found below the root; it is a separate view from rootView, which
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final CustomImageView cropView;

  @NonNull
  public final FrameLayout frameLayout2;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final LinearLayout selectionImageLayout;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView textView2;

  private FragmentSmartPrintBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnEdit,
      @NonNull ImageView btnImage, @NonNull FrameLayout btnLayout, @NonNull Button btnPrint,
      @NonNull Button btnSelectionImage, @NonNull ConstraintLayout constraintLayout,
      @NonNull CustomImageView cropView, @NonNull FrameLayout frameLayout2, @NonNull ImageView logo,
      @NonNull LinearLayout selectionImageLayout, @NonNull TextView text,
      @NonNull TextView textView2) {
    this.rootView = rootView;
    this.btnEdit = btnEdit;
    this.btnImage = btnImage;
    this.btnLayout = btnLayout;
    this.btnPrint = btnPrint;
    this.btnSelectionImage = btnSelectionImage;
    this.constraintLayout = constraintLayout;
    this.cropView = cropView;
    this.frameLayout2 = frameLayout2;
    this.logo = logo;
    this.selectionImageLayout = selectionImageLayout;
    this.text = text;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSmartPrintBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and never attaches, so the caller places getRoot() in a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSmartPrintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is told not to attach so it returns the inflated root. With true it would return
    // parent, and bind would look for the ids in the wrong tree. Attachment is then done by hand.
    View root = inflater.inflate(R.layout.fragment_smart_print, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSmartPrintBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Order matters only for the error: if btnPrint and logo were both missing, btnPrint is
      // reported because its lookup comes first and ends the block.
      id = R.id.btnEdit;
      Button btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btnImage;
      ImageView btnImage = ViewBindings.findChildViewById(rootView, id);
      if (btnImage == null) {
        break missingId;
      }

      id = R.id.btnLayout;
      FrameLayout btnLayout = ViewBindings.findChildViewById(rootView, id);
      if (btnLayout == null) {
        break missingId;
      }

      id = R.id.btnPrint;
      Button btnPrint = ViewBindings.findChildViewById(rootView, id);
      if (btnPrint == null) {
        break missingId;
      }

      id = R.id.btnSelectionImage;
      Button btnSelectionImage = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectionImage == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.cropView;
      CustomImageView cropView = ViewBindings.findChildViewById(rootView, id);
      if (cropView == null) {
        break missingId;
      }

      id = R.id.frameLayout2;
      FrameLayout frameLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout2 == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.selectionImageLayout;
      LinearLayout selectionImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectionImageLayout == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // Reached only when all twelve lookups found a view; the cast assumes the layout root is a
      // ConstraintLayout.
      return new FragmentSmartPrintBinding((ConstraintLayout) rootView, btnEdit, btnImage, btnLayout,
          btnPrint, btnSelectionImage, constraintLayout, cropView, frameLayout2, logo,
          selectionImageLayout, text, textView2);
    }
    // Runs only after a break, with id holding the failed lookup, so a missing cropView gives a
    // message ending in id/cropView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

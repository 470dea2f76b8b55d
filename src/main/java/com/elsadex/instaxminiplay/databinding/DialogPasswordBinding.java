/*
 * Holds typed references to the views of the dialog_password layout under a ConstraintLayout root:
 * close and modify buttons, four text views and a LinearLayout. inflate creates the view tree and
 * delegates to bind, and bind alone can wrap a tree created elsewhere. bind checks seven ids in
 * field order. It either returns a binding with every field set or throws NullPointerException
 * naming the first missing id. Here textDialogpassword is typed as a plain TextView, so callers
 * get only TextView's API for it, unlike the EditText of the same id in the change-password
 * binding.
 */
package com.elsadex.instaxminiplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsadex.instaxminiplay.R;

public final class DialogPasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnclose;

  @NonNull
  public final Button btnmodify;

  @NonNull
  public final TextView textDialogContent;

  @NonNull
  public final TextView textDialogSubTitle;

  @NonNull
  public final TextView textDialogTitle;

  @NonNull
  public final TextView textDialogpassword;

  @NonNull
  public final LinearLayout txtLinear;

  /**
   * Private; bind is its only caller, after confirming that each view exists.
   */
  private DialogPasswordBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnclose,
      @NonNull Button btnmodify, @NonNull TextView textDialogContent,
      @NonNull TextView textDialogSubTitle, @NonNull TextView textDialogTitle,
      @NonNull TextView textDialogpassword, @NonNull LinearLayout txtLinear) {
    this.rootView = rootView;
    this.btnclose = btnclose;
    this.btnmodify = btnmodify;
    this.textDialogContent = textDialogContent;
    this.textDialogSubTitle = textDialogSubTitle;
    this.textDialogTitle = textDialogTitle;
    this.textDialogpassword = textDialogpassword;
    this.txtLinear = txtLinear;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no container layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from returning parent instead of the layout root; parent is used
    // only to size the root's layout params.
    View root = inflater.inflate(R.layout.dialog_password, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPasswordBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each null result jumps past the constructor call with id holding the failed lookup. For
    // example, if textDialogSubTitle is absent, the three earlier lookups succeed, id is
    // R.id.textDialogSubTitle at the break, and the later ids are never searched.
    missingId: {
      id = R.id.btnclose;
      Button btnclose = ViewBindings.findChildViewById(rootView, id);
      if (btnclose == null) {
        break missingId;
      }

      id = R.id.btnmodify;
      Button btnmodify = ViewBindings.findChildViewById(rootView, id);
      if (btnmodify == null) {
        break missingId;
      }

      id = R.id.textDialogContent;
      TextView textDialogContent = ViewBindings.findChildViewById(rootView, id);
      if (textDialogContent == null) {
        break missingId;
      }

      id = R.id.textDialogSubTitle;
      TextView textDialogSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (textDialogSubTitle == null) {
        break missingId;
      }

      id = R.id.textDialogTitle;
      TextView textDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (textDialogTitle == null) {
        break missingId;
      }

      id = R.id.textDialogpassword;
      TextView textDialogpassword = ViewBindings.findChildViewById(rootView, id);
      if (textDialogpassword == null) {
        break missingId;
      }

      id = R.id.txtLinear;
      LinearLayout txtLinear = ViewBindings.findChildViewById(rootView, id);
      if (txtLinear == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a ConstraintLayout.
      return new DialogPasswordBinding((ConstraintLayout) rootView, btnclose, btnmodify,
          textDialogContent, textDialogSubTitle, textDialogTitle, textDialogpassword, txtLinear);
    }
    // getResourceName turns the int id into its package:id/name form, so the message names the
    // view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

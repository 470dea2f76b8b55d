/*
 * Holds typed references to the views of the dialog_password_change layout under a
 * ConstraintLayout root: cancel and OK buttons, three text views and an EditText. inflate builds
 * the tree and passes it to bind. bind resolves six ids in declaration order and throws
 * NullPointerException on the first one that is missing. Because the password field is an EditText
 * here, callers can read and set its editable text through this binding.
 */
package com.elsadex.instaxminiplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsadex.instaxminiplay.R;

public final class DialogPasswordChangeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final TextView textDialogContent;

  @NonNull
  public final TextView textDialogSubTitle;

  @NonNull
  public final TextView textDialogTitle;

  /**
   * Its id name is also used as a TextView in the dialog_password binding; each binding looks up
   * the id only in its own tree, so the two types do not clash.
   */
  @NonNull
  public final EditText textDialogpassword;

  /**
   * Private; only bind constructs a binding, after all six lookups succeed.
   */
  private DialogPasswordChangeBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnOk, @NonNull TextView textDialogContent,
      @NonNull TextView textDialogSubTitle, @NonNull TextView textDialogTitle,
      @NonNull EditText textDialogpassword) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.textDialogContent = textDialogContent;
    this.textDialogSubTitle = textDialogSubTitle;
    this.textDialogTitle = textDialogTitle;
    this.textDialogpassword = textDialogpassword;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPasswordChangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPasswordChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root, not parent, is returned and passed to bind.
    View root = inflater.inflate(R.layout.dialog_password_change, parent, false);
    // A true attachToParent with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPasswordChangeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // For example, if btnOk is missing, btnCancel is found first, id becomes R.id.btnOk, and the
    // break skips the four remaining lookups and goes to the exception.
    missingId: {
      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnOk;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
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
      // The result is cast to EditText on assignment, so a view of another type under this id
      // throws ClassCastException here rather than taking the null branch.
      EditText textDialogpassword = ViewBindings.findChildViewById(rootView, id);
      if (textDialogpassword == null) {
        break missingId;
      }

      // The cast of rootView throws ClassCastException if the root is not a ConstraintLayout.
      return new DialogPasswordChangeBinding((ConstraintLayout) rootView, btnCancel, btnOk,
          textDialogContent, textDialogSubTitle, textDialogTitle, textDialogpassword);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Collects the seven required views of dialog_enable_or_disable under a ConstraintLayout root.
 * inflate creates the layout and hands it to bind. bind looks the children up in declaration
 * order, stops at the first one not found and throws with its name. A binding exists only when all
 * seven were found, so callers may use any field without a null check.
 */
package com.elsadex.instaxminiplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsadex.instaxminiplay.R;

/**
 * Binding for dialog_enable_or_disable (an on/off choice with OK and Cancel): the views that
 * DialogHelper's enable/disable dialogs use.
 */
public final class DialogEnableOrDisableBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final RadioButton offRadio;

  @NonNull
  public final RadioButton onRadio;

  /**
   * The group is bound as its own field alongside the two radio buttons, so callers can reach the
   * group itself as well as each button.
   */
  @NonNull
  public final RadioGroup optionsRadioGroup;

  @NonNull
  public final TextView txtDesc;

  @NonNull
  public final TextView txtTitle;

  private DialogEnableOrDisableBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCancel, @NonNull Button btnOk, @NonNull RadioButton offRadio, @NonNull RadioButton onRadio, @NonNull RadioGroup optionsRadioGroup, @NonNull TextView txtDesc, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.offRadio = offRadio;
    this.onRadio = onRadio;
    this.optionsRadioGroup = optionsRadioGroup;
    this.txtDesc = txtDesc;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEnableOrDisableBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the root is returned unattached, and its layout attributes are not
    // resolved against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEnableOrDisableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_enable_or_disable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEnableOrDisableBinding bind(@NonNull View rootView) {
    int id;
    // With seven lookups, the throw names whichever failing one comes first in order; if txtDesc
    // and btnOk are both missing, it reports btnOk, the second lookup, and the rest are skipped.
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

      id = R.id.offRadio;
      RadioButton offRadio = ViewBindings.findChildViewById(rootView, id);
      if (offRadio == null) {
        break missingId;
      }

      id = R.id.onRadio;
      RadioButton onRadio = ViewBindings.findChildViewById(rootView, id);
      if (onRadio == null) {
        break missingId;
      }

      id = R.id.optionsRadioGroup;
      RadioGroup optionsRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (optionsRadioGroup == null) {
        break missingId;
      }

      id = R.id.txtDesc;
      TextView txtDesc = ViewBindings.findChildViewById(rootView, id);
      if (txtDesc == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new DialogEnableOrDisableBinding((ConstraintLayout) rootView, btnCancel, btnOk, offRadio, onRadio, optionsRadioGroup, txtDesc, txtTitle);
    }
    // Reached only through a break, with id left on the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

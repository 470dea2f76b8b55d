/*
 * Binds the set-password screen layout and exposes as final fields a container, the set-password
 * button, the password EditText and three text views. inflate creates the view tree and passes it
 * to bind. bind looks up the six children by id and throws a NullPointerException naming the first
 * one not found, so instances always hold non-null views.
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

/**
 * Immutable; fields are assigned only in the private constructor.
 */
public final class ActivitySetPasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout ButtonHolder;

  @NonNull
  public final Button btnSetPassword;

  @NonNull
  public final EditText etxtPassword;

  @NonNull
  public final TextView textTermsofService;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textView8;

  private ActivitySetPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout ButtonHolder, @NonNull Button btnSetPassword,
      @NonNull EditText etxtPassword, @NonNull TextView textTermsofService,
      @NonNull TextView textView6, @NonNull TextView textView8) {
    this.rootView = rootView;
    this.ButtonHolder = ButtonHolder;
    this.btnSetPassword = btnSetPassword;
    this.etxtPassword = etxtPassword;
    this.textTermsofService = textTermsofService;
    this.textView6 = textView6;
    this.textView8 = textView8;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent, not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false so inflate returns the layout's own root; when attaching is asked
    // for, addView below does it and then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_set_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetPasswordBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a null result breaks out with id still naming the
    // missing view.
    missingId: {
      id = R.id.ButtonHolder;
      ConstraintLayout ButtonHolder = ViewBindings.findChildViewById(rootView, id);
      if (ButtonHolder == null) {
        break missingId;
      }

      id = R.id.btnSetPassword;
      Button btnSetPassword = ViewBindings.findChildViewById(rootView, id);
      if (btnSetPassword == null) {
        break missingId;
      }

      id = R.id.etxtPassword;
      EditText etxtPassword = ViewBindings.findChildViewById(rootView, id);
      if (etxtPassword == null) {
        break missingId;
      }

      // The field textTermsofService is looked up through the id text_termsof_service; search the
      // layout by that snake_case id, not by the field name.
      id = R.id.text_termsof_service;
      TextView textTermsofService = ViewBindings.findChildViewById(rootView, id);
      if (textTermsofService == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; throws ClassCastException if the root is not a
      // ConstraintLayout.
      return new ActivitySetPasswordBinding((ConstraintLayout) rootView, ButtonHolder, btnSetPassword,
          etxtPassword, textTermsofService, textView6, textView8);
    }
    // The message carries the full resource name, such as one ending in id/etxtPassword when the
    // password field is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

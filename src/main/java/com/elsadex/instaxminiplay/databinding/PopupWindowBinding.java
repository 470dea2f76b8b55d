/*
 * Holds the six required views of popup_window under a ConstraintLayout root. inflate builds the
 * layout and feeds its root to bind. bind looks each child up in a fixed order and throws naming
 * the first one absent, so a returned binding has every field set and never needs a null check.
 */
package com.elsadex.instaxminiplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsadex.instaxminiplay.R;

/**
 * Binding for popup_window (the guidance popup): the views that DialogHelper.createPopUpDialog uses.
 */
public final class PopupWindowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Some field names differ from their ids: buttonOk comes from R.id.button_ok and explanatoryText
   * from R.id.explanatory_text, as bind shows.
   */
  @NonNull
  public final Button buttonOk;

  @NonNull
  public final LinearLayout checkBoxHolder;

  @NonNull
  public final CheckBox dontShowAgainToggle;

  @NonNull
  public final TextView explanatoryText;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView title;

  private PopupWindowBinding(@NonNull ConstraintLayout rootView, @NonNull Button buttonOk, @NonNull LinearLayout checkBoxHolder, @NonNull CheckBox dontShowAgainToggle, @NonNull TextView explanatoryText, @NonNull ImageView imageView, @NonNull TextView title) {
    this.rootView = rootView;
    this.buttonOk = buttonOk;
    this.checkBoxHolder = checkBoxHolder;
    this.dontShowAgainToggle = dontShowAgainToggle;
    this.explanatoryText = explanatoryText;
    this.imageView = imageView;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps inflate returning the popup root, not the parent; when attachToParent
    // is true, attaching is done by hand afterwards.
    View root = inflater.inflate(R.layout.popup_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupWindowBinding bind(@NonNull View rootView) {
    int id;
    // id moves ahead of each lookup; if explanatory_text and title are both absent, the throw
    // names explanatory_text, the fourth lookup, and imageView and title are not looked up.
    missingId: {
      id = R.id.button_ok;
      Button buttonOk = ViewBindings.findChildViewById(rootView, id);
      if (buttonOk == null) {
        break missingId;
      }

      id = R.id.checkBoxHolder;
      LinearLayout checkBoxHolder = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxHolder == null) {
        break missingId;
      }

      id = R.id.dontShowAgainToggle;
      CheckBox dontShowAgainToggle = ViewBindings.findChildViewById(rootView, id);
      if (dontShowAgainToggle == null) {
        break missingId;
      }

      id = R.id.explanatory_text;
      TextView explanatoryText = ViewBindings.findChildViewById(rootView, id);
      if (explanatoryText == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; it runs only after all six lookups pass.
      return new PopupWindowBinding((ConstraintLayout) rootView, buttonOk, checkBoxHolder, dontShowAgainToggle, explanatoryText, imageView, title);
    }
    // The resource name, not the raw number, goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

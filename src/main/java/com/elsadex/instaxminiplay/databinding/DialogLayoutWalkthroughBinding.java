/*
 * Holds typed references to the views of the dialog_layout_walkthrough layout under a
 * ConstraintLayout root: a close button, an agreement checkbox, a video view, a text view and four
 * guidelines. Either inflate overload inflates that layout and hands the root to bind. bind
 * resolves every view by id and builds the instance, and it can also wrap a tree that was inflated
 * elsewhere. All fields are final, so a binding refers only to the tree it was built from, and a
 * missing view makes bind throw instead of leaving a null field.
 */
package com.elsadex.instaxminiplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsadex.instaxminiplay.R;

public final class DialogLayoutWalkthroughBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final CheckBox checkboxAgree;

  @NonNull
  public final Guideline contentEndGuideLine;

  @NonNull
  public final Guideline contentLeftGuideLine;

  @NonNull
  public final VideoView dialogVideoView;

  @NonNull
  public final Guideline textEndGuideLine;

  @NonNull
  public final Guideline textStartGuideLine;

  @NonNull
  public final TextView tvContent;

  /**
   * Private so that instances come only from bind, after every view has passed its null check.
   */
  private DialogLayoutWalkthroughBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnClose,
      @NonNull CheckBox checkboxAgree, @NonNull Guideline contentEndGuideLine,
      @NonNull Guideline contentLeftGuideLine, @NonNull VideoView dialogVideoView,
      @NonNull Guideline textEndGuideLine, @NonNull Guideline textStartGuideLine,
      @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.checkboxAgree = checkboxAgree;
    this.contentEndGuideLine = contentEndGuideLine;
    this.contentLeftGuideLine = contentLeftGuideLine;
    this.dialogVideoView = dialogVideoView;
    this.textEndGuideLine = textEndGuideLine;
    this.textStartGuideLine = textStartGuideLine;
    this.tvContent = tvContent;
  }

  /**
   * Returns the top view of the tree, the one bind cast to ConstraintLayout, rather than any of
   * the child views held in the public fields.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLayoutWalkthroughBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a container and is attached to
    // nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLayoutWalkthroughBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so the inflater returns the layout's own root rather than
    // parent; parent only supplies layout params, and attaching is done by hand below so bind
    // still gets the layout root.
    View root = inflater.inflate(R.layout.dialog_layout_walkthrough, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLayoutWalkthroughBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any failed lookup breaks out of this block straight to the error code, with id still set to
    // the id that failed, so the message names the first missing view in this lookup order.
    missingId: {
      id = R.id.btnClose;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.checkbox_agree;
      CheckBox checkboxAgree = ViewBindings.findChildViewById(rootView, id);
      if (checkboxAgree == null) {
        break missingId;
      }

      id = R.id.contentEndGuideLine;
      Guideline contentEndGuideLine = ViewBindings.findChildViewById(rootView, id);
      if (contentEndGuideLine == null) {
        break missingId;
      }

      id = R.id.contentLeftGuideLine;
      Guideline contentLeftGuideLine = ViewBindings.findChildViewById(rootView, id);
      if (contentLeftGuideLine == null) {
        break missingId;
      }

      id = R.id.dialogVideoView;
      VideoView dialogVideoView = ViewBindings.findChildViewById(rootView, id);
      if (dialogVideoView == null) {
        break missingId;
      }

      id = R.id.textEndGuideLine;
      Guideline textEndGuideLine = ViewBindings.findChildViewById(rootView, id);
      if (textEndGuideLine == null) {
        break missingId;
      }

      id = R.id.textStartGuideLine;
      Guideline textStartGuideLine = ViewBindings.findChildViewById(rootView, id);
      if (textStartGuideLine == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout, for example when
      // bind is called on the root of some other layout.
      return new DialogLayoutWalkthroughBinding((ConstraintLayout) rootView, btnClose, checkboxAgree,
          contentEndGuideLine, contentLeftGuideLine, dialogVideoView, textEndGuideLine,
          textStartGuideLine, tvContent);
    }
    // Example: if btnClose is found but checkbox_agree is not, id is R.id.checkbox_agree here, and
    // getResourceName turns it into its package:id/checkbox_agree form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

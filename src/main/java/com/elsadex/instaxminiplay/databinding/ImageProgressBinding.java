/*
 * Holds typed references to a progress layout's progress bar and text view. inflate builds the
 * tree and passes its root to bind, and bind can also be used on an existing tree. bind requires
 * both children to be present and throws, naming the first missing id, when either is absent.
 */
package com.elsadex.instaxminiplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsadex.instaxminiplay.R;

public final class ImageProgressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar progresBar;

  @NonNull
  public final TextView progressText;

  private ImageProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar progresBar, @NonNull TextView progressText) {
    this.rootView = rootView;
    this.progresBar = progresBar;
    this.progressText = progressText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no container-derived layout parameters and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives this layout's root. When attachToParent is true,
    // parent is required and gets the root by addView.
    View root = inflater.inflate(R.layout.image_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageProgressBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    // progresBar is checked first. If both views are missing, only its id is reported.
    missingId: {
      id = R.id.progresBar;
      ProgressBar progresBar = ViewBindings.findChildViewById(rootView, id);
      if (progresBar == null) {
        break missingId;
      }

      id = R.id.progressText;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root, otherwise ClassCastException is thrown here.
      return new ImageProgressBinding((ConstraintLayout) rootView, progresBar, progressText);
    }
    // For a missing progressText, the message ends in com.elsadex.instaxminiplay:id/progressText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

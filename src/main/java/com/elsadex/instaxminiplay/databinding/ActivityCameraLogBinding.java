/*
 * Wraps the camera log screen's layout. inflate builds the view tree and hands it to bind. bind
 * looks up the recycler view and the toolbar by id and keeps them in final fields, so callers use
 * them without further lookups. A binding exists only when both children are found; otherwise bind
 * throws and names the first absent id.
 */
package com.elsadex.instaxminiplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsadex.instaxminiplay.R;

public final class ActivityCameraLogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView cameraLogRecyclerView;

  @NonNull
  public final Toolbar toolbar2;

  private ActivityCameraLogBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView cameraLogRecyclerView, @NonNull Toolbar toolbar2) {
    this.rootView = rootView;
    this.cameraLogRecyclerView = cameraLogRecyclerView;
    this.toolbar2 = toolbar2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are resolved against it. Attaching is
    // left to the addView below, so one path serves both attach modes.
    View root = inflater.inflate(R.layout.activity_camera_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraLogBinding bind(@NonNull View rootView) {
    // On a missing view, leaves the block with the id of that view.
    int id;
    missingId: {
      // Lookups run in field order, so if both views are absent the error names the recycler view.
      id = R.id.cameraLogRecyclerView;
      RecyclerView cameraLogRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (cameraLogRecyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar2;
      Toolbar toolbar2 = ViewBindings.findChildViewById(rootView, id);
      if (toolbar2 == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a ConstraintLayout; any other root fails here with
      // a ClassCastException instead of the missing-view error.
      return new ActivityCameraLogBinding((ConstraintLayout) rootView, cameraLogRecyclerView,
          toolbar2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds the views of the connection guidance screen: two buttons, a progress bar and two text
 * views. Each is found once by id and kept in a final public field. inflate creates the layout and
 * routes it through bind, and bind can also be called on a root that is already inflated. Every
 * field is non-null once construction succeeds, because bind either finds every child or throws.
 */
package com.elsadex.instaxminiplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsadex.instaxminiplay.R;

public final class ActivityConnectionGuidanceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnConnect;

  @NonNull
  public final Button btnNotConnect;

  @NonNull
  public final ProgressBar connectingStatus;

  @NonNull
  public final TextView guidanceDescription;

  @NonNull
  public final TextView guidanceHeader;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked that
   * every argument was found.
   */
  private ActivityConnectionGuidanceBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnConnect, @NonNull Button btnNotConnect,
      @NonNull ProgressBar connectingStatus, @NonNull TextView guidanceDescription,
      @NonNull TextView guidanceHeader) {
    this.rootView = rootView;
    this.btnConnect = btnConnect;
    this.btnNotConnect = btnNotConnect;
    this.connectingStatus = connectingStatus;
    this.guidanceDescription = guidanceDescription;
    this.guidanceHeader = guidanceHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConnectionGuidanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConnectionGuidanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against the parent without being attached, so it gets the parent's
    // layout params. The addView below then attaches it only when the caller asks, so both inflate
    // overloads share this one path.
    View root = inflater.inflate(R.layout.activity_connection_guidance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConnectionGuidanceBinding bind(@NonNull View rootView) {
    // On a missing view, leaves the block with the id of that view.
    int id;
    missingId: {
      // Children are checked in a fixed order, and id is updated before each lookup. When the
      // block is left, id holds exactly the id that was not found. For example, with btnConnect
      // present and btnNotConnect absent, the message names btnNotConnect.
      id = R.id.btnConnect;
      Button btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.btnNotConnect;
      Button btnNotConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnNotConnect == null) {
        break missingId;
      }

      id = R.id.connectingStatus;
      ProgressBar connectingStatus = ViewBindings.findChildViewById(rootView, id);
      if (connectingStatus == null) {
        break missingId;
      }

      id = R.id.guidanceDescription;
      TextView guidanceDescription = ViewBindings.findChildViewById(rootView, id);
      if (guidanceDescription == null) {
        break missingId;
      }

      id = R.id.guidanceHeader;
      TextView guidanceHeader = ViewBindings.findChildViewById(rootView, id);
      if (guidanceHeader == null) {
        break missingId;
      }

      return new ActivityConnectionGuidanceBinding((ConstraintLayout) rootView, btnConnect,
          btnNotConnect, connectingStatus, guidanceDescription, guidanceHeader);
    }
    // getResourceName turns the numeric id into its readable resource name, in package:type/entry
    // form, so the message shows which layout element is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

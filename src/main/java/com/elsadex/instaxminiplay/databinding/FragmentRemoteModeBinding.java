/*
 * Collects the eight required child views of the fragment_remote_mode layout into typed fields,
 * including the LiveView and four image buttons. Callers either inflate the layout through one of
 * the inflate methods, which both end in bind, or pass an already inflated root straight to bind.
 * bind checks the ids one by one in declaration order and constructs the binding only once every
 * view has been found; otherwise it throws, naming the first id that was missing. The resulting
 * object only holds references and keeps no other state.
 */
package com.elsadex.instaxminiplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsadex.instaxminiplay.R;
import com.elsadex.instaxminiplay.components.LiveView;

public final class FragmentRemoteModeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnCapture;

  @NonNull
  public final ImageButton btnFlash;

  @NonNull
  public final ImageButton btnLiveViewToggle;

  @NonNull
  public final ImageButton btnTimer;

  @NonNull
  public final LiveView liveView;

  @NonNull
  public final RelativeLayout relativeLayout;

  /**
   * Declared as a ConstraintLayout despite the field name, so the layout element with this id must
   * be of that class, or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final ConstraintLayout relativeLayout3;

  @NonNull
  public final TextView txtLiveView;

  private FragmentRemoteModeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnCapture, @NonNull ImageButton btnFlash,
      @NonNull ImageButton btnLiveViewToggle, @NonNull ImageButton btnTimer,
      @NonNull LiveView liveView, @NonNull RelativeLayout relativeLayout,
      @NonNull ConstraintLayout relativeLayout3, @NonNull TextView txtLiveView) {
    this.rootView = rootView;
    this.btnCapture = btnCapture;
    this.btnFlash = btnFlash;
    this.btnLiveViewToggle = btnLiveViewToggle;
    this.btnTimer = btnTimer;
    this.liveView = liveView;
    this.relativeLayout = relativeLayout;
    this.relativeLayout3 = relativeLayout3;
    this.txtLiveView = txtLiveView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRemoteModeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and never attaches, leaving the caller to place getRoot() in a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRemoteModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view the layout root; attaching is done
    // separately below, so bind still receives that root.
    View root = inflater.inflate(R.layout.fragment_remote_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRemoteModeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups search only below rootView, so an id carried by the root itself would not be found
      // here and would count as missing.
      id = R.id.btnCapture;
      ImageButton btnCapture = ViewBindings.findChildViewById(rootView, id);
      if (btnCapture == null) {
        break missingId;
      }

      id = R.id.btnFlash;
      ImageButton btnFlash = ViewBindings.findChildViewById(rootView, id);
      if (btnFlash == null) {
        break missingId;
      }

      id = R.id.btnLiveViewToggle;
      ImageButton btnLiveViewToggle = ViewBindings.findChildViewById(rootView, id);
      if (btnLiveViewToggle == null) {
        break missingId;
      }

      id = R.id.btnTimer;
      ImageButton btnTimer = ViewBindings.findChildViewById(rootView, id);
      if (btnTimer == null) {
        break missingId;
      }

      id = R.id.liveView;
      LiveView liveView = ViewBindings.findChildViewById(rootView, id);
      if (liveView == null) {
        break missingId;
      }

      id = R.id.relativeLayout;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.relativeLayout3;
      ConstraintLayout relativeLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout3 == null) {
        break missingId;
      }

      id = R.id.txtLiveView;
      TextView txtLiveView = ViewBindings.findChildViewById(rootView, id);
      if (txtLiveView == null) {
        break missingId;
      }

      // The cast of rootView assumes the layout root is a ConstraintLayout, matching the rootView
      // field type; any other root throws ClassCastException here.
      return new FragmentRemoteModeBinding((ConstraintLayout) rootView, btnCapture, btnFlash,
          btnLiveViewToggle, btnTimer, liveView, relativeLayout, relativeLayout3, txtLiveView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the device settings screen: cancel and search buttons, a recycler list of devices, a
 * progress indicator, a linear layout and four text views. inflate and bind share one path. bind
 * looks up each child by id in a fixed order and builds the binding only when all nine are
 * present. It keeps them in final fields, so code using the screen reads them directly. A missing
 * child makes bind throw with the name of the first absent id.
 */
package com.elsadex.instaxminiplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsadex.instaxminiplay.R;

public final class ActivityDeviceSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnSearch;

  @NonNull
  public final RecyclerView deviceList;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final ProgressBar searchingIndicator;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView txtBluetooth;

  @NonNull
  public final TextView txtConnectedDevice;

  @NonNull
  public final TextView txtContent;

  /**
   * Called only from bind after every lookup has returned a view, so no argument here is null.
   */
  private ActivityDeviceSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCancel, @NonNull Button btnSearch, @NonNull RecyclerView deviceList,
      @NonNull LinearLayout linearLayout, @NonNull ProgressBar searchingIndicator,
      @NonNull TextView textView4, @NonNull TextView txtBluetooth,
      @NonNull TextView txtConnectedDevice, @NonNull TextView txtContent) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnSearch = btnSearch;
    this.deviceList = deviceList;
    this.linearLayout = linearLayout;
    this.searchingIndicator = searchingIndicator;
    this.textView4 = textView4;
    this.txtBluetooth = txtBluetooth;
    this.txtConnectedDevice = txtConnectedDevice;
    this.txtContent = txtContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching, then adding the view by hand, keeps the parent's layout params
    // on the root and leaves the choice to attach with the caller.
    View root = inflater.inflate(R.layout.activity_device_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceSettingsBinding bind(@NonNull View rootView) {
    // On a missing view, leaves the block with the id of that view.
    int id;
    missingId: {
      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnSearch;
      Button btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.deviceList;
      RecyclerView deviceList = ViewBindings.findChildViewById(rootView, id);
      if (deviceList == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      // The id here is searching_indicator while the field is searchingIndicator. The lookup goes
      // by the id, so the layout must keep that exact id or bind fails at this step.
      id = R.id.searching_indicator;
      ProgressBar searchingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (searchingIndicator == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.txtBluetooth;
      TextView txtBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (txtBluetooth == null) {
        break missingId;
      }

      id = R.id.txtConnectedDevice;
      TextView txtConnectedDevice = ViewBindings.findChildViewById(rootView, id);
      if (txtConnectedDevice == null) {
        break missingId;
      }

      id = R.id.txtContent;
      TextView txtContent = ViewBindings.findChildViewById(rootView, id);
      if (txtContent == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a ConstraintLayout; any other root fails here with
      // a ClassCastException rather than the missing-view error.
      return new ActivityDeviceSettingsBinding((ConstraintLayout) rootView, btnCancel, btnSearch,
          deviceList, linearLayout, searchingIndicator, textView4, txtBluetooth, txtConnectedDevice,
          txtContent);
    }
    // Reached only through a break, so id holds the last value assigned. For example, if every
    // view up to textView4 is present and txtBluetooth is absent, the message names txtBluetooth.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

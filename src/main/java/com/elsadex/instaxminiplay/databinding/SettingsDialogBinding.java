/*
 * Binds the root of settings_dialog and an optional device list. bind does one lookup with no null
 * check, so it never throws for a missing child and stores whatever it finds.
 */
package com.elsadex.instaxminiplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsadex.instaxminiplay.R;

/**
 * Binding for settings_dialog (the Bluetooth device list dialog). deviceList is nullable, as
 * DialogHelper.createSettingsDialog reads it.
 */
public final class SettingsDialogBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @Nullable
  public final RecyclerView deviceList;

  private SettingsDialogBinding(@NonNull View rootView, @Nullable RecyclerView deviceList) {
    this.rootView = rootView;
    this.deviceList = deviceList;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the dialog root, not the parent, as the returned view; addView attaches it only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.settings_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsDialogBinding bind(@NonNull View rootView) {
    RecyclerView deviceList = ViewBindings.findChildViewById(rootView, R.id.deviceList);
    // The (View) cast matches the declared field type, so any root type is accepted and this cast
    // cannot fail.
    return new SettingsDialogBinding((View) rootView, deviceList);
  }
}

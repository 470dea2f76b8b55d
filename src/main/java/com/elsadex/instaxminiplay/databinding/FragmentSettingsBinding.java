/*
 * Binds the fragment_settings layout, holding fifteen required child views: thirteen buttons, a
 * TextView and a ConstraintLayout Group. inflate loads the layout and hands its root to bind, and
 * bind may also be called directly on a root view obtained elsewhere. bind looks each id up
 * beneath the root in the order the fields are declared. Only after the last lookup succeeds does
 * it call the private constructor, so no instance ever holds a null field. A missing view stops
 * the sequence and turns the numeric id into its resource name for a NullPointerException message.
 */
package com.elsadex.instaxminiplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsadex.instaxminiplay.R;

public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAnalyticsSettings;

  @NonNull
  public final Button btnCameraLogSettings;

  @NonNull
  public final Button btnChinaPassword;

  @NonNull
  public final Button btnDataTransfer;

  @NonNull
  public final Button btnDownloadEnableDisable;

  @NonNull
  public final Button btnExportDeviceLog;

  @NonNull
  public final Button btnFirmwareUpdate;

  @NonNull
  public final Button btnShowCameraLog;

  @NonNull
  public final Button faqButton;

  /**
   * A ConstraintLayout Group is itself a View, so it is found and checked like the buttons;
   * setting its visibility also applies to the views it references.
   */
  @NonNull
  public final Group groupCameraLog;

  @NonNull
  public final Button licenceButton;

  @NonNull
  public final Button privacyPolicyButton;

  @NonNull
  public final Button regionSwitchButton;

  @NonNull
  public final Button usermanualButton;

  /**
   * Checked last in bind, so a message naming versionNumber means all fourteen other views were
   * found.
   */
  @NonNull
  public final TextView versionNumber;

  private FragmentSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnAnalyticsSettings, @NonNull Button btnCameraLogSettings,
      @NonNull Button btnChinaPassword, @NonNull Button btnDataTransfer,
      @NonNull Button btnDownloadEnableDisable, @NonNull Button btnExportDeviceLog,
      @NonNull Button btnFirmwareUpdate, @NonNull Button btnShowCameraLog, @NonNull Button faqButton,
      @NonNull Group groupCameraLog, @NonNull Button licenceButton,
      @NonNull Button privacyPolicyButton, @NonNull Button regionSwitchButton,
      @NonNull Button usermanualButton, @NonNull TextView versionNumber) {
    this.rootView = rootView;
    this.btnAnalyticsSettings = btnAnalyticsSettings;
    this.btnCameraLogSettings = btnCameraLogSettings;
    this.btnChinaPassword = btnChinaPassword;
    this.btnDataTransfer = btnDataTransfer;
    this.btnDownloadEnableDisable = btnDownloadEnableDisable;
    this.btnExportDeviceLog = btnExportDeviceLog;
    this.btnFirmwareUpdate = btnFirmwareUpdate;
    this.btnShowCameraLog = btnShowCameraLog;
    this.faqButton = faqButton;
    this.groupCameraLog = groupCameraLog;
    this.licenceButton = licenceButton;
    this.privacyPolicyButton = privacyPolicyButton;
    this.regionSwitchButton = regionSwitchButton;
    this.usermanualButton = usermanualButton;
    this.versionNumber = versionNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): with no parent, the root's layout_ attributes
    // produce no layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root itself. Passing true would
    // return parent, and bind would then search the wrong view. The parent is still used to build
    // the root's layout params.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      // Attached before bind runs, so if a view is missing the exception is thrown with the root
      // already added to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each step stores the id before searching, so after a break id still holds the one that
      // failed. For example, if btnDataTransfer and faqButton are both absent, the message names
      // btnDataTransfer because it is checked first.
      id = R.id.btnAnalyticsSettings;
      Button btnAnalyticsSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnAnalyticsSettings == null) {
        break missingId;
      }

      id = R.id.btnCameraLogSettings;
      Button btnCameraLogSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnCameraLogSettings == null) {
        break missingId;
      }

      id = R.id.btnChinaPassword;
      Button btnChinaPassword = ViewBindings.findChildViewById(rootView, id);
      if (btnChinaPassword == null) {
        break missingId;
      }

      id = R.id.btnDataTransfer;
      Button btnDataTransfer = ViewBindings.findChildViewById(rootView, id);
      if (btnDataTransfer == null) {
        break missingId;
      }

      id = R.id.btnDownloadEnableDisable;
      Button btnDownloadEnableDisable = ViewBindings.findChildViewById(rootView, id);
      if (btnDownloadEnableDisable == null) {
        break missingId;
      }

      id = R.id.btnExportDeviceLog;
      Button btnExportDeviceLog = ViewBindings.findChildViewById(rootView, id);
      if (btnExportDeviceLog == null) {
        break missingId;
      }

      id = R.id.btnFirmwareUpdate;
      Button btnFirmwareUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnFirmwareUpdate == null) {
        break missingId;
      }

      id = R.id.btnShowCameraLog;
      Button btnShowCameraLog = ViewBindings.findChildViewById(rootView, id);
      if (btnShowCameraLog == null) {
        break missingId;
      }

      id = R.id.faqButton;
      Button faqButton = ViewBindings.findChildViewById(rootView, id);
      if (faqButton == null) {
        break missingId;
      }

      id = R.id.groupCameraLog;
      Group groupCameraLog = ViewBindings.findChildViewById(rootView, id);
      if (groupCameraLog == null) {
        break missingId;
      }

      id = R.id.licenceButton;
      Button licenceButton = ViewBindings.findChildViewById(rootView, id);
      if (licenceButton == null) {
        break missingId;
      }

      id = R.id.privacyPolicyButton;
      Button privacyPolicyButton = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyButton == null) {
        break missingId;
      }

      id = R.id.regionSwitchButton;
      Button regionSwitchButton = ViewBindings.findChildViewById(rootView, id);
      if (regionSwitchButton == null) {
        break missingId;
      }

      id = R.id.usermanualButton;
      Button usermanualButton = ViewBindings.findChildViewById(rootView, id);
      if (usermanualButton == null) {
        break missingId;
      }

      id = R.id.versionNumber;
      TextView versionNumber = ViewBindings.findChildViewById(rootView, id);
      if (versionNumber == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here rather than the missing-view error.
      return new FragmentSettingsBinding((ConstraintLayout) rootView, btnAnalyticsSettings,
          btnCameraLogSettings, btnChinaPassword, btnDataTransfer, btnDownloadEnableDisable,
          btnExportDeviceLog, btnFirmwareUpdate, btnShowCameraLog, faqButton, groupCameraLog,
          licenceButton, privacyPolicyButton, regionSwitchButton, usermanualButton, versionNumber);
    }
    // getResourceName gives the package, type and entry, so the message ends with id/ followed by
    // the missing view's id name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Exposes the views of dialog_enable_disable_log as non-null final fields. bind finds them in the
 * order btnCancel, offRadio, onRadio, webView and throws on the first one missing. inflate builds
 * the layout and runs it through bind, so both paths either yield a full binding or fail.
 */
package com.elsadex.instaxminiplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsadex.instaxminiplay.R;

/**
 * Binding for dialog_enable_disable_log (the analytics log opt-in with the privacy policy page):
 * the views that DialogHelper.createAnalyticsOptionDialog uses.
 */
public final class DialogEnableDisableLogBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final RadioButton offRadio;

  @NonNull
  public final RadioButton onRadio;

  @NonNull
  public final WebView webView;

  private DialogEnableDisableLogBinding(@NonNull View rootView, @NonNull Button btnCancel, @NonNull RadioButton offRadio, @NonNull RadioButton onRadio, @NonNull WebView webView) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.offRadio = offRadio;
    this.onRadio = onRadio;
    this.webView = webView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEnableDisableLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEnableDisableLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach: the parent only lends layout params, and the root is
    // added afterwards when attachToParent is set, so bind receives the layout root rather than
    // the parent.
    View root = inflater.inflate(R.layout.dialog_enable_disable_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEnableDisableLogBinding bind(@NonNull View rootView) {
    int id;
    // The label lets any failed lookup jump past the constructor to the throw; with onRadio
    // absent, id is R.id.onRadio and webView is never looked up.
    missingId: {
      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.offRadio;
      RadioButton offRadio = ViewBindings.findChildViewById(rootView, id);
      if (offRadio == null) {
        break missingId;
      }

      id = R.id.onRadio;
      RadioButton onRadio = ViewBindings.findChildViewById(rootView, id);
      if (onRadio == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new DialogEnableDisableLogBinding((View) rootView, btnCancel, offRadio, onRadio, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException carrying the full resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

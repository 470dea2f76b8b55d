/*
 * Binds the dialog_download_enable_alert layout to two buttons and two text views under a
 * ConstraintLayout root. The inflate overloads create the tree and pass it to bind, which checks
 * every child id before calling the private constructor, so callers get either a complete binding
 * or an exception.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsadex.instaxminiplay.R;

public final class DialogDownloadEnableAlertBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btnCancel;

    @NonNull
    public final Button btnOk;

    @NonNull
    public final TextView textWarningContent;

    @NonNull
    public final TextView textWarningTitle;

    /**
     * Reached only from bind once all four lookups succeed, so no field is null.
     */
    private DialogDownloadEnableAlertBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button btnCancel, @NonNull Button btnOk,
            @NonNull TextView textWarningContent, @NonNull TextView textWarningTitle) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnOk = btnOk;
        this.textWarningContent = textWarningContent;
        this.textWarningTitle = textWarningTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Null parent and no attach, so the root's layout_* attributes give no LayoutParams until the
     * view is added somewhere.
     */
    @NonNull
    public static DialogDownloadEnableAlertBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Never attaches during inflation; parent only shapes LayoutParams. With attachToParent true,
     * parent must be non-null for addView.
     */
    @NonNull
    public static DialogDownloadEnableAlertBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_download_enable_alert, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up btnCancel, btnOk, textWarningContent and textWarningTitle in that order; if both
     * buttons are missing, only btnCancel is reported.
     */
    @NonNull
    public static DialogDownloadEnableAlertBinding bind(@NonNull View rootView) {
        // A missing view leaves the block with its id kept for the error below.
        int id;
        missingId: {
            id = R.id.btnCancel;
            Button btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btnOk;
            Button btnOk = ViewBindings.findChildViewById(rootView, id);
            if (btnOk == null) {
                break missingId;
            }

            id = R.id.textWarningContent;
            TextView textWarningContent = ViewBindings.findChildViewById(rootView, id);
            if (textWarningContent == null) {
                break missingId;
            }

            id = R.id.textWarningTitle;
            TextView textWarningTitle = ViewBindings.findChildViewById(rootView, id);
            if (textWarningTitle == null) {
                break missingId;
            }

            // The cast needs a ConstraintLayout root; another ViewGroup root passes all four
            // lookups and throws ClassCastException here.
            return new DialogDownloadEnableAlertBinding((ConstraintLayout) rootView, btnCancel,
                    btnOk, textWarningContent, textWarningTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // E.g. "Missing required view with ID: com.elsadex.instaxminiplay:id/btnOk" when that
        // button is absent from the layout.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

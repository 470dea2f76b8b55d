/*
 * Binds the dialog_data_restore_completed layout to six typed view fields under a ConstraintLayout
 * root. Both inflate overloads create the view tree and pass it to bind, which looks up each child
 * by id and only then calls the private constructor. Callers reach the views through the public
 * fields and the tree through getRoot; each call yields a new, independent binding.
 */
package com.elsadex.instaxminiplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsadex.instaxminiplay.R;

public final class DialogDataRestoreCompletedBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btnCancel;

    @NonNull
    public final ImageView imgRestoreComplete;

    @NonNull
    public final LinearLayout layoutCenter;

    /**
     * Found among the root's children, so it is a different ConstraintLayout from rootView even
     * though both share the type; a layout whose root alone has this id fails bind.
     */
    @NonNull
    public final ConstraintLayout layoutOrigin;

    @NonNull
    public final TextView txtDataBackupTitle;

    @NonNull
    public final TextView txtDataRestoreDesc;

    /**
     * Only bind calls this, after every lookup succeeded, so no field is ever null.
     */
    private DialogDataRestoreCompletedBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button btnCancel, @NonNull ImageView imgRestoreComplete,
            @NonNull LinearLayout layoutCenter, @NonNull ConstraintLayout layoutOrigin,
            @NonNull TextView txtDataBackupTitle, @NonNull TextView txtDataRestoreDesc) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.imgRestoreComplete = imgRestoreComplete;
        this.layoutCenter = layoutCenter;
        this.layoutOrigin = layoutOrigin;
        this.txtDataBackupTitle = txtDataBackupTitle;
        this.txtDataRestoreDesc = txtDataRestoreDesc;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * No parent is given, so the layout_* attributes on the layout's root produce no LayoutParams
     * until the view is added somewhere.
     */
    @NonNull
    public static DialogDataRestoreCompletedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation never attaches here; a non-null parent only shapes the root's LayoutParams.
     * attachToParent true with a null parent throws at addView.
     */
    @NonNull
    public static DialogDataRestoreCompletedBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_data_restore_completed, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks run in field order, btnCancel first; the first null ends the block with id holding
     * that view's id, and later views are not looked up.
     */
    @NonNull
    public static DialogDataRestoreCompletedBinding bind(@NonNull View rootView) {
        // A missing view leaves the block with its id kept for the error below.
        int id;
        missingId: {
            id = R.id.btnCancel;
            Button btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.imgRestoreComplete;
            ImageView imgRestoreComplete = ViewBindings.findChildViewById(rootView, id);
            if (imgRestoreComplete == null) {
                break missingId;
            }

            id = R.id.layoutCenter;
            LinearLayout layoutCenter = ViewBindings.findChildViewById(rootView, id);
            if (layoutCenter == null) {
                break missingId;
            }

            id = R.id.layoutOrigin;
            ConstraintLayout layoutOrigin = ViewBindings.findChildViewById(rootView, id);
            if (layoutOrigin == null) {
                break missingId;
            }

            id = R.id.txtDataBackupTitle;
            TextView txtDataBackupTitle = ViewBindings.findChildViewById(rootView, id);
            if (txtDataBackupTitle == null) {
                break missingId;
            }

            id = R.id.txtDataRestoreDesc;
            TextView txtDataRestoreDesc = ViewBindings.findChildViewById(rootView, id);
            if (txtDataRestoreDesc == null) {
                break missingId;
            }

            // The cast needs rootView to be a ConstraintLayout; a root of another ViewGroup type
            // clears all six lookups and throws ClassCastException here.
            return new DialogDataRestoreCompletedBinding((ConstraintLayout) rootView, btnCancel,
                    imgRestoreComplete, layoutCenter, layoutOrigin, txtDataBackupTitle,
                    txtDataRestoreDesc);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // A missing txtDataRestoreDesc, for example, gives "Missing required view with ID:
        // com.elsadex.instaxminiplay:id/txtDataRestoreDesc".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds the dialog_data_transfer layout to twelve typed view fields under a ConstraintLayout root.
 * Inflation and lookup are split: the inflate overloads only create the tree and optionally attach
 * it, while bind does every id lookup and type check before building the object through its
 * private constructor. Because every path goes through bind, a binding exists only when all twelve
 * views were present with the expected types. getRoot returns the same root that bind was given.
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

public final class DialogDataTransferBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Typed as LinearLayout, so the view under this id must be a LinearLayout or a subclass of it,
     * or bind fails with ClassCastException.
     */
    @NonNull
    public final LinearLayout btnBackup;

    @NonNull
    public final Button btnCancel;

    /**
     * Same type rule as btnBackup: the layout must provide a LinearLayout under this id.
     */
    @NonNull
    public final LinearLayout btnRestore;

    /**
     * Looked up among the root's children, so it is a separate ConstraintLayout from rootView.
     */
    @NonNull
    public final ConstraintLayout constraintLayoutTop;

    @NonNull
    public final ImageView imgTransferBackup;

    @NonNull
    public final ImageView imgTransferRecovery;

    @NonNull
    public final TextView txtBackup;

    @NonNull
    public final TextView txtBackupDesc;

    @NonNull
    public final TextView txtDataInheritingDesc;

    @NonNull
    public final TextView txtDataInheritingTitle;

    @NonNull
    public final TextView txtDataRestore;

    @NonNull
    public final TextView txtRestoreDesc;

    private DialogDataTransferBinding(@NonNull ConstraintLayout rootView,
            @NonNull LinearLayout btnBackup, @NonNull Button btnCancel,
            @NonNull LinearLayout btnRestore, @NonNull ConstraintLayout constraintLayoutTop,
            @NonNull ImageView imgTransferBackup, @NonNull ImageView imgTransferRecovery,
            @NonNull TextView txtBackup, @NonNull TextView txtBackupDesc,
            @NonNull TextView txtDataInheritingDesc, @NonNull TextView txtDataInheritingTitle,
            @NonNull TextView txtDataRestore, @NonNull TextView txtRestoreDesc) {
        this.rootView = rootView;
        this.btnBackup = btnBackup;
        this.btnCancel = btnCancel;
        this.btnRestore = btnRestore;
        this.constraintLayoutTop = constraintLayoutTop;
        this.imgTransferBackup = imgTransferBackup;
        this.imgTransferRecovery = imgTransferRecovery;
        this.txtBackup = txtBackup;
        this.txtBackupDesc = txtBackupDesc;
        this.txtDataInheritingDesc = txtDataInheritingDesc;
        this.txtDataInheritingTitle = txtDataInheritingTitle;
        this.txtDataRestore = txtDataRestore;
        this.txtRestoreDesc = txtRestoreDesc;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent and no attach, so the root's layout_* attributes yield no LayoutParams
     * until the view is added to a container.
     */
    @NonNull
    public static DialogDataTransferBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is always called with attach false; parent, when non-null, only supplies
     * LayoutParams for the root. With attachToParent true, a null parent throws at addView, and a
     * later bind failure leaves the root already added.
     */
    @NonNull
    public static DialogDataTransferBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_data_transfer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Twelve lookups in field order; the first null jumps past the return, so the error names only
     * the earliest missing view, e.g. btnBackup when btnBackup and txtRestoreDesc are both absent.
     */
    @NonNull
    public static DialogDataTransferBinding bind(@NonNull View rootView) {
        // A missing view leaves the block with its id kept for the error below.
        int id;
        missingId: {
            id = R.id.btnBackup;
            // findChildViewById returns a generic type, so assigning it to LinearLayout inserts a
            // cast: a view of another type under this id throws ClassCastException here rather
            // than giving the missing-view message.
            LinearLayout btnBackup = ViewBindings.findChildViewById(rootView, id);
            if (btnBackup == null) {
                break missingId;
            }

            id = R.id.btnCancel;
            Button btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btnRestore;
            LinearLayout btnRestore = ViewBindings.findChildViewById(rootView, id);
            if (btnRestore == null) {
                break missingId;
            }

            id = R.id.constraintLayoutTop;
            ConstraintLayout constraintLayoutTop = ViewBindings.findChildViewById(rootView, id);
            if (constraintLayoutTop == null) {
                break missingId;
            }

            id = R.id.imgTransferBackup;
            ImageView imgTransferBackup = ViewBindings.findChildViewById(rootView, id);
            if (imgTransferBackup == null) {
                break missingId;
            }

            id = R.id.imgTransferRecovery;
            ImageView imgTransferRecovery = ViewBindings.findChildViewById(rootView, id);
            if (imgTransferRecovery == null) {
                break missingId;
            }

            id = R.id.txtBackup;
            TextView txtBackup = ViewBindings.findChildViewById(rootView, id);
            if (txtBackup == null) {
                break missingId;
            }

            id = R.id.txtBackupDesc;
            TextView txtBackupDesc = ViewBindings.findChildViewById(rootView, id);
            if (txtBackupDesc == null) {
                break missingId;
            }

            id = R.id.txtDataInheritingDesc;
            TextView txtDataInheritingDesc = ViewBindings.findChildViewById(rootView, id);
            if (txtDataInheritingDesc == null) {
                break missingId;
            }

            id = R.id.txtDataInheritingTitle;
            TextView txtDataInheritingTitle = ViewBindings.findChildViewById(rootView, id);
            if (txtDataInheritingTitle == null) {
                break missingId;
            }

            id = R.id.txtDataRestore;
            TextView txtDataRestore = ViewBindings.findChildViewById(rootView, id);
            if (txtDataRestore == null) {
                break missingId;
            }

            id = R.id.txtRestoreDesc;
            TextView txtRestoreDesc = ViewBindings.findChildViewById(rootView, id);
            if (txtRestoreDesc == null) {
                break missingId;
            }

            // The cast to ConstraintLayout comes after all twelve lookups, so a root of another
            // ViewGroup type only fails here, with ClassCastException.
            return new DialogDataTransferBinding((ConstraintLayout) rootView, btnBackup, btnCancel,
                    btnRestore, constraintLayoutTop, imgTransferBackup, imgTransferRecovery,
                    txtBackup, txtBackupDesc, txtDataInheritingDesc, txtDataInheritingTitle,
                    txtDataRestore, txtRestoreDesc);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The error names the full resource, e.g. "com.elsadex.instaxminiplay:id/txtRestoreDesc".
        // Renaming an id in the layout without updating this class fails here on first bind.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

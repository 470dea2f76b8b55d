/*
 * Binds the dialog_data_backup_restore layout to typed fields: inflate builds the view tree, and
 * bind finds ten required child views under a ConstraintLayout root and passes them to the private
 * constructor. Both inflate overloads end in bind, so every instance has passed the same checks.
 * Callers reach buttons, text fields and labels through the public final fields and the whole tree
 * through getRoot. Each call builds a new, independent binding over the view it was given.
 */
package com.elsadex.instaxminiplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsadex.instaxminiplay.R;

public final class DialogDataBackupRestoreBinding implements ViewBinding {
    /**
     * Kept private and reached only through getRoot; bind stores the very view it received, cast
     * to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Found among the root's children, so it is a separate ConstraintLayout from rootView; a
     * layout where only the root carries this id fails bind.
     */
    @NonNull
    public final ConstraintLayout ButtonHolder;

    @NonNull
    public final Button btnCancel;

    @NonNull
    public final Button btnStartOff;

    @NonNull
    public final EditText editTextConfirmEmail;

    @NonNull
    public final EditText editTextEmail;

    @NonNull
    public final LinearLayout emailBackup;

    @NonNull
    public final TextView txtDataBackup;

    @NonNull
    public final TextView txtDataBackupDesc;

    @NonNull
    public final TextView txtEditTextLabel1;

    @NonNull
    public final TextView txtEditTextLabel2;

    private DialogDataBackupRestoreBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout ButtonHolder,
            @NonNull Button btnCancel,
            @NonNull Button btnStartOff,
            @NonNull EditText editTextConfirmEmail,
            @NonNull EditText editTextEmail,
            @NonNull LinearLayout emailBackup,
            @NonNull TextView txtDataBackup,
            @NonNull TextView txtDataBackupDesc,
            @NonNull TextView txtEditTextLabel1,
            @NonNull TextView txtEditTextLabel2) {
        this.rootView = rootView;
        this.ButtonHolder = ButtonHolder;
        this.btnCancel = btnCancel;
        this.btnStartOff = btnStartOff;
        this.editTextConfirmEmail = editTextConfirmEmail;
        this.editTextEmail = editTextEmail;
        this.emailBackup = emailBackup;
        this.txtDataBackup = txtDataBackup;
        this.txtDataBackupDesc = txtDataBackupDesc;
        this.txtEditTextLabel1 = txtEditTextLabel1;
        this.txtEditTextLabel2 = txtEditTextLabel2;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the layout_* attributes on the layout's root are not turned into
     * LayoutParams; whoever adds the view later supplies them.
     */
    @NonNull
    public static DialogDataBackupRestoreBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is always told not to attach; a non-null parent only lets it build LayoutParams
     * for the root, and attaching is done by addView below. With attachToParent true, parent must
     * be non-null or addView throws.
     */
    @NonNull
    public static DialogDataBackupRestoreBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_data_backup_restore, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after addView, so a missing child throws while the root is already inside
        // parent.
        return bind(root);
    }

    /**
     * Looks the ten children up in field order and stops at the first miss, so only one id is
     * reported: if both btnCancel and editTextEmail are absent, the error names btnCancel.
     */
    @NonNull
    public static DialogDataBackupRestoreBinding bind(@NonNull View rootView) {
        // A missing view leaves the block with its id kept for the error below.
        int id;
        missingId: {
            id = R.id.ButtonHolder;
            // findChildViewById searches the root's children and their subtrees, not the root
            // itself, and returns null when rootView is not a ViewGroup; in that case this first
            // lookup fails and the error names ButtonHolder.
            ConstraintLayout ButtonHolder = ViewBindings.findChildViewById(rootView, id);
            if (ButtonHolder == null) {
                break missingId;
            }

            id = R.id.btnCancel;
            Button btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btnStartOff;
            Button btnStartOff = ViewBindings.findChildViewById(rootView, id);
            if (btnStartOff == null) {
                break missingId;
            }

            id = R.id.editTextConfirmEmail;
            EditText editTextConfirmEmail = ViewBindings.findChildViewById(rootView, id);
            if (editTextConfirmEmail == null) {
                break missingId;
            }

            id = R.id.editTextEmail;
            EditText editTextEmail = ViewBindings.findChildViewById(rootView, id);
            if (editTextEmail == null) {
                break missingId;
            }

            id = R.id.emailBackup;
            LinearLayout emailBackup = ViewBindings.findChildViewById(rootView, id);
            if (emailBackup == null) {
                break missingId;
            }

            id = R.id.txtDataBackup;
            TextView txtDataBackup = ViewBindings.findChildViewById(rootView, id);
            if (txtDataBackup == null) {
                break missingId;
            }

            id = R.id.txtDataBackupDesc;
            TextView txtDataBackupDesc = ViewBindings.findChildViewById(rootView, id);
            if (txtDataBackupDesc == null) {
                break missingId;
            }

            id = R.id.txtEditTextLabel1;
            TextView txtEditTextLabel1 = ViewBindings.findChildViewById(rootView, id);
            if (txtEditTextLabel1 == null) {
                break missingId;
            }

            id = R.id.txtEditTextLabel2;
            TextView txtEditTextLabel2 = ViewBindings.findChildViewById(rootView, id);
            if (txtEditTextLabel2 == null) {
                break missingId;
            }

            // The cast runs only after all ten lookups succeed, so a root of another ViewGroup
            // type passes them and then fails here with ClassCastException instead of the
            // missing-view message.
            return new DialogDataBackupRestoreBinding((ConstraintLayout) rootView, ButtonHolder,
                    btnCancel, btnStartOff, editTextConfirmEmail, editTextEmail, emailBackup,
                    txtDataBackup, txtDataBackupDesc, txtEditTextLabel1, txtEditTextLabel2);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The message carries the full resource name, e.g. "Missing required view with ID:
        // com.elsadex.instaxminiplay:id/btnCancel". A layout edit that drops or renames an id
        // fails here at bind time, not later as a null field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

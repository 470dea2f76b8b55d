/*
 * Binds the views of the user login dialog layout. The inflate methods build the tree and pass its
 * root to bind, which finds the login button and the password field by ID and keeps them, with the
 * root, in an immutable holder. The two public fields give the code that shows the dialog direct
 * access to those views.
 */
package com.elsadex.instaxminiplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsadex.instaxminiplay.R;

public final class UserLoginDialogBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final Button loginButton;

    @NonNull
    public final EditText passoword;

    private UserLoginDialogBinding(@NonNull RelativeLayout rootView,
                                   @NonNull Button loginButton,
                                   @NonNull EditText passoword) {
        this.rootView = rootView;
        this.loginButton = loginButton;
        this.passoword = passoword;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UserLoginDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UserLoginDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached and added by hand when asked, so bind works on the
        // layout root. A null parent with attachToParent true fails at addView.
        View root = inflater.inflate(R.layout.user_login_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UserLoginDialogBinding bind(@NonNull View rootView) {
        int id;
        // The lookups run in order and id is overwritten before each one, so the exception names
        // the first absent view. If both are missing, it names loginButton.
        missingId: {
            id = R.id.loginButton;
            Button loginButton = ViewBindings.findChildViewById(rootView, id);
            if (loginButton == null) {
                break missingId;
            }

            id = R.id.passoword;
            EditText passoword = ViewBindings.findChildViewById(rootView, id);
            if (passoword == null) {
                break missingId;
            }

            // Reached only when both views were found. The root must be a RelativeLayout or the
            // cast throws.
            return new UserLoginDialogBinding((RelativeLayout) rootView, loginButton, passoword);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds the dialog_data_transfer_progress layout to five typed view fields under a
 * ConstraintLayout root. The inflate overloads create the tree and hand it to bind, which checks
 * each child id in turn before calling the private constructor. The class only holds references;
 * it sets no progress and no text, leaving that to code that uses the fields.
 */
package com.elsadex.instaxminiplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsadex.instaxminiplay.R;

public final class DialogDataTransferProgressBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout layoutCenter;

    @NonNull
    public final ConstraintLayout layoutOrigin;

    /**
     * Must be an ImageView in the layout; a view of another type under this id throws
     * ClassCastException during bind.
     */
    @NonNull
    public final ImageView progresImage;

    /**
     * Only the reference is held; this class never sets progress, so range and value come from the
     * layout or from code outside this class.
     */
    @NonNull
    public final ProgressBar progressBarBackup;

    @NonNull
    public final TextView txtDataBackupTitle;

    private DialogDataTransferProgressBinding(@NonNull ConstraintLayout rootView,
            @NonNull LinearLayout layoutCenter, @NonNull ConstraintLayout layoutOrigin,
            @NonNull ImageView progresImage, @NonNull ProgressBar progressBarBackup,
            @NonNull TextView txtDataBackupTitle) {
        this.rootView = rootView;
        this.layoutCenter = layoutCenter;
        this.layoutOrigin = layoutOrigin;
        this.progresImage = progresImage;
        this.progressBarBackup = progressBarBackup;
        this.txtDataBackupTitle = txtDataBackupTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * No parent, so the root's layout_* attributes produce no LayoutParams until the view is
     * placed in a container.
     */
    @NonNull
    public static DialogDataTransferProgressBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Always inflates without attaching; parent only shapes LayoutParams. attachToParent true
     * needs a non-null parent for addView.
     */
    @NonNull
    public static DialogDataTransferProgressBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_data_transfer_progress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Five lookups in field order; the first miss ends the block, so if layoutCenter and
     * progresImage are both absent only layoutCenter is reported.
     */
    @NonNull
    public static DialogDataTransferProgressBinding bind(@NonNull View rootView) {
        // A missing view leaves the block with its id kept for the error below.
        int id;
        missingId: {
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

            id = R.id.progresImage;
            ImageView progresImage = ViewBindings.findChildViewById(rootView, id);
            if (progresImage == null) {
                break missingId;
            }

            id = R.id.progressBarBackup;
            ProgressBar progressBarBackup = ViewBindings.findChildViewById(rootView, id);
            if (progressBarBackup == null) {
                break missingId;
            }

            id = R.id.txtDataBackupTitle;
            TextView txtDataBackupTitle = ViewBindings.findChildViewById(rootView, id);
            if (txtDataBackupTitle == null) {
                break missingId;
            }

            // Needs rootView to be a ConstraintLayout; another ViewGroup root passes all lookups
            // and throws ClassCastException here.
            return new DialogDataTransferProgressBinding((ConstraintLayout) rootView, layoutCenter,
                    layoutOrigin, progresImage, progressBarBackup, txtDataBackupTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The message holds the full resource name, e.g.
        // "com.elsadex.instaxminiplay:id/progresImage".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

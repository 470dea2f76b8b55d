/*
 * Binds the views of the timer dialog layout. The inflate methods build the view tree from that
 * layout and pass its root to bind, which finds the single text view by ID and keeps it, with the
 * root, in an immutable holder.
 */
package com.elsadex.instaxminiplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsadex.instaxminiplay.R;

public final class TimerDialogLayoutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView TimerText;

    private TimerDialogLayoutBinding(@NonNull ConstraintLayout rootView,
                                     @NonNull TextView TimerText) {
        this.rootView = rootView;
        this.TimerText = TimerText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TimerDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no parent layout parameters and is not attached to
        // anything.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TimerDialogLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is always inflated unattached and, when asked, added by hand, so bind gets the
        // layout's own root and not the parent. If attachToParent is true and the parent is null,
        // addView throws.
        View root = inflater.inflate(R.layout.timer_dialog_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TimerDialogLayoutBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.TimerText;
            TextView TimerText = ViewBindings.findChildViewById(rootView, id);
            if (TimerText == null) {
                // A missing child skips the return and goes to the throw, where id still holds the
                // ID that was looked up.
                break missingId;
            }

            // The cast throws ClassCastException if the given root is not a ConstraintLayout.
            return new TimerDialogLayoutBinding((ConstraintLayout) rootView, TimerText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Holds typed references to the views of the notification item card: a title, description, date,
 * image and details button. Either inflate overload creates the card view and passes it to bind.
 * bind looks up each required child by id and builds the holder only when all five exist. Callers
 * then reach each view through its public field and the card itself through getRoot.
 */
package com.elsadex.instaxminiplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsadex.instaxminiplay.R;

public final class ItemNotificationBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;
    @NonNull
    public final TextView notificationDate;
    @NonNull
    public final TextView notificationDescription;
    @NonNull
    public final Button notificationDetailsButton;
    @NonNull
    public final ImageView notificationImage;
    @NonNull
    public final TextView notificationTitle;

    private ItemNotificationBinding(@NonNull CardView rootView, @NonNull TextView notificationDate,
            @NonNull TextView notificationDescription, @NonNull Button notificationDetailsButton,
            @NonNull ImageView notificationImage, @NonNull TextView notificationTitle) {
        this.rootView = rootView;
        this.notificationDate = notificationDate;
        this.notificationDescription = notificationDescription;
        this.notificationDetailsButton = notificationDetailsButton;
        this.notificationImage = notificationImage;
        this.notificationTitle = notificationTitle;
    }

    @NonNull
    public static ItemNotificationBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ItemNotificationBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup container, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.item_notification, container, false);
        if (z) {
            container.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static ItemNotificationBinding bind(@NonNull View rootView) {
        int id = R.id.notificationDate;
        TextView notificationDate = ViewBindings.findChildViewById(rootView, id);
        if (notificationDate != null) {
            id = R.id.notificationDescription;
            TextView notificationDescription = ViewBindings.findChildViewById(rootView, id);
            if (notificationDescription != null) {
                id = R.id.notificationDetailsButton;
                Button notificationDetailsButton = ViewBindings.findChildViewById(rootView, id);
                if (notificationDetailsButton != null) {
                    id = R.id.notificationImage;
                    ImageView notificationImage = ViewBindings.findChildViewById(rootView, id);
                    if (notificationImage != null) {
                        id = R.id.notificationTitle;
                        TextView notificationTitle = ViewBindings.findChildViewById(rootView, id);
                        if (notificationTitle != null) {
                            // The cast is unchecked, so a root that is not a CardView throws
                            // ClassCastException here even when all children exist.
                            return new ItemNotificationBinding(
                                    (CardView) rootView, notificationDate, notificationDescription,
                                    notificationDetailsButton, notificationImage, notificationTitle);
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the resource name comes from rootView's own
        // resources.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }
}

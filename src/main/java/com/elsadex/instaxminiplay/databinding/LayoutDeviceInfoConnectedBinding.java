/*
 * Binds the connected-device info layout, which shows a device name, a film status text and icons
 * for battery and film status. The inflate overloads produce the root view and pass it to bind.
 * bind casts the root once and uses that same ConstraintLayout both as the private root and as the
 * public btnDeviceInfoConnected field. Any listener or state set through that field therefore
 * applies to the whole layout.
 */
package com.elsadex.instaxminiplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsadex.instaxminiplay.R;

public final class LayoutDeviceInfoConnectedBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final ConstraintLayout btnDeviceInfoConnected;
    @NonNull
    public final ImageView deviceBatteryStatusIcon;
    @NonNull
    public final TextView deviceFilmStatus;
    @NonNull
    public final ImageView deviceFilmStatusIcon;
    @NonNull
    public final ImageView imageView4;
    @NonNull
    public final TextView txtDeviceName;

    private LayoutDeviceInfoConnectedBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout btnDeviceInfoConnected, @NonNull ImageView deviceBatteryStatusIcon,
            @NonNull TextView deviceFilmStatus, @NonNull ImageView deviceFilmStatusIcon, @NonNull ImageView imageView4,
            @NonNull TextView txtDeviceName) {
        this.rootView = rootView;
        this.btnDeviceInfoConnected = btnDeviceInfoConnected;
        this.deviceBatteryStatusIcon = deviceBatteryStatusIcon;
        this.deviceFilmStatus = deviceFilmStatus;
        this.deviceFilmStatusIcon = deviceFilmStatusIcon;
        this.imageView4 = imageView4;
        this.txtDeviceName = txtDeviceName;
    }

    @NonNull
    public static LayoutDeviceInfoConnectedBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static LayoutDeviceInfoConnectedBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup container, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.layout_device_info_connected, container, false);
        if (z) {
            container.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static LayoutDeviceInfoConnectedBinding bind(@NonNull View rootView) {
        // The cast comes before any lookup, so a root of the wrong type fails with
        // ClassCastException before a missing child can be reported.
        ConstraintLayout constraintLayout = (ConstraintLayout) rootView;
        // id holds the id of the latest lookup; for example, if deviceFilmStatusIcon is missing,
        // the chain stops there with id equal to R.id.deviceFilmStatusIcon, which the exception
        // then names.
        int id = R.id.deviceBatteryStatusIcon;
        ImageView deviceBatteryStatusIcon = ViewBindings.findChildViewById(rootView, id);
        if (deviceBatteryStatusIcon != null) {
            id = R.id.deviceFilmStatus;
            TextView deviceFilmStatus = ViewBindings.findChildViewById(rootView, id);
            if (deviceFilmStatus != null) {
                id = R.id.deviceFilmStatusIcon;
                ImageView deviceFilmStatusIcon = ViewBindings.findChildViewById(rootView, id);
                if (deviceFilmStatusIcon != null) {
                    id = R.id.imageView4;
                    ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
                    if (imageView4 != null) {
                        id = R.id.txtDeviceName;
                        TextView txtDeviceName = ViewBindings.findChildViewById(rootView, id);
                        if (txtDeviceName != null) {
                            // constraintLayout is passed twice, filling both rootView and
                            // btnDeviceInfoConnected.
                            return new LayoutDeviceInfoConnectedBinding(
                                    constraintLayout, constraintLayout, deviceBatteryStatusIcon,
                                    deviceFilmStatus, deviceFilmStatusIcon, imageView4, txtDeviceName);
                        }
                    }
                }
            }
        }
        // Thrown as NullPointerException with the resource name of the first child not found.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}

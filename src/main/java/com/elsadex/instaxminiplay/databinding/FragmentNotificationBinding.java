/*
 * Binds the root of fragment_notification to its empty-news text and its recycler view. Only the
 * three-argument inflate exists here, so callers must give a parent and say whether to attach.
 * bind then requires both children and throws naming the first absent one.
 */
package com.elsadex.instaxminiplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsadex.instaxminiplay.R;

/**
 * Holds non-null references to the views of fragment_notification: the news list and the text
 * shown when it is empty.
 */
public final class FragmentNotificationBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView noNewsText;

  @NonNull
  public final RecyclerView notificationRecyclerView;

  private FragmentNotificationBinding(@NonNull View rootView, @NonNull TextView noNewsText,
      @NonNull RecyclerView notificationRecyclerView) {
    this.rootView = rootView;
    this.noNewsText = noNewsText;
    this.notificationRecyclerView = notificationRecyclerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; the root is added by hand, so the value returned
    // and bound is the layout root, not the parent.
    View root = inflater.inflate(R.layout.fragment_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.noNewsText;
      TextView noNewsText = ViewBindings.findChildViewById(rootView, id);
      if (noNewsText == null) {
        break missingId;
      }

      id = R.id.notificationRecyclerView;
      RecyclerView notificationRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (notificationRecyclerView == null) {
        break missingId;
      }

      // No cast is needed: the root is kept as a plain View, so any root type is accepted.
      return new FragmentNotificationBinding(rootView, noNewsText, notificationRecyclerView);
    }
    // id still holds the lookup that failed, with noNewsText checked before
    // notificationRecyclerView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_sound_cheki layout, exposing its RecyclerView, logo image, placeholder frame
 * and two text views as typed fields. inflate loads the layout and passes the root to bind, which
 * finds the five ids beneath that root in order. bind constructs the binding only when every one
 * is present. A missing view ends the search with a NullPointerException naming its id.
 */
package com.elsadex.instaxminiplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsadex.instaxminiplay.R;

public final class FragmentSoundChekiBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView imageLists;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final FrameLayout placeHolder;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  private FragmentSoundChekiBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView imageLists, @NonNull ImageView logo, @NonNull FrameLayout placeHolder,
      @NonNull TextView textView, @NonNull TextView textView2) {
    this.rootView = rootView;
    this.imageLists = imageLists;
    this.logo = logo;
    this.placeHolder = placeHolder;
    this.textView = textView;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSoundChekiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSoundChekiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the layout root that bind needs;
    // the optional attach is done by hand afterwards.
    View root = inflater.inflate(R.layout.fragment_sound_cheki, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSoundChekiBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Searching only descendants of rootView means an id on the root view itself would count as
      // missing.
      id = R.id.imageLists;
      RecyclerView imageLists = ViewBindings.findChildViewById(rootView, id);
      if (imageLists == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.placeHolder;
      FrameLayout placeHolder = ViewBindings.findChildViewById(rootView, id);
      if (placeHolder == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // All five lookups succeeded; the cast requires a ConstraintLayout root or throws
      // ClassCastException.
      return new FragmentSoundChekiBinding((ConstraintLayout) rootView, imageLists, logo,
          placeHolder, textView, textView2);
    }
    // With imageLists and textView2 both missing, id still holds imageLists, the first one
    // checked, so only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Maps the views of the fragment_print_gallery layout onto typed fields, so callers can reach them
 * without their own findViewById calls. One of the inflate methods inflates the layout and passes
 * its root to bind. bind looks up each required child by id in a fixed order and builds the object
 * only if all four are found. The first absent id ends the lookup with a NullPointerException
 * naming that id, so a partly filled binding never exists.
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

public final class FragmentPrintGalleryBinding implements ViewBinding {
  /**
   * Root of the inflated layout. bind casts the view it is given to ConstraintLayout, so any other
   * root type fails there.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView imageListRecyclerView;

  @NonNull
  public final ImageView weldevikLogoImage;

  @NonNull
  public final FrameLayout instructionLayout;

  @NonNull
  public final TextView printGalleryInstruction;

  private FragmentPrintGalleryBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView imageListRecyclerView, @NonNull ImageView weldevikLogoImage,
      @NonNull FrameLayout instructionLayout, @NonNull TextView printGalleryInstruction) {
    this.rootView = rootView;
    this.imageListRecyclerView = imageListRecyclerView;
    this.weldevikLogoImage = weldevikLogoImage;
    this.instructionLayout = instructionLayout;
    this.printGalleryInstruction = printGalleryInstruction;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrintGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes are not turned into layout params
    // until a caller adds the root somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrintGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching, because true would make inflate return
    // the parent rather than the layout root that bind needs; parent still supplies the layout
    // params.
    View root = inflater.inflate(R.layout.fragment_print_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrintGalleryBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.imageListRecyclerView;
      RecyclerView imageListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (imageListRecyclerView == null) {
        break missingId;
      }

      id = R.id.weldevikLogoImage;
      ImageView weldevikLogoImage = ViewBindings.findChildViewById(rootView, id);
      if (weldevikLogoImage == null) {
        break missingId;
      }

      id = R.id.instructionLayout;
      FrameLayout instructionLayout = ViewBindings.findChildViewById(rootView, id);
      if (instructionLayout == null) {
        break missingId;
      }

      id = R.id.printGalleryInstruction;
      TextView printGalleryInstruction = ViewBindings.findChildViewById(rootView, id);
      if (printGalleryInstruction == null) {
        break missingId;
      }

      return new FragmentPrintGalleryBinding((ConstraintLayout) rootView, imageListRecyclerView,
          weldevikLogoImage, instructionLayout, printGalleryInstruction);
    }
    // Reached only through a break. getResourceName turns the int id into a readable name, so a
    // missing weldevikLogoImage yields a message ending in id/weldevikLogoImage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to an album-list item whose root is a LinearLayout, together with eight
 * views found beneath it: two containers, two images and four text views. The root is exposed both
 * by getRoot and by the linearLayout2 field. inflate builds the item layout and hands its root to
 * bind, and bind can also be applied to a tree that already exists. bind resolves each required
 * child in a fixed order and throws on the first one missing, naming it, so every field of a
 * returned instance is non-null.
 */
package com.elsadex.instaxminiplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsadex.instaxminiplay.R;

public final class ItemAlbumListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout headingContainer;

  @NonNull
  public final ImageView imageView11;

  @NonNull
  public final ImageView imgThumbnail;

  @NonNull
  public final ConstraintLayout itemContainer;

  /**
   * Refers to the same object that getRoot returns, because bind passes the root for both.
   */
  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final TextView txtHeading;

  @NonNull
  public final TextView txtSubTitle;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final TextView underLine;

  /**
   * Only bind calls this constructor, with rootView and linearLayout2 as one object.
   */
  private ItemAlbumListBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout headingContainer, @NonNull ImageView imageView11,
      @NonNull ImageView imgThumbnail, @NonNull ConstraintLayout itemContainer,
      @NonNull LinearLayout linearLayout2, @NonNull TextView txtHeading,
      @NonNull TextView txtSubTitle, @NonNull TextView txtTitle, @NonNull TextView underLine) {
    this.rootView = rootView;
    this.headingContainer = headingContainer;
    this.imageView11 = imageView11;
    this.imgThumbnail = imgThumbnail;
    this.itemContainer = itemContainer;
    this.linearLayout2 = linearLayout2;
    this.txtHeading = txtHeading;
    this.txtSubTitle = txtSubTitle;
    this.txtTitle = txtTitle;
    this.underLine = underLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAlbumListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters are not produced from a container, and the view
    // is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAlbumListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the returned root is the item's own LinearLayout and not
    // the parent. When attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.item_album_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAlbumListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    // The first four lookups precede the root assignment. A layout missing both itemContainer and
    // txtTitle stops at itemContainer and reports only that id.
    missingId: {
      id = R.id.headingContainer;
      ConstraintLayout headingContainer = ViewBindings.findChildViewById(rootView, id);
      if (headingContainer == null) {
        break missingId;
      }

      id = R.id.imageView11;
      ImageView imageView11 = ViewBindings.findChildViewById(rootView, id);
      if (imageView11 == null) {
        break missingId;
      }

      id = R.id.imgThumbnail;
      ImageView imgThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (imgThumbnail == null) {
        break missingId;
      }

      id = R.id.itemContainer;
      ConstraintLayout itemContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemContainer == null) {
        break missingId;
      }

      // The root layout itself is linearLayout2.
      LinearLayout linearLayout2 = (LinearLayout) rootView;

      // linearLayout2 needed no lookup and cannot be missing, so checking resumes with the four
      // text views and id is next set to txtHeading.
      id = R.id.txtHeading;
      TextView txtHeading = ViewBindings.findChildViewById(rootView, id);
      if (txtHeading == null) {
        break missingId;
      }

      id = R.id.txtSubTitle;
      TextView txtSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSubTitle == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.underLine;
      TextView underLine = ViewBindings.findChildViewById(rootView, id);
      if (underLine == null) {
        break missingId;
      }

      // The root is cast to LinearLayout for both the first and sixth arguments. A root of any
      // other type fails earlier, at the cast that assigns linearLayout2.
      return new ItemAlbumListBinding((LinearLayout) rootView, headingContainer, imageView11,
          imgThumbnail, itemContainer, linearLayout2, txtHeading, txtSubTitle, txtTitle, underLine);
    }
    // The reported name has the package:type/entry form. A missing underLine, for example, gives
    // com.elsadex.instaxminiplay:id/underLine at the end of the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed, non-null access to the eighteen child views of the dialog_sound_cheki layout:
 * buttons, a CardPreview, guidelines, layouts, an icon and two text views. Both inflate methods
 * end in bind. bind looks up every ID in a fixed order and throws a NullPointerException naming
 * the first missing one, so a returned binding always has every field set. Some ID constants are
 * shared with other bindings but mapped to different types here: btnCancel is a Button rather than
 * an ImageButton, and filmViewConstraintLayout is a ConstraintLayout rather than a CardPreview.
 * Each binding casts to its own type, so a layout change must match the type used in the matching
 * binding.
 */
package com.elsadex.instaxminiplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsadex.instaxminiplay.R;
import com.elsadex.instaxminiplay.components.CardPreview;

/**
 * All fields are final and assigned once, from bind, so the binding keeps the views found when it
 * was built.
 */
public final class DialogSoundChekiBinding implements ViewBinding {
  /**
   * The root stays private and is exposed through getRoot as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final ConstraintLayout btnLayout;

  @NonNull
  public final Button btnReproduce;

  @NonNull
  public final CardPreview cardPreview;

  /**
   * Same ID as the CardPreview field in the print gallery preview binding, but typed here as a
   * plain ConstraintLayout; the CardPreview in this layout is cardPreview.
   */
  @NonNull
  public final ConstraintLayout filmViewConstraintLayout;

  @NonNull
  public final ImageView giftIcon;

  @NonNull
  public final Guideline guideTxtPasswordBottom;

  @NonNull
  public final Guideline guideTxtPasswordEnd;

  @NonNull
  public final Guideline guidelineButtonLeft;

  @NonNull
  public final Guideline guidelineButtonRight;

  @NonNull
  public final Guideline guidelineCardLeft;

  @NonNull
  public final Guideline guidelineCardRight;

  @NonNull
  public final ConstraintLayout layoutDownloadStatus;

  @NonNull
  public final LinearLayout linearLayout6;

  @NonNull
  public final ConstraintLayout previewLayout;

  @NonNull
  public final TextView txtDownloadStatus;

  @NonNull
  public final TextView txtPwd;

  /**
   * The constructor is private; bind is the only caller, and it passes values it has already
   * checked for null.
   */
  private DialogSoundChekiBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnDelete, @NonNull ConstraintLayout btnLayout, @NonNull Button btnReproduce,
      @NonNull CardPreview cardPreview, @NonNull ConstraintLayout filmViewConstraintLayout,
      @NonNull ImageView giftIcon, @NonNull Guideline guideTxtPasswordBottom,
      @NonNull Guideline guideTxtPasswordEnd, @NonNull Guideline guidelineButtonLeft,
      @NonNull Guideline guidelineButtonRight, @NonNull Guideline guidelineCardLeft,
      @NonNull Guideline guidelineCardRight, @NonNull ConstraintLayout layoutDownloadStatus,
      @NonNull LinearLayout linearLayout6, @NonNull ConstraintLayout previewLayout,
      @NonNull TextView txtDownloadStatus, @NonNull TextView txtPwd) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnDelete = btnDelete;
    this.btnLayout = btnLayout;
    this.btnReproduce = btnReproduce;
    this.cardPreview = cardPreview;
    this.filmViewConstraintLayout = filmViewConstraintLayout;
    this.giftIcon = giftIcon;
    this.guideTxtPasswordBottom = guideTxtPasswordBottom;
    this.guideTxtPasswordEnd = guideTxtPasswordEnd;
    this.guidelineButtonLeft = guidelineButtonLeft;
    this.guidelineButtonRight = guidelineButtonRight;
    this.guidelineCardLeft = guidelineCardLeft;
    this.guidelineCardRight = guidelineCardRight;
    this.layoutDownloadStatus = layoutDownloadStatus;
    this.linearLayout6 = linearLayout6;
    this.previewLayout = previewLayout;
    this.txtDownloadStatus = txtDownloadStatus;
    this.txtPwd = txtPwd;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSoundChekiBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_* attributes are ignored and the result is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSoundChekiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params because attachToRoot is false here; attaching is a
    // separate step below.
    View root = inflater.inflate(R.layout.dialog_sound_cheki, parent, false);
    // Passing attachToParent true with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws while the root may already sit in
    // parent.
    return bind(root);
  }

  @NonNull
  public static DialogSoundChekiBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource ID.
    int id;
    // Any failed lookup breaks out of this labeled block to the throw; the return is reached only
    // if all eighteen lookups found a view.
    missingId: {
      id = R.id.btnCancel;
      // findChildViewById searches below rootView, returns null for an absent ID and casts the
      // view it finds to the local type, here Button.
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnDelete;
      Button btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnLayout;
      ConstraintLayout btnLayout = ViewBindings.findChildViewById(rootView, id);
      if (btnLayout == null) {
        break missingId;
      }

      id = R.id.btnReproduce;
      Button btnReproduce = ViewBindings.findChildViewById(rootView, id);
      if (btnReproduce == null) {
        break missingId;
      }

      id = R.id.cardPreview;
      CardPreview cardPreview = ViewBindings.findChildViewById(rootView, id);
      if (cardPreview == null) {
        break missingId;
      }

      id = R.id.filmViewConstraintLayout;
      ConstraintLayout filmViewConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (filmViewConstraintLayout == null) {
        break missingId;
      }

      id = R.id.giftIcon;
      // Lookups stop at the first failure. For example, if both giftIcon and txtPwd are missing,
      // only giftIcon is reported, because it is seventh in order and txtPwd is never checked.
      ImageView giftIcon = ViewBindings.findChildViewById(rootView, id);
      if (giftIcon == null) {
        break missingId;
      }

      id = R.id.guideTxtPasswordBottom;
      Guideline guideTxtPasswordBottom = ViewBindings.findChildViewById(rootView, id);
      if (guideTxtPasswordBottom == null) {
        break missingId;
      }

      id = R.id.guideTxtPasswordEnd;
      Guideline guideTxtPasswordEnd = ViewBindings.findChildViewById(rootView, id);
      if (guideTxtPasswordEnd == null) {
        break missingId;
      }

      id = R.id.guidelineButtonLeft;
      Guideline guidelineButtonLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidelineButtonLeft == null) {
        break missingId;
      }

      id = R.id.guidelineButtonRight;
      Guideline guidelineButtonRight = ViewBindings.findChildViewById(rootView, id);
      if (guidelineButtonRight == null) {
        break missingId;
      }

      id = R.id.guidelineCardLeft;
      Guideline guidelineCardLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidelineCardLeft == null) {
        break missingId;
      }

      id = R.id.guidelineCardRight;
      Guideline guidelineCardRight = ViewBindings.findChildViewById(rootView, id);
      if (guidelineCardRight == null) {
        break missingId;
      }

      id = R.id.layoutDownloadStatus;
      ConstraintLayout layoutDownloadStatus = ViewBindings.findChildViewById(rootView, id);
      if (layoutDownloadStatus == null) {
        break missingId;
      }

      id = R.id.linearLayout6;
      LinearLayout linearLayout6 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout6 == null) {
        break missingId;
      }

      id = R.id.previewLayout;
      ConstraintLayout previewLayout = ViewBindings.findChildViewById(rootView, id);
      if (previewLayout == null) {
        break missingId;
      }

      id = R.id.txtDownloadStatus;
      TextView txtDownloadStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtDownloadStatus == null) {
        break missingId;
      }

      id = R.id.txtPwd;
      TextView txtPwd = ViewBindings.findChildViewById(rootView, id);
      if (txtPwd == null) {
        break missingId;
      }

      // Throws a ClassCastException if rootView is not a ConstraintLayout, even when all eighteen
      // IDs are present under it.
      return new DialogSoundChekiBinding((ConstraintLayout) rootView, btnCancel, btnDelete, btnLayout,
          btnReproduce, cardPreview, filmViewConstraintLayout, giftIcon, guideTxtPasswordBottom,
          guideTxtPasswordEnd, guidelineButtonLeft, guidelineButtonRight, guidelineCardLeft,
          guidelineCardRight, layoutDownloadStatus, linearLayout6, previewLayout, txtDownloadStatus,
          txtPwd);
    }
    // id holds the resource ID of the lookup that failed, and getResourceName gives its
    // "package:type/entry" name. For example, a missing txtPwd ends the message with "id/txtPwd",
    // after the seventeen preceding lookups succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed, non-null access to the views of the dialog_region_selection layout: two buttons,
 * three radio buttons, a RadioGroup, a Guideline, a LinearLayout and two text views. The inflate
 * methods create the tree and pass it to bind. bind looks up each of the ten IDs in the order
 * listed and throws a NullPointerException naming the first one it cannot find, so no partly
 * filled binding is ever returned. Field names are camelCase forms of the IDs; for example,
 * R.id.europe_select fills europeSelect. When searching the layout file, use the underscored ID
 * rather than the field name.
 */
package com.elsadex.instaxminiplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsadex.instaxminiplay.R;

/**
 * Fields are final, so each one keeps the view found at bind time for the life of the binding.
 */
public final class DialogRegionSelectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnRegionSelectionCancel;

  @NonNull
  public final Button btnRegionSelectionOk;

  @NonNull
  public final RadioButton europeSelect;

  @NonNull
  public final Guideline guideline29;

  @NonNull
  public final RadioButton otherSelect;

  @NonNull
  public final RadioGroup regionGroup;

  @NonNull
  public final LinearLayout settingsButtons;

  @NonNull
  public final RadioButton usaSelect;

  @NonNull
  public final TextView userAreaDescription;

  @NonNull
  public final TextView userAreaTitle;

  /**
   * The constructor is private; only bind creates instances, after checking every argument for
   * null.
   */
  private DialogRegionSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnRegionSelectionCancel, @NonNull Button btnRegionSelectionOk,
      @NonNull RadioButton europeSelect, @NonNull Guideline guideline29,
      @NonNull RadioButton otherSelect, @NonNull RadioGroup regionGroup,
      @NonNull LinearLayout settingsButtons, @NonNull RadioButton usaSelect,
      @NonNull TextView userAreaDescription, @NonNull TextView userAreaTitle) {
    this.rootView = rootView;
    this.btnRegionSelectionCancel = btnRegionSelectionCancel;
    this.btnRegionSelectionOk = btnRegionSelectionOk;
    this.europeSelect = europeSelect;
    this.guideline29 = guideline29;
    this.otherSelect = otherSelect;
    this.regionGroup = regionGroup;
    this.settingsButtons = settingsButtons;
    this.usaSelect = usaSelect;
    this.userAreaDescription = userAreaDescription;
    this.userAreaTitle = userAreaTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRegionSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_* attributes are ignored and the root is
    // left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRegionSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the parent shape the root's layout params without attaching
    // it; attaching happens in the next step if requested.
    View root = inflater.inflate(R.layout.dialog_region_selection, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional attach, so a root may already be inside parent when a missing
    // view makes bind throw.
    return bind(root);
  }

  @NonNull
  public static DialogRegionSelectionBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource ID.
    int id;
    // Every failed lookup leaves this labeled block and skips the return; falling through to the
    // return means all ten views were found.
    missingId: {
      id = R.id.btnRegionSelectionCancel;
      Button btnRegionSelectionCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnRegionSelectionCancel == null) {
        break missingId;
      }

      id = R.id.btnRegionSelectionOk;
      Button btnRegionSelectionOk = ViewBindings.findChildViewById(rootView, id);
      if (btnRegionSelectionOk == null) {
        break missingId;
      }

      // The resource is europe_select while the field is europeSelect. The same mapping holds for
      // other_select, settings_buttons, usa_select, user_area_description and user_area_title.
      id = R.id.europe_select;
      RadioButton europeSelect = ViewBindings.findChildViewById(rootView, id);
      if (europeSelect == null) {
        break missingId;
      }

      id = R.id.guideline29;
      Guideline guideline29 = ViewBindings.findChildViewById(rootView, id);
      if (guideline29 == null) {
        break missingId;
      }

      id = R.id.other_select;
      RadioButton otherSelect = ViewBindings.findChildViewById(rootView, id);
      if (otherSelect == null) {
        break missingId;
      }

      id = R.id.regionGroup;
      // The RadioGroup is looked up like every other view; the binding records nothing about which
      // radio buttons it contains.
      RadioGroup regionGroup = ViewBindings.findChildViewById(rootView, id);
      if (regionGroup == null) {
        break missingId;
      }

      id = R.id.settings_buttons;
      LinearLayout settingsButtons = ViewBindings.findChildViewById(rootView, id);
      if (settingsButtons == null) {
        break missingId;
      }

      id = R.id.usa_select;
      RadioButton usaSelect = ViewBindings.findChildViewById(rootView, id);
      if (usaSelect == null) {
        break missingId;
      }

      id = R.id.user_area_description;
      TextView userAreaDescription = ViewBindings.findChildViewById(rootView, id);
      if (userAreaDescription == null) {
        break missingId;
      }

      id = R.id.user_area_title;
      TextView userAreaTitle = ViewBindings.findChildViewById(rootView, id);
      if (userAreaTitle == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if bind is given a root that is not a
      // ConstraintLayout.
      return new DialogRegionSelectionBinding((ConstraintLayout) rootView, btnRegionSelectionCancel,
          btnRegionSelectionOk, europeSelect, guideline29, otherSelect, regionGroup, settingsButtons,
          usaSelect, userAreaDescription, userAreaTitle);
    }
    // id names the lookup that failed. For example, if usa_select is absent, the message ends with
    // "id/usa_select" after the seven earlier lookups succeeded, and later IDs are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

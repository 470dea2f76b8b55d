/*
 * Wraps the inflated privacy walkthrough layout in one object whose final fields point at its
 * buttons, region radio group and options, terms text, scroll view and web view. Callers get an
 * instance in one of two ways: through either inflate method, which creates the view tree and ends
 * in bind, or by calling bind on a root that is already inflated. bind finds each required child
 * by id in a fixed order. It either builds the object or throws an exception naming the first id
 * it could not find, so a returned binding never holds a null view.
 */
package com.elsadex.instaxminiplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsadex.instaxminiplay.R;

/**
 * Instances are immutable: every field is final and is set once by the private constructor.
 */
public final class ActivityPrivacyWalkthroughBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot, typed as ConstraintLayout because bind casts the root to
   * that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout ButtonHolder;

  @NonNull
  public final Button disagreeBtn;

  @NonNull
  public final RadioButton europeSelect;

  @NonNull
  public final Guideline guideline29;

  @NonNull
  public final RadioButton otherSelect;

  @NonNull
  public final Button proceedBtn;

  @NonNull
  public final RadioGroup regionGroup;

  @NonNull
  public final TextView regionSwitchDescription;

  @NonNull
  public final ScrollView termScroll;

  @NonNull
  public final TextView termsOfUse;

  @NonNull
  public final RadioButton usaSelect;

  @NonNull
  public final TextView walkthroughTitle;

  @NonNull
  public final WebView webView;

  /**
   * Private, so bind is the only path that creates an instance, and bind passes only views it has
   * already checked for null.
   */
  private ActivityPrivacyWalkthroughBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout ButtonHolder, @NonNull Button disagreeBtn,
      @NonNull RadioButton europeSelect, @NonNull Guideline guideline29,
      @NonNull RadioButton otherSelect, @NonNull Button proceedBtn,
      @NonNull RadioGroup regionGroup, @NonNull TextView regionSwitchDescription,
      @NonNull ScrollView termScroll, @NonNull TextView termsOfUse, @NonNull RadioButton usaSelect,
      @NonNull TextView walkthroughTitle, @NonNull WebView webView) {
    this.rootView = rootView;
    this.ButtonHolder = ButtonHolder;
    this.disagreeBtn = disagreeBtn;
    this.europeSelect = europeSelect;
    this.guideline29 = guideline29;
    this.otherSelect = otherSelect;
    this.proceedBtn = proceedBtn;
    this.regionGroup = regionGroup;
    this.regionSwitchDescription = regionSwitchDescription;
    this.termScroll = termScroll;
    this.termsOfUse = termsOfUse;
    this.usaSelect = usaSelect;
    this.walkthroughTitle = walkthroughTitle;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrivacyWalkthroughBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrivacyWalkthroughBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so inflate returns the layout's own root rather than the
    // parent; a given parent only supplies layout params, and any attaching is done by the addView
    // below.
    View root = inflater.inflate(R.layout.activity_privacy_walkthrough, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must be non-null, or this call fails with a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrivacyWalkthroughBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each step writes id before it searches, so a break leaves id holding the
    // missing view and control falls to the throw after the block.
    missingId: {
      id = R.id.ButtonHolder;
      // Lookups run in this fixed order, so if several views are missing only the first one here
      // is reported.
      ConstraintLayout ButtonHolder = ViewBindings.findChildViewById(rootView, id);
      if (ButtonHolder == null) {
        break missingId;
      }

      id = R.id.disagreeBtn;
      Button disagreeBtn = ViewBindings.findChildViewById(rootView, id);
      if (disagreeBtn == null) {
        break missingId;
      }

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

      id = R.id.proceedBtn;
      Button proceedBtn = ViewBindings.findChildViewById(rootView, id);
      if (proceedBtn == null) {
        break missingId;
      }

      id = R.id.regionGroup;
      RadioGroup regionGroup = ViewBindings.findChildViewById(rootView, id);
      if (regionGroup == null) {
        break missingId;
      }

      id = R.id.regionSwitchDescription;
      TextView regionSwitchDescription = ViewBindings.findChildViewById(rootView, id);
      if (regionSwitchDescription == null) {
        break missingId;
      }

      id = R.id.termScroll;
      ScrollView termScroll = ViewBindings.findChildViewById(rootView, id);
      if (termScroll == null) {
        break missingId;
      }

      id = R.id.termsOfUse;
      TextView termsOfUse = ViewBindings.findChildViewById(rootView, id);
      if (termsOfUse == null) {
        break missingId;
      }

      id = R.id.usa_select;
      RadioButton usaSelect = ViewBindings.findChildViewById(rootView, id);
      if (usaSelect == null) {
        break missingId;
      }

      id = R.id.walkthroughTitle;
      TextView walkthroughTitle = ViewBindings.findChildViewById(rootView, id);
      if (walkthroughTitle == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded; the cast throws ClassCastException if
      // the given root is not a ConstraintLayout.
      return new ActivityPrivacyWalkthroughBinding((ConstraintLayout) rootView, ButtonHolder,
          disagreeBtn, europeSelect, guideline29, otherSelect, proceedBtn, regionGroup,
          regionSwitchDescription, termScroll, termsOfUse, usaSelect, walkthroughTitle, webView);
    }
    // getResourceName turns the numeric id into its package:type/entry name, such as one ending in
    // id/webView when the web view is absent. The local variable shares its spelling with the
    // label, which Java allows because labels have their own namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

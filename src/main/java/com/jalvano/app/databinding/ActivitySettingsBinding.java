/*
 * Gives typed access to the views of the activity_settings layout. inflate builds the view tree
 * from that resource and passes its root to bind, which finds each child by id and hands them to
 * the constructor to store in final fields. A required view that bind cannot find stops
 * construction with a NullPointerException naming its id. The one optional button may be left
 * null. bind can also be called directly on an already inflated tree, provided its root is a
 * ConstraintLayout.
 */
package com.jalvano.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.angcyo.tablayout.DslTabLayout;
import com.jalvano.app.R;
import com.ruffian.library.widget.RTextView;

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  /**
   * The only view bind does not require: its lookup result is never checked, so a layout without
   * btn_m3u8_test still binds and this field holds null, which callers must test before use.
   */
  @Nullable
  public final Button btnM3u8Test;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivMine;

  @NonNull
  public final ImageView ivSetting;

  @NonNull
  public final DslTabLayout tabLayout;

  @NonNull
  public final RTextView tvFilter;

  @NonNull
  public final RTextView tvFilter2;

  @NonNull
  public final RTextView tvFilter3;

  @NonNull
  public final RTextView tvFilter4;

  @NonNull
  public final RTextView tvFilter5;

  @NonNull
  public final RTextView tvFilter6;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ViewPager2 vpContent;

  /**
   * Stores the views exactly as passed, with no checks; bind verifies every required one is
   * non-null before calling here, so a direct caller must keep the NonNull fields true itself.
   */
  public ActivitySettingsBinding(@NonNull ConstraintLayout root, @Nullable Button btnM3u8Test,
      @NonNull ImageView ivBack, @NonNull ImageView ivMine, @NonNull ImageView ivSetting,
      @NonNull DslTabLayout tabLayout, @NonNull RTextView tvFilter, @NonNull RTextView tvFilter2,
      @NonNull RTextView tvFilter3, @NonNull RTextView tvFilter4, @NonNull RTextView tvFilter5,
      @NonNull RTextView tvFilter6, @NonNull TextView tvTitle, @NonNull ViewPager2 vpContent) {
    this.root = root;
    this.btnM3u8Test = btnM3u8Test;
    this.ivBack = ivBack;
    this.ivMine = ivMine;
    this.ivSetting = ivSetting;
    this.tabLayout = tabLayout;
    this.tvFilter = tvFilter;
    this.tvFilter2 = tvFilter2;
    this.tvFilter3 = tvFilter3;
    this.tvFilter4 = tvFilter4;
    this.tvFilter5 = tvFilter5;
    this.tvFilter6 = tvFilter6;
    this.tvTitle = tvTitle;
    this.vpContent = vpContent;
  }

  /**
   * Returns the root given to bind; every other field is a view found beneath it.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Same as the three-argument form with no parent and no attach, so the root gets no layout
   * params from a container.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only to build the root's layout params, and attaching, if asked
    // for, is done just after.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so when a view is missing the root stays added to parent even
    // though the exception propagates.
    return bind(root);
  }

  /**
   * Checks views in field order and stops at the first absent one. For example, if iv_mine and
   * tv_title are both missing, the exception names iv_mine because its check comes first.
   */
  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing required view; id then holds its resource id.
    int id;
    missingId: {
      // This lookup is not followed by a null check, so btn_m3u8_test being absent never triggers
      // the break.
      id = R.id.btn_m3u8_test;
      Button btnM3u8Test = ViewBindings.findChildViewById(rootView, id);
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_mine;
      ImageView ivMine = ViewBindings.findChildViewById(rootView, id);
      if (ivMine == null) {
        break missingId;
      }

      id = R.id.iv_setting;
      ImageView ivSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivSetting == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      DslTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tv_filter;
      RTextView tvFilter = ViewBindings.findChildViewById(rootView, id);
      if (tvFilter == null) {
        break missingId;
      }

      id = R.id.tv_filter2;
      RTextView tvFilter2 = ViewBindings.findChildViewById(rootView, id);
      if (tvFilter2 == null) {
        break missingId;
      }

      id = R.id.tv_filter3;
      RTextView tvFilter3 = ViewBindings.findChildViewById(rootView, id);
      if (tvFilter3 == null) {
        break missingId;
      }

      id = R.id.tv_filter4;
      RTextView tvFilter4 = ViewBindings.findChildViewById(rootView, id);
      if (tvFilter4 == null) {
        break missingId;
      }

      id = R.id.tv_filter5;
      RTextView tvFilter5 = ViewBindings.findChildViewById(rootView, id);
      if (tvFilter5 == null) {
        break missingId;
      }

      id = R.id.tv_filter6;
      RTextView tvFilter6 = ViewBindings.findChildViewById(rootView, id);
      if (tvFilter6 == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vp_content;
      ViewPager2 vpContent = ViewBindings.findChildViewById(rootView, id);
      if (vpContent == null) {
        break missingId;
      }

      // Reached only after every required lookup succeeded; the cast throws ClassCastException
      // unless rootView is a ConstraintLayout.
      return new ActivitySettingsBinding((ConstraintLayout) rootView, btnM3u8Test, ivBack, ivMine,
          ivSetting, tabLayout, tvFilter, tvFilter2, tvFilter3, tvFilter4, tvFilter5, tvFilter6,
          tvTitle, vpContent);
    }
    // Turns id, still set to the failing lookup, into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the views of the activity_mine layout: a ConstraintLayout root holding
 * image views, text views, a tab layout and a view pager. Both inflate overloads inflate without
 * attaching, optionally add the root to a parent, and hand it to bind. bind looks up each of the
 * twelve child views by id in a fixed order and fails on the first one that is absent. A binding
 * object therefore only exists when every field holds a found view.
 */
package com.jalvano.app.databinding;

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
import androidx.viewpager2.widget.ViewPager2;

import com.angcyo.tablayout.DslTabLayout;
import com.jalvano.app.R;
import com.ruffian.library.widget.RLinearLayout;
import com.ruffian.library.widget.RTextView;

public final class ActivityMineBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivMine;

  @NonNull
  public final ImageView ivSetting;

  @NonNull
  public final RLinearLayout llVip;

  @NonNull
  public final DslTabLayout tabLayout;

  @NonNull
  public final RTextView tvFilter;

  @NonNull
  public final RTextView tvFilter2;

  @NonNull
  public final RTextView tvNews;

  @NonNull
  public final RTextView tvOpen;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ViewPager2 vpContent;

  /**
   * Stores views that are already resolved and checks nothing, so any caller other than bind must
   * pass matching views.
   */
  public ActivityMineBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack,
      @NonNull ImageView ivMine, @NonNull ImageView ivSetting, @NonNull RLinearLayout llVip,
      @NonNull DslTabLayout tabLayout, @NonNull RTextView tvFilter, @NonNull RTextView tvFilter2,
      @NonNull RTextView tvNews, @NonNull RTextView tvOpen, @NonNull TextView tvTime,
      @NonNull TextView tvTitle, @NonNull ViewPager2 vpContent) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivMine = ivMine;
    this.ivSetting = ivSetting;
    this.llVip = llVip;
    this.tabLayout = tabLayout;
    this.tvFilter = tvFilter;
    this.tvFilter2 = tvFilter2;
    this.tvNews = tvNews;
    this.tvOpen = tvOpen;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.vpContent = vpContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMineBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attach false touches no parent, and the inflated root gets no layout
    // params from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_mine, parent, false);
    // With attachToParent true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMineBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to report its resource id.
    int id;
    // The labeled block lets each failed lookup jump past the return to the error code, with id
    // still holding the id that was not found. For example, if tv_news is absent, id equals
    // R.id.tv_news and the later lookups are skipped.
    missingId: {
      // id is assigned before every lookup, so it always names the view currently being searched.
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

      id = R.id.ll_vip;
      RLinearLayout llVip = ViewBindings.findChildViewById(rootView, id);
      if (llVip == null) {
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

      id = R.id.tv_news;
      RTextView tvNews = ViewBindings.findChildViewById(rootView, id);
      if (tvNews == null) {
        break missingId;
      }

      id = R.id.tv_open;
      RTextView tvOpen = ViewBindings.findChildViewById(rootView, id);
      if (tvOpen == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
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

      // Reached only when all twelve lookups succeed; casting the root throws ClassCastException
      // if the layout root is not a ConstraintLayout.
      return new ActivityMineBinding((ConstraintLayout) rootView, ivBack, ivMine, ivSetting, llVip,
          tabLayout, tvFilter, tvFilter2, tvNews, tvOpen, tvTime, tvTitle, vpContent);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message, and
    // throws Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

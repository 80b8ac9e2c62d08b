/*
 * Gives typed access to the views of the activity_theater layout, including a FrameLayout, three
 * RecyclerViews and several image and text views. inflate builds the tree from the layout resource
 * and hands its root to bind, which finds each child by id and passes them to the constructor. The
 * final fields then hold those views for the life of the binding. Every child here is required, so
 * bind returns a binding only when all twelve are present, and otherwise throws a
 * NullPointerException naming the first missing id.
 */
package com.jalvano.app.databinding;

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

import com.jalvano.app.R;
import com.ruffian.library.widget.RTextView;

public final class ActivityTheaterBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final FrameLayout flFirstPage;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBackPlayPage;

  @NonNull
  public final ImageView ivMine;

  @NonNull
  public final ImageView ivSetting;

  @NonNull
  public final RecyclerView rvCategoryList;

  @NonNull
  public final RecyclerView rvContentList;

  @NonNull
  public final RecyclerView rvSortList;

  @NonNull
  public final TextView tvBackPlayPage;

  @NonNull
  public final TextView tvRefresh;

  @NonNull
  public final RTextView tvSearch;

  @NonNull
  public final TextView tvTitle;

  /**
   * Stores the views unchecked; bind verifies them first, so anyone calling this directly must
   * pass non-null views to keep the NonNull fields true.
   */
  public ActivityTheaterBinding(@NonNull ConstraintLayout root,
      @NonNull FrameLayout flFirstPage, @NonNull ImageView ivBack,
      @NonNull ImageView ivBackPlayPage, @NonNull ImageView ivMine, @NonNull ImageView ivSetting,
      @NonNull RecyclerView rvCategoryList, @NonNull RecyclerView rvContentList,
      @NonNull RecyclerView rvSortList, @NonNull TextView tvBackPlayPage,
      @NonNull TextView tvRefresh, @NonNull RTextView tvSearch, @NonNull TextView tvTitle) {
    this.root = root;
    this.flFirstPage = flFirstPage;
    this.ivBack = ivBack;
    this.ivBackPlayPage = ivBackPlayPage;
    this.ivMine = ivMine;
    this.ivSetting = ivSetting;
    this.rvCategoryList = rvCategoryList;
    this.rvContentList = rvContentList;
    this.rvSortList = rvSortList;
    this.tvBackPlayPage = tvBackPlayPage;
    this.tvRefresh = tvRefresh;
    this.tvSearch = tvSearch;
    this.tvTitle = tvTitle;
  }

  /**
   * Returns the root passed to bind; every other field is a view found beneath it.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Delegates with no parent and no attach, so the root receives no layout params from a
   * container.
   */
  @NonNull
  public static ActivityTheaterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTheaterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given to the inflater only so it can build the root's layout params; the attach
    // step comes separately after.
    View root = inflater.inflate(R.layout.activity_theater, parent, false);
    // With attachToParent true and a null parent this throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so a missing view leaves the root added to parent while the
    // exception is thrown.
    return bind(root);
  }

  /**
   * Checks views in field order and stops at the first absent one. If rv_content_list and tv_title
   * are both missing, the message names rv_content_list because its check runs first.
   */
  @NonNull
  public static ActivityTheaterBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing required view; id then holds its resource id.
    int id;
    missingId: {
      id = R.id.fl_first_page;
      FrameLayout flFirstPage = ViewBindings.findChildViewById(rootView, id);
      if (flFirstPage == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_back_play_page;
      ImageView ivBackPlayPage = ViewBindings.findChildViewById(rootView, id);
      if (ivBackPlayPage == null) {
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

      id = R.id.rv_category_list;
      RecyclerView rvCategoryList = ViewBindings.findChildViewById(rootView, id);
      if (rvCategoryList == null) {
        break missingId;
      }

      id = R.id.rv_content_list;
      RecyclerView rvContentList = ViewBindings.findChildViewById(rootView, id);
      if (rvContentList == null) {
        break missingId;
      }

      id = R.id.rv_sort_list;
      RecyclerView rvSortList = ViewBindings.findChildViewById(rootView, id);
      if (rvSortList == null) {
        break missingId;
      }

      id = R.id.tv_back_play_page;
      TextView tvBackPlayPage = ViewBindings.findChildViewById(rootView, id);
      if (tvBackPlayPage == null) {
        break missingId;
      }

      id = R.id.tv_refresh;
      TextView tvRefresh = ViewBindings.findChildViewById(rootView, id);
      if (tvRefresh == null) {
        break missingId;
      }

      id = R.id.tv_search;
      RTextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeeded; the cast requires rootView to be a
      // ConstraintLayout, else ClassCastException.
      return new ActivityTheaterBinding((ConstraintLayout) rootView, flFirstPage, ivBack,
          ivBackPlayPage, ivMine, ivSetting, rvCategoryList, rvContentList, rvSortList,
          tvBackPlayPage, tvRefresh, tvSearch, tvTitle);
    }
    // getResourceName turns id, left at the failing lookup, into the full resource name used in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

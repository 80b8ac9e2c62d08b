/*
 * Binds the search screen layout to typed, final fields for its input box, navigation icons, two
 * lists and a title text. inflate builds R.layout.activity_search, optionally adds it to a parent
 * and passes the root to bind. bind looks up each required id in turn and either returns a fully
 * filled binding or throws a NullPointerException naming the first id it could not find.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvano.app.R;
import com.ruffian.library.widget.REditText;

public final class ActivitySearchBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final REditText etInput;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivMine;

  @NonNull
  public final ImageView ivSetting;

  @NonNull
  public final RecyclerView rvContentList;

  @NonNull
  public final RecyclerView rvHotSearch;

  @NonNull
  public final TextView tvHotSearchTitle;

  /**
   * Assigns the views unchecked; only bind ensures they are non-null and come from one layout
   * tree.
   */
  public ActivitySearchBinding(@NonNull ConstraintLayout rootView, @NonNull REditText etInput,
      @NonNull ImageView ivBack, @NonNull ImageView ivMine, @NonNull ImageView ivSetting,
      @NonNull RecyclerView rvContentList, @NonNull RecyclerView rvHotSearch,
      @NonNull TextView tvHotSearchTitle) {
    this.rootView = rootView;
    this.etInput = etInput;
    this.ivBack = ivBack;
    this.ivMine = ivMine;
    this.ivSetting = ivSetting;
    this.rvContentList = rvContentList;
    this.rvHotSearch = rvHotSearch;
    this.tvHotSearchTitle = tvHotSearchTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching so the root is returned, then adds it by hand below; a
    // null parent with attachToParent true throws NullPointerException at that addView call.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after an early break it names the view that was
    // not found.
    int id;
    missingId: {
      id = R.id.et_input;
      // etInput must be an REditText; a plain EditText under et_input would throw
      // ClassCastException here, not return null.
      REditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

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

      id = R.id.rv_content_list;
      RecyclerView rvContentList = ViewBindings.findChildViewById(rootView, id);
      if (rvContentList == null) {
        break missingId;
      }

      id = R.id.rv_hot_search;
      RecyclerView rvHotSearch = ViewBindings.findChildViewById(rootView, id);
      if (rvHotSearch == null) {
        break missingId;
      }

      id = R.id.tv_hot_search_title;
      TextView tvHotSearchTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHotSearchTitle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all seven lookups succeed, so a root of
      // another type fails here with ClassCastException.
      return new ActivitySearchBinding((ConstraintLayout) rootView, etInput, ivBack, ivMine,
          ivSetting, rvContentList, rvHotSearch, tvHotSearchTitle);
    }
    // For example, if rv_hot_search is absent, id still equals R.id.rv_hot_search here and the
    // message ends in id/rv_hot_search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

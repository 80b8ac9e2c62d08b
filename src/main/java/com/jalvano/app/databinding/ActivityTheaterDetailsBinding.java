/*
 * Gives typed access to the views of the activity_theater_details layout, among them an
 * RImageView, two RecyclerViews, an RTextView and several plain text views. inflate turns the
 * layout resource into a tree and hands its root to bind. bind finds each of the eleven required
 * children by id and passes them, with the root, to the constructor. When any one is absent no
 * binding is made and a NullPointerException names the first absent id, so every field of a
 * binding returned by bind is set.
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
import com.ruffian.library.widget.RImageView;
import com.ruffian.library.widget.RTextView;

public final class ActivityTheaterDetailsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivMine;

  @NonNull
  public final ImageView ivSetting;

  @NonNull
  public final RImageView ivTheaterCover;

  @NonNull
  public final RecyclerView rvSetList;

  @NonNull
  public final RecyclerView rvSumList;

  @NonNull
  public final RTextView tvDownloadTheater;

  @NonNull
  public final TextView tvEpisodes;

  @NonNull
  public final TextView tvTheaterActor;

  @NonNull
  public final TextView tvTheaterIntro;

  @NonNull
  public final TextView tvTheaterName;

  /**
   * Assigns the views as given without checking them; only bind ensures they are non-null, so
   * direct callers carry that duty.
   */
  public ActivityTheaterDetailsBinding(@NonNull ConstraintLayout root, @NonNull ImageView ivBack,
      @NonNull ImageView ivMine, @NonNull ImageView ivSetting,
      @NonNull RImageView ivTheaterCover, @NonNull RecyclerView rvSetList,
      @NonNull RecyclerView rvSumList, @NonNull RTextView tvDownloadTheater,
      @NonNull TextView tvEpisodes, @NonNull TextView tvTheaterActor,
      @NonNull TextView tvTheaterIntro, @NonNull TextView tvTheaterName) {
    this.root = root;
    this.ivBack = ivBack;
    this.ivMine = ivMine;
    this.ivSetting = ivSetting;
    this.ivTheaterCover = ivTheaterCover;
    this.rvSetList = rvSetList;
    this.rvSumList = rvSumList;
    this.tvDownloadTheater = tvDownloadTheater;
    this.tvEpisodes = tvEpisodes;
    this.tvTheaterActor = tvTheaterActor;
    this.tvTheaterIntro = tvTheaterIntro;
    this.tvTheaterName = tvTheaterName;
  }

  /**
   * Returns the ConstraintLayout root; the child fields were all found beneath this view.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Uses no parent and no attach, so the root has no container layout params.
   */
  @NonNull
  public static ActivityTheaterDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTheaterDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater sees parent only to create layout params for the root; it is attached in the
    // next step if requested.
    View root = inflater.inflate(R.layout.activity_theater_details, parent, false);
    // A null parent with attachToParent true throws NullPointerException on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // The attach happens before bind, so if a required view is missing the root is already in
    // parent when the exception is thrown.
    return bind(root);
  }

  /**
   * Looks up the eleven children in field order and leaves at the first missing one. With
   * iv_theater_cover and tv_episodes both absent, the message names iv_theater_cover since it is
   * checked earlier.
   */
  @NonNull
  public static ActivityTheaterDetailsBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing required view; id then holds its resource id.
    int id;
    missingId: {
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

      id = R.id.iv_theater_cover;
      RImageView ivTheaterCover = ViewBindings.findChildViewById(rootView, id);
      if (ivTheaterCover == null) {
        break missingId;
      }

      id = R.id.rv_set_list;
      RecyclerView rvSetList = ViewBindings.findChildViewById(rootView, id);
      if (rvSetList == null) {
        break missingId;
      }

      id = R.id.rv_sum_list;
      RecyclerView rvSumList = ViewBindings.findChildViewById(rootView, id);
      if (rvSumList == null) {
        break missingId;
      }

      id = R.id.tv_download_theater;
      RTextView tvDownloadTheater = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadTheater == null) {
        break missingId;
      }

      id = R.id.tv_episodes;
      TextView tvEpisodes = ViewBindings.findChildViewById(rootView, id);
      if (tvEpisodes == null) {
        break missingId;
      }

      id = R.id.tv_theater_actor;
      TextView tvTheaterActor = ViewBindings.findChildViewById(rootView, id);
      if (tvTheaterActor == null) {
        break missingId;
      }

      id = R.id.tv_theater_intro;
      TextView tvTheaterIntro = ViewBindings.findChildViewById(rootView, id);
      if (tvTheaterIntro == null) {
        break missingId;
      }

      id = R.id.tv_theater_name;
      TextView tvTheaterName = ViewBindings.findChildViewById(rootView, id);
      if (tvTheaterName == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view; the cast fails with ClassCastException if
      // rootView is not a ConstraintLayout.
      return new ActivityTheaterDetailsBinding((ConstraintLayout) rootView, ivBack, ivMine,
          ivSetting, ivTheaterCover, rvSetList, rvSumList, tvDownloadTheater, tvEpisodes,
          tvTheaterActor, tvTheaterIntro, tvTheaterName);
    }
    // id still holds the failing lookup, and its resource name becomes the message text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

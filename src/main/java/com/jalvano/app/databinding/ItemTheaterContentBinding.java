/*
 * Exposes the views of the item_theater_content layout: a ConstraintLayout root holding a Group,
 * an RImageView and six TextViews. inflate creates the tree using the parent only as a source of
 * layout parameters, attaches it if asked, and sends it to bind. bind checks the eight children
 * one by one in declaration order and constructs the holder only after every lookup succeeds. The
 * first missing ID ends the search and is reported by its resource name in a NullPointerException.
 */
package com.jalvano.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvano.app.R;
import com.ruffian.library.widget.RImageView;

public final class ItemTheaterContentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group lets visibility be set on all the views it references at once. It is
   * not itself a container for those views.
   */
  @NonNull
  public final Group groupSet;

  @NonNull
  public final RImageView ivTheaterCover;

  @NonNull
  public final TextView tvEpisodes;

  @NonNull
  public final TextView tvLastPlay;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNewSet;

  @NonNull
  public final TextView view1;

  @NonNull
  public final TextView view2;

  public ItemTheaterContentBinding(@NonNull ConstraintLayout rootView, @NonNull Group groupSet,
      @NonNull RImageView ivTheaterCover, @NonNull TextView tvEpisodes,
      @NonNull TextView tvLastPlay, @NonNull TextView tvName, @NonNull TextView tvNewSet,
      @NonNull TextView view1, @NonNull TextView view2) {
    this.rootView = rootView;
    this.groupSet = groupSet;
    this.ivTheaterCover = ivTheaterCover;
    this.tvEpisodes = tvEpisodes;
    this.tvLastPlay = tvLastPlay;
    this.tvName = tvName;
    this.tvNewSet = tvNewSet;
    this.view1 = view1;
    this.view2 = view2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTheaterContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTheaterContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_theater_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTheaterContentBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup reassigns id before searching, so after a break id names exactly the view that
    // failed. For example, a layout lacking both tv_name and view2 reports only tv_name, since
    // tv_name is checked first.
    missingId: {
      id = R.id.group_set;
      Group groupSet = ViewBindings.findChildViewById(rootView, id);
      if (groupSet == null) {
        break missingId;
      }

      id = R.id.iv_theater_cover;
      RImageView ivTheaterCover = ViewBindings.findChildViewById(rootView, id);
      if (ivTheaterCover == null) {
        break missingId;
      }

      id = R.id.tv_episodes;
      TextView tvEpisodes = ViewBindings.findChildViewById(rootView, id);
      if (tvEpisodes == null) {
        break missingId;
      }

      id = R.id.tv_last_play;
      TextView tvLastPlay = ViewBindings.findChildViewById(rootView, id);
      if (tvLastPlay == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_new_set;
      TextView tvNewSet = ViewBindings.findChildViewById(rootView, id);
      if (tvNewSet == null) {
        break missingId;
      }

      id = R.id.view1;
      // view1 and view2 are typed as TextView, so their IDs must point to TextView-compatible
      // views. Otherwise the assignment fails with a ClassCastException.
      TextView view1 = ViewBindings.findChildViewById(rootView, id);
      if (view1 == null) {
        break missingId;
      }

      id = R.id.view2;
      TextView view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      // All eight children were found. The root cast requires the layout's top element to be a
      // ConstraintLayout.
      return new ItemTheaterContentBinding((ConstraintLayout) rootView, groupSet, ivTheaterCover,
          tvEpisodes, tvLastPlay, tvName, tvNewSet, view1, view2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

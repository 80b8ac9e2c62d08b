/*
 * Binds the dialog_download_theater layout: its RConstraintLayout root, a RecyclerView and two
 * TextViews. Callers get an instance from inflate, which inflates the layout and then calls bind,
 * or from bind on a view they already hold. The fields are final and set once in the constructor,
 * so an instance mirrors one inflated tree for its whole life.
 */
package com.jalvano.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvano.app.R;
import com.ruffian.library.widget.RConstraintLayout;

public final class DialogDownloadTheaterBinding implements ViewBinding {
  @NonNull
  public final RConstraintLayout root;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  public DialogDownloadTheaterBinding(@NonNull RConstraintLayout rootView,
      @NonNull RecyclerView rvList, @NonNull TextView tvSubTitle, @NonNull TextView tvTitle) {
    this.root = rootView;
    this.rvList = rvList;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogDownloadTheaterBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root gets no layout parameters from a container and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDownloadTheaterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_download_theater, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDownloadTheaterBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order rv_list, tv_sub_title, tv_title; if several are absent only the
    // first is reported, because the first null breaks out and id keeps its value.
    missingId: {
      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.tv_sub_title;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Casting the root means a layout whose top element is not an RConstraintLayout throws
      // ClassCastException here.
      return new DialogDownloadTheaterBinding((RConstraintLayout) rootView, rvList, tvSubTitle,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

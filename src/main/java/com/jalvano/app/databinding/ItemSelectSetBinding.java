/*
 * Gives typed access to the item_select_set layout: a ConstraintLayout root with two ImageViews
 * and an RTextView as children. inflate inflates the layout against the parent without attaching,
 * attaches it by hand when asked, and then delegates to bind. Both entry points therefore share
 * one validation path. bind resolves the children in a fixed order and stops at the first absent
 * ID.
 */
package com.jalvano.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvano.app.R;
import com.ruffian.library.widget.RTextView;

public final class ItemSelectSetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivDownloadState;

  @NonNull
  public final ImageView ivUnLock;

  @NonNull
  public final RTextView tvSetNum;

  public ItemSelectSetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivDownloadState, @NonNull ImageView ivUnLock,
      @NonNull RTextView tvSetNum) {
    this.rootView = rootView;
    this.ivDownloadState = ivDownloadState;
    this.ivUnLock = ivUnLock;
    this.tvSetNum = tvSetNum;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSelectSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_select_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectSetBinding bind(@NonNull View rootView) {
    // id is declared outside the labelled block so that the error path after it can read which
    // lookup was the last one tried.
    int id;
    missingId: {
      id = R.id.iv_download_state;
      ImageView ivDownloadState = ViewBindings.findChildViewById(rootView, id);
      if (ivDownloadState == null) {
        break missingId;
      }

      id = R.id.iv_un_lock;
      ImageView ivUnLock = ViewBindings.findChildViewById(rootView, id);
      if (ivUnLock == null) {
        break missingId;
      }

      id = R.id.tv_set_num;
      RTextView tvSetNum = ViewBindings.findChildViewById(rootView, id);
      if (tvSetNum == null) {
        break missingId;
      }

      // Reaching this line means all three lookups succeeded. The root is cast to
      // ConstraintLayout, which fails if the layout's root is of another type.
      return new ItemSelectSetBinding((ConstraintLayout) rootView, ivDownloadState, ivUnLock,
          tvSetNum);
    }
    // The numeric ID is turned into its resource name so the exception text is readable. For
    // example, the message ends in iv_un_lock when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_download_manager layout, holding its ConstraintLayout root, the rv_list
 * RecyclerView and the tv_can_use_space TextView. inflate creates the tree and forwards it to
 * bind, which resolves both children in that order and throws a NullPointerException naming the
 * first id it fails to find, so an instance from bind never has a null field.
 */
package com.jalvano.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvano.app.R;

public final class FragmentDownloadManagerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView tvCanUseSpace;

  public FragmentDownloadManagerBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvList, @NonNull TextView tvCanUseSpace) {
    this.root = rootView;
    this.rvList = rvList;
    this.tvCanUseSpace = tvCanUseSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentDownloadManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDownloadManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching even when asked to, then adds the root itself; a null parent with
    // attachToParent true therefore throws at addView.
    View root = inflater.inflate(R.layout.fragment_download_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDownloadManagerBinding bind(@NonNull View rootView) {
    int id;
    // A successful lookup of both views returns from inside this block; any break falls through to
    // the error below.
    missingId: {
      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.tv_can_use_space;
      TextView tvCanUseSpace = ViewBindings.findChildViewById(rootView, id);
      if (tvCanUseSpace == null) {
        break missingId;
      }

      return new FragmentDownloadManagerBinding((ConstraintLayout) rootView, rvList, tvCanUseSpace);
    }
    // Uses the view's resources to turn id into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the view_loading layout, whose ConstraintLayout root has no bound children, so rootView
 * and viewRoot hold the same object. inflate inflates without attaching, adds the view to parent
 * if attachToParent is true, and hands it to bind. bind only null-checks and casts the root.
 */
package com.jalvano.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jalvano.app.R;

public final class ViewLoadingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout viewRoot;

  public ViewLoadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout viewRoot) {
    this.rootView = rootView;
    this.viewRoot = viewRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLoadingBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws a ClassCastException if the layout's root is not a ConstraintLayout. No
    // child IDs are resolved, so no missing-ID error can occur here.
    ConstraintLayout viewRoot = (ConstraintLayout) rootView;

    return new ViewLoadingBinding((ConstraintLayout) rootView, viewRoot);
  }
}

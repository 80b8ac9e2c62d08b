/*
 * Binds the activity_m3u8_test layout, whose root is a FrameLayout, to typed fields. Both inflate
 * overloads inflate the layout, optionally add it to a parent, and pass the root to bind. Because
 * container is the root itself, both fields hold one view.
 */
package com.jalvano.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalvano.app.R;

public final class ActivityM3u8TestBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  public ActivityM3u8TestBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityM3u8TestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityM3u8TestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's own root rather than the parent, and
    // attaching is then done explicitly.
    View root = inflater.inflate(R.layout.activity_m3u8_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityM3u8TestBinding bind(@NonNull View rootView) {
    // The annotation is not enforced at runtime, so a null root is rejected here, with the
    // parameter name as message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root doubles as the container; a root of another type throws ClassCastException here.
    FrameLayout container = (FrameLayout) rootView;

    return new ActivityM3u8TestBinding((FrameLayout) rootView, container);
  }
}

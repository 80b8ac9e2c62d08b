/*
 * Holds the item_theater_filter layout, whose only view is its RTextView root, exposed both as
 * rootView and as tvFilter. inflate inflates without attaching, adds the result to parent when
 * attachToParent is set, and hands it to bind. bind wraps the root without any ID lookup.
 */
package com.jalvano.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalvano.app.R;
import com.ruffian.library.widget.RTextView;

public final class ItemTheaterFilterBinding implements ViewBinding {
  @NonNull
  public final RTextView rootView;

  @NonNull
  public final RTextView tvFilter;

  public ItemTheaterFilterBinding(@NonNull RTextView rootView, @NonNull RTextView tvFilter) {
    this.rootView = rootView;
    this.tvFilter = tvFilter;
  }

  @Override
  @NonNull
  public RTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTheaterFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTheaterFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_theater_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTheaterFilterBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root cast is the only type check, so a root that is not an RTextView throws a
    // ClassCastException. The null test above runs first, so a null root reports "rootView"
    // instead.
    RTextView tvFilter = (RTextView) rootView;

    return new ItemTheaterFilterBinding((RTextView) rootView, tvFilter);
  }
}

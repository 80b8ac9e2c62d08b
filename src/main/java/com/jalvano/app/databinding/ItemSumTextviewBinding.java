/*
 * Binds the item_sum_textview layout, whose root is a single RTextView that also serves as tvSum,
 * so both fields refer to one view. inflate builds the view without attaching it, adds it to the
 * parent when attachToParent is true, and then calls bind.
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

public final class ItemSumTextviewBinding implements ViewBinding {
  @NonNull
  public final RTextView rootView;

  @NonNull
  public final RTextView tvSum;

  public ItemSumTextviewBinding(@NonNull RTextView rootView, @NonNull RTextView tvSum) {
    this.rootView = rootView;
    this.tvSum = tvSum;
  }

  @Override
  @NonNull
  public RTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSumTextviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSumTextviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_sum_textview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSumTextviewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // bind looks up no children. It only casts the given root, so passing any view that is not an
    // RTextView throws a ClassCastException.
    RTextView tvSum = (RTextView) rootView;

    return new ItemSumTextviewBinding((RTextView) rootView, tvSum);
  }
}

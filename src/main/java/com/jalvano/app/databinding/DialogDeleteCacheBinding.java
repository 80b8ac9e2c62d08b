/*
 * Keeps direct references to the root layout and the tvCacheTitle, tvConfuse and tvDel views of
 * the dialog_delete_cache layout. Both inflate overloads end in bind, which can also take a view
 * inflated elsewhere. bind resolves the children by id in a fixed order and throws a
 * NullPointerException naming the first one it cannot find, so an instance returned by bind has no
 * null field.
 */
package com.jalvano.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvano.app.R;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RTextView;

public final class DialogDeleteCacheBinding implements ViewBinding {
  @NonNull
  public final RConstraintLayout root;

  @NonNull
  public final TextView tvCacheTitle;

  @NonNull
  public final RTextView tvConfuse;

  @NonNull
  public final RTextView tvDel;

  public DialogDeleteCacheBinding(@NonNull RConstraintLayout rootView,
      @NonNull TextView tvCacheTitle, @NonNull RTextView tvConfuse, @NonNull RTextView tvDel) {
    this.root = rootView;
    this.tvCacheTitle = tvCacheTitle;
    this.tvConfuse = tvConfuse;
    this.tvDel = tvDel;
  }

  @Override
  @NonNull
  public RConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogDeleteCacheBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeleteCacheBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached, so parent only lends its layout parameters;
    // attaching is done by hand below, and a true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.dialog_delete_cache, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeleteCacheBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block, leaving id set to the missing view's id.
    missingId: {
      id = R.id.tv_cache_title;
      TextView tvCacheTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCacheTitle == null) {
        break missingId;
      }

      id = R.id.tv_confuse;
      RTextView tvConfuse = ViewBindings.findChildViewById(rootView, id);
      if (tvConfuse == null) {
        break missingId;
      }

      id = R.id.tv_del;
      RTextView tvDel = ViewBindings.findChildViewById(rootView, id);
      if (tvDel == null) {
        break missingId;
      }

      return new DialogDeleteCacheBinding((RConstraintLayout) rootView, tvCacheTitle, tvConfuse,
          tvDel);
    }
    // getResourceName gives the full name, for example com.jalvano.app:id/tv_del, which reads
    // better in the message than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

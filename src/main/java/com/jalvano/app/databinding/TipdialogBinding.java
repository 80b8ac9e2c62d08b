/*
 * Gives typed access to the tipdialog layout: a ConstraintLayout root and its tv_title TextView.
 * inflate inflates without attaching, attaches manually when requested, and calls bind. bind
 * requires tv_title to exist and otherwise throws with that ID's resource name.
 */
package com.jalvano.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvano.app.R;

public final class TipdialogBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView tvTitle;

  /**
   * This is not a separate child. bind fills it with the same ConstraintLayout object as rootView.
   */
  @NonNull
  public final ConstraintLayout viewRoot;

  public TipdialogBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvTitle,
      @NonNull ConstraintLayout viewRoot) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.viewRoot = viewRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TipdialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TipdialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tipdialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TipdialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // No lookup is made for viewRoot because the root itself is reused. Only tv_title can
      // therefore trigger the missing-ID exception below.
      ConstraintLayout viewRoot = (ConstraintLayout) rootView;

      return new TipdialogBinding((ConstraintLayout) rootView, tvTitle, viewRoot);
    }
    // At this point id can only hold tv_title's ID, since that is the sole lookup in the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the item_download_theater layout. inflate builds the view
 * tree without letting the inflater attach it, adds it to the parent only when attachToParent is
 * true, and hands the root to bind. bind looks up each required child by ID and builds the holder
 * only when all of them are present. Otherwise it throws, naming the first ID it could not find.
 * The root must be an RConstraintLayout, because bind casts it to that type.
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

public final class ItemDownloadTheaterBinding implements ViewBinding {
  @NonNull
  public final RConstraintLayout rootView;

  @NonNull
  public final RTextView tvDownload;

  @NonNull
  public final TextView tvNormalSize;

  public ItemDownloadTheaterBinding(@NonNull RConstraintLayout rootView,
      @NonNull RTextView tvDownload, @NonNull TextView tvNormalSize) {
    this.rootView = rootView;
    this.tvDownload = tvDownload;
    this.tvNormalSize = tvNormalSize;
  }

  @Override
  @NonNull
  public RConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDownloadTheaterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDownloadTheaterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater take layout parameters for the
    // root from the parent, while the actual addView stays under the caller's flag.
    View root = inflater.inflate(R.layout.item_download_theater, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDownloadTheaterBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets each failed lookup jump straight to the error path while id still
    // holds the ID that was missing. For example, if tv_download is found but tv_normal_size is
    // not, the message names tv_normal_size.
    missingId: {
      id = R.id.tv_download;
      RTextView tvDownload = ViewBindings.findChildViewById(rootView, id);
      if (tvDownload == null) {
        break missingId;
      }

      id = R.id.tv_normal_size;
      TextView tvNormalSize = ViewBindings.findChildViewById(rootView, id);
      if (tvNormalSize == null) {
        break missingId;
      }

      return new ItemDownloadTheaterBinding((RConstraintLayout) rootView, tvDownload, tvNormalSize);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

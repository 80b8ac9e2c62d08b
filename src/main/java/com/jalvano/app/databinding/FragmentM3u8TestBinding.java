/*
 * View binding for one layout: inflate builds the view tree, and bind looks up each required child
 * by id and returns a binding holding the root and eight views as final fields. A failed lookup
 * throws a NullPointerException naming the missing id, so a binding never exists with a null
 * child.
 */
package com.jalvano.app.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvano.app.R;

/**
 * Binding for fragment_m3u8_test. Its ids are camel case (btnDownload, tvStatus, ...) except
 * texture_view; controlLayout is typed View, so any layout class fits there.
 */
public final class FragmentM3u8TestBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final Button btnDownload;

  @NonNull
  public final Button btnPlay;

  @NonNull
  public final View controlLayout;

  @NonNull
  public final EditText etM3u8Url;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextureView textureView;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvStatus;

  /**
   * Keeps the given views as they are; bind is the path that checks them.
   */
  public FragmentM3u8TestBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnDownload,
      @NonNull Button btnPlay, @NonNull View controlLayout, @NonNull EditText etM3u8Url,
      @NonNull ProgressBar progressBar, @NonNull TextureView textureView,
      @NonNull TextView tvProgress, @NonNull TextView tvStatus) {
    this.root = rootView;
    this.btnDownload = btnDownload;
    this.btnPlay = btnPlay;
    this.controlLayout = controlLayout;
    this.etM3u8Url = etM3u8Url;
    this.progressBar = progressBar;
    this.textureView = textureView;
    this.tvProgress = tvProgress;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentM3u8TestBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout attributes are not turned into layout params and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentM3u8TestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attach is false still builds layout params from it. Attaching is done
    // by addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_m3u8_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentM3u8TestBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so on a break id holds the first missing view in this
    // order. Example: with only tvProgress absent, the first six lookups succeed and the message
    // ends with the resource name of R.id.tvProgress in package:type/entry form.
    missingId: {
      id = R.id.btnDownload;
      // findChildViewById searches the children of rootView, not rootView itself.
      Button btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.btnPlay;
      Button btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.controlLayout;
      View controlLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlLayout == null) {
        break missingId;
      }

      id = R.id.etM3u8Url;
      EditText etM3u8Url = ViewBindings.findChildViewById(rootView, id);
      if (etM3u8Url == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.texture_view;
      TextureView textureView = ViewBindings.findChildViewById(rootView, id);
      if (textureView == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, otherwise the cast throws.
      return new FragmentM3u8TestBinding((ConstraintLayout) rootView, btnDownload, btnPlay,
          controlLayout, etM3u8Url, progressBar, textureView, tvProgress, tvStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

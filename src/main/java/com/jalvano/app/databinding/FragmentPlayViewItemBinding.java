/*
 * Creates a binding for fragment_play_view_item from a new inflation or an existing tree; bind
 * looks up texture_view, then wallpaper_image, below the root and returns only when both are
 * present.
 */
package com.jalvano.app.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvano.app.R;

/**
 * Binding for fragment_play_view_item: a ConstraintLayout root with the player TextureView and
 * the wallpaper ImageView, both required.
 */
public final class FragmentPlayViewItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextureView textureView;

  @NonNull
  public final ImageView wallpaperImage;

  public FragmentPlayViewItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextureView textureView, @NonNull ImageView wallpaperImage) {
    this.root = rootView;
    this.textureView = textureView;
    this.wallpaperImage = wallpaperImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentPlayViewItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlayViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view as the layout root, which bind needs;
    // addView does the attaching when asked and then needs a parent.
    View root = inflater.inflate(R.layout.fragment_play_view_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlayViewItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // texture_view is checked first, so when both ids are missing the exception names
      // texture_view.
      id = R.id.texture_view;
      TextureView textureView = ViewBindings.findChildViewById(rootView, id);
      if (textureView == null) {
        break missingId;
      }

      id = R.id.wallpaper_image;
      ImageView wallpaperImage = ViewBindings.findChildViewById(rootView, id);
      if (wallpaperImage == null) {
        break missingId;
      }

      // Casting the root fails with ClassCastException when the layout's root is not a
      // ConstraintLayout.
      return new FragmentPlayViewItemBinding((ConstraintLayout) rootView, textureView,
          wallpaperImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException carrying the id's resource name, not its number.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

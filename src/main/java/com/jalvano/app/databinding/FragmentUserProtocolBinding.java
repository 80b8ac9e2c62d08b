/*
 * Turns fragment_user_protocol, freshly inflated or already built, into a binding holding the root
 * and its browser_view WebView; bind throws a NullPointerException naming browser_view when that
 * child is absent.
 */
package com.jalvano.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvano.app.R;

/**
 * Binding for fragment_user_protocol: a ConstraintLayout root holding the agreement WebView.
 */
public final class FragmentUserProtocolBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final WebView browserView;

  public FragmentUserProtocolBinding(@NonNull ConstraintLayout rootView,
      @NonNull WebView browserView) {
    this.root = rootView;
    this.browserView = browserView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentUserProtocolBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent, so nothing is attached and the root gets no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserProtocolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the returned view is the layout root handed to bind; with
    // attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.fragment_user_protocol, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserProtocolBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Only the children of rootView are searched for browser_view.
      id = R.id.browser_view;
      WebView browserView = ViewBindings.findChildViewById(rootView, id);
      if (browserView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new FragmentUserProtocolBinding((ConstraintLayout) rootView, browserView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

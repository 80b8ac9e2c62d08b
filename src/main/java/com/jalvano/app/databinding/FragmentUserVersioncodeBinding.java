/*
 * Gives typed access to the views of fragment_user_versioncode. inflate reads the layout without
 * attaching it, adds it to parent only when asked, and always hands the layout's own root to bind.
 * bind looks up browser_view inside that root and builds the holder from the root, cast to
 * ConstraintLayout, and the found WebView. When the id is absent, bind throws a
 * NullPointerException that names the resource, so a layout that lost the view fails at bind time.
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
 * Binding for fragment_user_versioncode: a ConstraintLayout root holding the version history
 * WebView.
 */
public final class FragmentUserVersioncodeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final WebView browserView;

  public FragmentUserVersioncodeBinding(@NonNull ConstraintLayout rootView,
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
  public static FragmentUserVersioncodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserVersioncodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the view afterwards keeps bind receiving the layout root; inflate
    // with attach set to true would return parent instead.
    View root = inflater.inflate(R.layout.fragment_user_versioncode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserVersioncodeBinding bind(@NonNull View rootView) {
    int id;
    // A break from this labeled block skips the return and reaches the single error path that
    // names the missing id.
    missingId: {
      id = R.id.browser_view;
      WebView browserView = ViewBindings.findChildViewById(rootView, id);
      if (browserView == null) {
        break missingId;
      }

      return new FragmentUserVersioncodeBinding((ConstraintLayout) rootView, browserView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

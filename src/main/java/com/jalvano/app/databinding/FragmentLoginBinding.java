/*
 * Binds the fragment_login layout: a ConstraintLayout root with etTel and etVerifyCode edit texts,
 * a CountdownView, two Group views groupLogin and groupLogout, the tvCache, tvLogin, tvLogout and
 * tvWechatLogin views, and the tvTel and tvUsername TextViews. inflate builds the tree and passes
 * it to bind, which may also run on a tree inflated elsewhere. bind needs all eleven children and
 * throws a NullPointerException naming the first missing one, so every field of an instance from
 * bind is set.
 */
package com.jalvano.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvano.app.R;
import com.jalvano.app.widget.CountdownView;
import com.ruffian.library.widget.REditText;
import com.ruffian.library.widget.RTextView;

public final class FragmentLoginBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final REditText etTel;

  @NonNull
  public final REditText etVerifyCode;

  /**
   * groupLogin is a ConstraintLayout Group; setting its visibility applies that visibility to all
   * the views it references together.
   */
  @NonNull
  public final Group groupLogin;

  /**
   * A second Group, separate from groupLogin, so the two sets of referenced views can be toggled
   * independently.
   */
  @NonNull
  public final Group groupLogout;

  @NonNull
  public final RTextView tvCache;

  @NonNull
  public final CountdownView tvCountdown;

  @NonNull
  public final RTextView tvLogin;

  @NonNull
  public final RTextView tvLogout;

  @NonNull
  public final TextView tvTel;

  @NonNull
  public final TextView tvUsername;

  @NonNull
  public final RTextView tvWechatLogin;

  /**
   * Takes the root and the eleven children in the same order that bind looks them up; it does no
   * null checks, so only instances from bind are certain to be complete.
   */
  public FragmentLoginBinding(@NonNull ConstraintLayout rootView, @NonNull REditText etTel,
      @NonNull REditText etVerifyCode, @NonNull Group groupLogin, @NonNull Group groupLogout,
      @NonNull RTextView tvCache, @NonNull CountdownView tvCountdown, @NonNull RTextView tvLogin,
      @NonNull RTextView tvLogout, @NonNull TextView tvTel, @NonNull TextView tvUsername,
      @NonNull RTextView tvWechatLogin) {
    this.root = rootView;
    this.etTel = etTel;
    this.etVerifyCode = etVerifyCode;
    this.groupLogin = groupLogin;
    this.groupLogout = groupLogout;
    this.tvCache = tvCache;
    this.tvCountdown = tvCountdown;
    this.tvLogin = tvLogin;
    this.tvLogout = tvLogout;
    this.tvTel = tvTel;
    this.tvUsername = tvUsername;
    this.tvWechatLogin = tvWechatLogin;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; parent, when given, only supplies layout parameters, and the
    // manual addView below needs parent non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    int id;
    // The eleven lookups run in declaration order; for example, if tv_logout and tv_tel are both
    // missing, the block breaks at tv_logout and only that id is reported, because tv_tel is never
    // searched.
    missingId: {
      id = R.id.et_tel;
      REditText etTel = ViewBindings.findChildViewById(rootView, id);
      if (etTel == null) {
        break missingId;
      }

      id = R.id.et_verify_code;
      REditText etVerifyCode = ViewBindings.findChildViewById(rootView, id);
      if (etVerifyCode == null) {
        break missingId;
      }

      id = R.id.group_login;
      Group groupLogin = ViewBindings.findChildViewById(rootView, id);
      if (groupLogin == null) {
        break missingId;
      }

      id = R.id.group_logout;
      Group groupLogout = ViewBindings.findChildViewById(rootView, id);
      if (groupLogout == null) {
        break missingId;
      }

      id = R.id.tv_cache;
      RTextView tvCache = ViewBindings.findChildViewById(rootView, id);
      if (tvCache == null) {
        break missingId;
      }

      id = R.id.tv_countdown;
      CountdownView tvCountdown = ViewBindings.findChildViewById(rootView, id);
      if (tvCountdown == null) {
        break missingId;
      }

      id = R.id.tv_login;
      RTextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.tv_logout;
      RTextView tvLogout = ViewBindings.findChildViewById(rootView, id);
      if (tvLogout == null) {
        break missingId;
      }

      id = R.id.tv_tel;
      TextView tvTel = ViewBindings.findChildViewById(rootView, id);
      if (tvTel == null) {
        break missingId;
      }

      id = R.id.tv_username;
      TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      id = R.id.tv_wechat_login;
      RTextView tvWechatLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvWechatLogin == null) {
        break missingId;
      }

      // The root cast assumes a ConstraintLayout top element; any other type throws
      // ClassCastException.
      return new FragmentLoginBinding((ConstraintLayout) rootView, etTel, etVerifyCode, groupLogin,
          groupLogout, tvCache, tvCountdown, tvLogin, tvLogout, tvTel, tvUsername, tvWechatLogin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

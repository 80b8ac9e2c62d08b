/*
 * Binds the dialog_login layout, exposing the etTel and etVerifyCode edit texts, a CountdownView,
 * the tvLogin and tvWechatLogin views and a title TextView under an RConstraintLayout root.
 * inflate builds the tree and passes it to bind, and bind may also be called on a tree created
 * elsewhere. All six children are required: bind checks them one by one and stops at the first
 * missing id with a NullPointerException carrying that id's resource name.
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
import com.jalvano.app.widget.CountdownView;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.REditText;
import com.ruffian.library.widget.RTextView;

public final class DialogLoginBinding implements ViewBinding {
  @NonNull
  public final RConstraintLayout root;

  @NonNull
  public final REditText etTel;

  @NonNull
  public final REditText etVerifyCode;

  @NonNull
  public final CountdownView tvCountdown;

  @NonNull
  public final RTextView tvLogin;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final RTextView tvWechatLogin;

  /**
   * The constructor stores its arguments as given and checks nothing; the non-null guarantee comes
   * only from bind, so direct callers must pass real views.
   */
  public DialogLoginBinding(@NonNull RConstraintLayout rootView, @NonNull REditText etTel,
      @NonNull REditText etVerifyCode, @NonNull CountdownView tvCountdown,
      @NonNull RTextView tvLogin, @NonNull TextView tvTitle, @NonNull RTextView tvWechatLogin) {
    this.root = rootView;
    this.etTel = etTel;
    this.etVerifyCode = etVerifyCode;
    this.tvCountdown = tvCountdown;
    this.tvLogin = tvLogin;
    this.tvTitle = tvTitle;
    this.tvWechatLogin = tvWechatLogin;
  }

  @Override
  @NonNull
  public RConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so inflation can build layout parameters from it; the third argument
    // stays false so the root is not added twice when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoginBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup so that, on a break, it names exactly the absent view,
    // for example R.id.tv_countdown when the first two views exist but the countdown does not.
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

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_wechat_login;
      RTextView tvWechatLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvWechatLogin == null) {
        break missingId;
      }

      return new DialogLoginBinding((RConstraintLayout) rootView, etTel, etVerifyCode, tvCountdown,
          tvLogin, tvTitle, tvWechatLogin);
    }
    // Reached only through a break; a successful pass returns from inside the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the seven child views of the dialog_confirm_buy layout to typed fields: two image views,
 * two RTextView instances and three plain text views. The inflate overloads build the tree from
 * that layout and then call bind. bind resolves each id in a fixed order, throws on the first
 * missing one with that id's resource name, and otherwise hands the root and the children to the
 * constructor. getRoot returns that root unchanged.
 */
package com.jalvano.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvano.app.R;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RTextView;

public final class DialogConfirmBuyBinding implements ViewBinding {
  @NonNull
  public final RConstraintLayout rootView;

  @NonNull
  public final ImageView ivCode;

  @NonNull
  public final ImageView payLogo;

  @NonNull
  public final RTextView tvAlreadyPaid;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final RTextView tvNotPaid;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvTitle;

  /**
   * Takes the views as given and performs no null checks. Callers that go through bind get the
   * guarantee that each one was found.
   */
  public DialogConfirmBuyBinding(@NonNull RConstraintLayout rootView, @NonNull ImageView ivCode,
      @NonNull ImageView payLogo, @NonNull RTextView tvAlreadyPaid, @NonNull TextView tvName,
      @NonNull RTextView tvNotPaid, @NonNull TextView tvTips, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivCode = ivCode;
    this.payLogo = payLogo;
    this.tvAlreadyPaid = tvAlreadyPaid;
    this.tvName = tvName;
    this.tvNotPaid = tvNotPaid;
    this.tvTips = tvTips;
    this.tvTitle = tvTitle;
  }

  /**
   * A covariant return of the concrete layout type, as ViewBinding permits.
   */
  @Override
  @NonNull
  public RConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConfirmBuyBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's XML layout parameters are not applied, and the view is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConfirmBuyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and then calling addView means root joins parent only when
    // attachToParent is true. In that case parent must not be null.
    View root = inflater.inflate(R.layout.dialog_confirm_buy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Called after any addView, so a missing child throws even though root was already attached.
    return bind(root);
  }

  @NonNull
  public static DialogConfirmBuyBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    // The first null lookup breaks to the code after this block, so lookup order decides which id
    // gets reported. If both tv_tips and tv_title were absent, only tv_tips would be named,
    // because it is checked first.
    missingId: {
      id = R.id.iv_code;
      ImageView ivCode = ViewBindings.findChildViewById(rootView, id);
      if (ivCode == null) {
        break missingId;
      }

      id = R.id.pay_logo;
      ImageView payLogo = ViewBindings.findChildViewById(rootView, id);
      if (payLogo == null) {
        break missingId;
      }

      id = R.id.tv_already_paid;
      RTextView tvAlreadyPaid = ViewBindings.findChildViewById(rootView, id);
      if (tvAlreadyPaid == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_not_paid;
      RTextView tvNotPaid = ViewBindings.findChildViewById(rootView, id);
      if (tvNotPaid == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only once all seven lookups succeed. The cast still throws ClassCastException if
      // the root is not an RConstraintLayout.
      return new DialogConfirmBuyBinding((RConstraintLayout) rootView, ivCode, payLogo,
          tvAlreadyPaid, tvName, tvNotPaid, tvTips, tvTitle);
    }
    // id still holds the value set just before the failed lookup; getResourceName turns it into a
    // name of the form package:id/tv_tips for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the views of the dialog_buy_vip layout to typed final fields, using the same fourteen
 * child ids and view types as the theater purchase binding. The inflate overloads create the tree
 * from that layout and delegate to bind. bind resolves each child by id in a set order, and the
 * first failed lookup ends the attempt with a NullPointerException naming that id. When every
 * lookup succeeds, the root and the children go to the constructor, and getRoot returns the root
 * unchanged.
 */
package com.jalvano.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvano.app.R;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RTextView;

public final class DialogBuyVipBinding implements ViewBinding {
  /**
   * The same view object that was passed to bind, kept under its concrete RConstraintLayout type.
   */
  @NonNull
  public final RConstraintLayout rootView;

  @NonNull
  public final RConstraintLayout clPayWay;

  @NonNull
  public final ImageView ivAlipay;

  @NonNull
  public final ImageView ivAw;

  @NonNull
  public final LinearLayoutCompat llAlipay;

  @NonNull
  public final LinearLayoutCompat llAw;

  @NonNull
  public final LinearLayoutCompat llPayWay;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView tvAlipay;

  @NonNull
  public final TextView tvNeedWay;

  @NonNull
  public final RTextView tvPay;

  @NonNull
  public final TextView tvPayName;

  @NonNull
  public final TextView tvPayTitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWechat;

  /**
   * Performs a plain assignment with no validation. The non-null guarantee for every field comes
   * from bind, not from here.
   */
  public DialogBuyVipBinding(@NonNull RConstraintLayout rootView,
      @NonNull RConstraintLayout clPayWay, @NonNull ImageView ivAlipay, @NonNull ImageView ivAw,
      @NonNull LinearLayoutCompat llAlipay, @NonNull LinearLayoutCompat llAw,
      @NonNull LinearLayoutCompat llPayWay, @NonNull RecyclerView rvList,
      @NonNull TextView tvAlipay, @NonNull TextView tvNeedWay, @NonNull RTextView tvPay,
      @NonNull TextView tvPayName, @NonNull TextView tvPayTitle, @NonNull TextView tvTitle,
      @NonNull TextView tvWechat) {
    this.rootView = rootView;
    this.clPayWay = clPayWay;
    this.ivAlipay = ivAlipay;
    this.ivAw = ivAw;
    this.llAlipay = llAlipay;
    this.llAw = llAw;
    this.llPayWay = llPayWay;
    this.rvList = rvList;
    this.tvAlipay = tvAlipay;
    this.tvNeedWay = tvNeedWay;
    this.tvPay = tvPay;
    this.tvPayName = tvPayName;
    this.tvPayTitle = tvPayTitle;
    this.tvTitle = tvTitle;
    this.tvWechat = tvWechat;
  }

  /**
   * A covariant override of the ViewBinding method, so callers get the concrete layout type
   * without casting.
   */
  @Override
  @NonNull
  public RConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent and does not attach, which leaves the root without parent-derived LayoutParams
   * until the caller adds it somewhere.
   */
  @NonNull
  public static DialogBuyVipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBuyVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; parent is used only to build LayoutParams. A true
    // attachToParent with a null parent would fail at addView.
    View root = inflater.inflate(R.layout.dialog_buy_vip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookups happen after any attach, so a missing child throws with root already added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static DialogBuyVipBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    // A failed check jumps past the return to the exception code. The block's label and the later
    // String local share the name missingId, which is legal since labels use their own namespace.
    missingId: {
      id = R.id.cl_pay_way;
      RConstraintLayout clPayWay = ViewBindings.findChildViewById(rootView, id);
      if (clPayWay == null) {
        break missingId;
      }

      id = R.id.iv_alipay;
      ImageView ivAlipay = ViewBindings.findChildViewById(rootView, id);
      if (ivAlipay == null) {
        break missingId;
      }

      id = R.id.iv_aw;
      ImageView ivAw = ViewBindings.findChildViewById(rootView, id);
      if (ivAw == null) {
        break missingId;
      }

      id = R.id.ll_alipay;
      LinearLayoutCompat llAlipay = ViewBindings.findChildViewById(rootView, id);
      if (llAlipay == null) {
        break missingId;
      }

      id = R.id.ll_aw;
      LinearLayoutCompat llAw = ViewBindings.findChildViewById(rootView, id);
      if (llAw == null) {
        break missingId;
      }

      id = R.id.ll_pay_way;
      LinearLayoutCompat llPayWay = ViewBindings.findChildViewById(rootView, id);
      if (llPayWay == null) {
        break missingId;
      }

      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.tv_alipay;
      TextView tvAlipay = ViewBindings.findChildViewById(rootView, id);
      if (tvAlipay == null) {
        break missingId;
      }

      id = R.id.tv_need_way;
      TextView tvNeedWay = ViewBindings.findChildViewById(rootView, id);
      if (tvNeedWay == null) {
        break missingId;
      }

      id = R.id.tv_pay;
      RTextView tvPay = ViewBindings.findChildViewById(rootView, id);
      if (tvPay == null) {
        break missingId;
      }

      id = R.id.tv_pay_name;
      TextView tvPayName = ViewBindings.findChildViewById(rootView, id);
      if (tvPayName == null) {
        break missingId;
      }

      id = R.id.tv_pay_title;
      TextView tvPayTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPayTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_wechat;
      TextView tvWechat = ViewBindings.findChildViewById(rootView, id);
      if (tvWechat == null) {
        break missingId;
      }

      // ClassCastException results here if the root is not an RConstraintLayout, even when every
      // child was found.
      return new DialogBuyVipBinding((RConstraintLayout) rootView, clPayWay, ivAlipay, ivAw,
          llAlipay, llAw, llPayWay, rvList, tvAlipay, tvNeedWay, tvPay, tvPayName, tvPayTitle,
          tvTitle, tvWechat);
    }
    // getResourceName turns the int id saved before the failed lookup into a name like
    // package:id/tv_wechat. For example, if only tv_wechat is absent, that is the reported name,
    // since all thirteen earlier lookups passed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

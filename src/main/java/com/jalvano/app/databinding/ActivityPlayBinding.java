/*
 * Gives the play screen layout typed, final references to its child views, so callers can reach
 * each one without repeated lookups. Control enters through inflate, which builds
 * R.layout.activity_play, optionally adds it to a parent and passes the root to bind. bind can
 * also wrap a view already inflated from that layout. bind looks up every required child id in a
 * fixed order and builds the instance only after every lookup has returned a view, so a binding
 * made by bind holds no null field. The first missing id aborts with a NullPointerException that
 * names it, and the root must be a ConstraintLayout or the final cast fails.
 */
package com.jalvano.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.jalvano.app.R;
import com.jalvano.app.widget.VerticalSeekBar;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RImageView;
import com.ruffian.library.widget.RLinearLayout;
import com.ruffian.library.widget.RTextView;
import com.ruffian.library.widget.RView;

public final class ActivityPlayBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to ConstraintLayout; getRoot returns it, and it is the view a
   * caller places on screen.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * This field and every child-view field after it is final and assigned once in the constructor,
   * so a binding keeps pointing at the views it was built with for its whole life.
   */
  @NonNull
  public final LottieAnimationView avCollect;

  @NonNull
  public final LottieAnimationView avLike;

  @NonNull
  public final RConstraintLayout clSet;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCollect;

  @NonNull
  public final ImageView ivHomeLight;

  @NonNull
  public final ImageView ivHomeSet;

  /**
   * Declared as an RTextView even though its neighbours with the same prefix are ImageViews, so
   * bind's lookup of iv_home_solution succeeds only if the layout holds that widget type there; an
   * ImageView at that id would throw ClassCastException on assignment inside bind.
   */
  @NonNull
  public final RTextView ivHomeSolution;

  @NonNull
  public final ImageView ivHomeSound;

  @NonNull
  public final ImageView ivHomeSpeed;

  @NonNull
  public final ImageView ivHomeZoom;

  @NonNull
  public final ImageView ivLight;

  @NonNull
  public final ImageView ivLike;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivMine;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final RImageView ivSet;

  @NonNull
  public final ImageView ivSetting;

  @NonNull
  public final ImageView ivSound;

  @NonNull
  public final ImageView ivSpeed;

  @NonNull
  public final LinearLayout llCollect;

  @NonNull
  public final RLinearLayout llLight;

  @NonNull
  public final LinearLayout llLike;

  @NonNull
  public final RLinearLayout llSolution;

  @NonNull
  public final RLinearLayout llSound;

  @NonNull
  public final RLinearLayout llSpeed;

  @NonNull
  public final RecyclerView rvSetList;

  @NonNull
  public final RecyclerView rvSumList;

  /**
   * VerticalSeekBar is the app's own widget class; both this field and sbSound need a view of
   * exactly that type under their ids, while the plain seekbar field takes an AppCompatSeekBar.
   */
  @NonNull
  public final VerticalSeekBar sbLight;

  @NonNull
  public final VerticalSeekBar sbSound;

  @NonNull
  public final AppCompatSeekBar seekbar;

  @NonNull
  public final RTextView tv100;

  @NonNull
  public final RTextView tv1080P;

  @NonNull
  public final RTextView tv125;

  @NonNull
  public final RTextView tv150;

  @NonNull
  public final RTextView tv175;

  @NonNull
  public final RTextView tv200;

  @NonNull
  public final RTextView tv480P;

  @NonNull
  public final RTextView tv720P;

  @NonNull
  public final RTextView tv75;

  @NonNull
  public final TextView tvCollect;

  @NonNull
  public final RTextView tvDownloadTheater;

  @NonNull
  public final TextView tvLike;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final View viewH;

  /**
   * Its layout id is viewPager2, spelled the same as the field, not in the underscore style the
   * other ids use.
   */
  @NonNull
  public final ViewPager2 viewPager2;

  @NonNull
  public final View viewSeek;

  @NonNull
  public final RView viewSet;

  /**
   * Typed as LinearLayout, so the view with id view_touch must be a LinearLayout or a subclass of
   * it, whatever its name suggests.
   */
  @NonNull
  public final LinearLayout viewTouch;

  /**
   * Stores each reference as given and checks none of them; the non-null guarantee comes only from
   * bind, so direct callers must pass real views from the same tree themselves.
   */
  public ActivityPlayBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView avCollect, @NonNull LottieAnimationView avLike,
      @NonNull RConstraintLayout clSet, @NonNull ImageView ivBack, @NonNull ImageView ivCollect,
      @NonNull ImageView ivHomeLight, @NonNull ImageView ivHomeSet,
      @NonNull RTextView ivHomeSolution, @NonNull ImageView ivHomeSound,
      @NonNull ImageView ivHomeSpeed, @NonNull ImageView ivHomeZoom, @NonNull ImageView ivLight,
      @NonNull ImageView ivLike, @NonNull ImageView ivLogo, @NonNull ImageView ivMine,
      @NonNull ImageView ivPlay, @NonNull RImageView ivSet, @NonNull ImageView ivSetting,
      @NonNull ImageView ivSound, @NonNull ImageView ivSpeed, @NonNull LinearLayout llCollect,
      @NonNull RLinearLayout llLight, @NonNull LinearLayout llLike,
      @NonNull RLinearLayout llSolution, @NonNull RLinearLayout llSound,
      @NonNull RLinearLayout llSpeed, @NonNull RecyclerView rvSetList,
      @NonNull RecyclerView rvSumList, @NonNull VerticalSeekBar sbLight,
      @NonNull VerticalSeekBar sbSound, @NonNull AppCompatSeekBar seekbar, @NonNull RTextView tv100,
      @NonNull RTextView tv1080P, @NonNull RTextView tv125, @NonNull RTextView tv150,
      @NonNull RTextView tv175, @NonNull RTextView tv200, @NonNull RTextView tv480P,
      @NonNull RTextView tv720P, @NonNull RTextView tv75, @NonNull TextView tvCollect,
      @NonNull RTextView tvDownloadTheater, @NonNull TextView tvLike, @NonNull TextView tvName,
      @NonNull View viewH, @NonNull ViewPager2 viewPager2, @NonNull View viewSeek,
      @NonNull RView viewSet, @NonNull LinearLayout viewTouch) {
    this.rootView = rootView;
    this.avCollect = avCollect;
    this.avLike = avLike;
    this.clSet = clSet;
    this.ivBack = ivBack;
    this.ivCollect = ivCollect;
    this.ivHomeLight = ivHomeLight;
    this.ivHomeSet = ivHomeSet;
    this.ivHomeSolution = ivHomeSolution;
    this.ivHomeSound = ivHomeSound;
    this.ivHomeSpeed = ivHomeSpeed;
    this.ivHomeZoom = ivHomeZoom;
    this.ivLight = ivLight;
    this.ivLike = ivLike;
    this.ivLogo = ivLogo;
    this.ivMine = ivMine;
    this.ivPlay = ivPlay;
    this.ivSet = ivSet;
    this.ivSetting = ivSetting;
    this.ivSound = ivSound;
    this.ivSpeed = ivSpeed;
    this.llCollect = llCollect;
    this.llLight = llLight;
    this.llLike = llLike;
    this.llSolution = llSolution;
    this.llSound = llSound;
    this.llSpeed = llSpeed;
    this.rvSetList = rvSetList;
    this.rvSumList = rvSumList;
    this.sbLight = sbLight;
    this.sbSound = sbSound;
    this.seekbar = seekbar;
    this.tv100 = tv100;
    this.tv1080P = tv1080P;
    this.tv125 = tv125;
    this.tv150 = tv150;
    this.tv175 = tv175;
    this.tv200 = tv200;
    this.tv480P = tv480P;
    this.tv720P = tv720P;
    this.tv75 = tv75;
    this.tvCollect = tvCollect;
    this.tvDownloadTheater = tvDownloadTheater;
    this.tvLike = tvLike;
    this.tvName = tvName;
    this.viewH = viewH;
    this.viewPager2 = viewPager2;
    this.viewSeek = viewSeek;
    this.viewSet = viewSet;
    this.viewTouch = viewTouch;
  }

  /**
   * Narrows the ViewBinding return type to ConstraintLayout, so callers can use layout-specific
   * methods without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflating with a null parent means LayoutInflater has no parent to build layout params from,
   * so layout_* attributes on the root tag of activity_play are dropped until the view is added to
   * a container.
   */
  @NonNull
  public static ActivityPlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater even when attachToParent is true, so the parent is used
    // only to build the root's layout params and the root itself is returned; attaching happens on
    // the next line, where a null parent with attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_play, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate overloads end here, so a layout missing any required id fails at inflate time
    // rather than later when a field is first used.
    return bind(root);
  }

  @NonNull
  public static ActivityPlayBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so when the block is left early it still holds the id whose
    // lookup failed; the code after the block reads it for the error message.
    int id;
    // Leaving this labeled block by break skips the constructor call at its end and falls through
    // to the throw, in place of a separate error branch after each lookup.
    missingId: {
      id = R.id.av_collect;
      // findChildViewById searches below rootView and returns null when nothing matches; its
      // return type is inferred from the variable, so a view of the wrong class throws
      // ClassCastException here instead of coming back as null.
      LottieAnimationView avCollect = ViewBindings.findChildViewById(rootView, id);
      if (avCollect == null) {
        // Stops at the first missing view, so only one id is ever reported even if several are
        // absent; for example, with av_collect present and av_like missing, the loop breaks at the
        // next check with id equal to R.id.av_like.
        break missingId;
      }

      id = R.id.av_like;
      LottieAnimationView avLike = ViewBindings.findChildViewById(rootView, id);
      if (avLike == null) {
        break missingId;
      }

      id = R.id.cl_set;
      RConstraintLayout clSet = ViewBindings.findChildViewById(rootView, id);
      if (clSet == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_collect;
      ImageView ivCollect = ViewBindings.findChildViewById(rootView, id);
      if (ivCollect == null) {
        break missingId;
      }

      id = R.id.iv_home_light;
      ImageView ivHomeLight = ViewBindings.findChildViewById(rootView, id);
      if (ivHomeLight == null) {
        break missingId;
      }

      id = R.id.iv_home_set;
      ImageView ivHomeSet = ViewBindings.findChildViewById(rootView, id);
      if (ivHomeSet == null) {
        break missingId;
      }

      // The field is an RTextView, so the view under iv_home_solution must be one as well,
      // whatever its id prefix.
      id = R.id.iv_home_solution;
      RTextView ivHomeSolution = ViewBindings.findChildViewById(rootView, id);
      if (ivHomeSolution == null) {
        break missingId;
      }

      id = R.id.iv_home_sound;
      ImageView ivHomeSound = ViewBindings.findChildViewById(rootView, id);
      if (ivHomeSound == null) {
        break missingId;
      }

      id = R.id.iv_home_speed;
      ImageView ivHomeSpeed = ViewBindings.findChildViewById(rootView, id);
      if (ivHomeSpeed == null) {
        break missingId;
      }

      id = R.id.iv_home_zoom;
      ImageView ivHomeZoom = ViewBindings.findChildViewById(rootView, id);
      if (ivHomeZoom == null) {
        break missingId;
      }

      id = R.id.iv_light;
      ImageView ivLight = ViewBindings.findChildViewById(rootView, id);
      if (ivLight == null) {
        break missingId;
      }

      id = R.id.iv_like;
      ImageView ivLike = ViewBindings.findChildViewById(rootView, id);
      if (ivLike == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.iv_mine;
      ImageView ivMine = ViewBindings.findChildViewById(rootView, id);
      if (ivMine == null) {
        break missingId;
      }

      id = R.id.iv_play;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.iv_set;
      RImageView ivSet = ViewBindings.findChildViewById(rootView, id);
      if (ivSet == null) {
        break missingId;
      }

      id = R.id.iv_setting;
      ImageView ivSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivSetting == null) {
        break missingId;
      }

      id = R.id.iv_sound;
      ImageView ivSound = ViewBindings.findChildViewById(rootView, id);
      if (ivSound == null) {
        break missingId;
      }

      id = R.id.iv_speed;
      ImageView ivSpeed = ViewBindings.findChildViewById(rootView, id);
      if (ivSpeed == null) {
        break missingId;
      }

      id = R.id.ll_collect;
      LinearLayout llCollect = ViewBindings.findChildViewById(rootView, id);
      if (llCollect == null) {
        break missingId;
      }

      id = R.id.ll_light;
      RLinearLayout llLight = ViewBindings.findChildViewById(rootView, id);
      if (llLight == null) {
        break missingId;
      }

      id = R.id.ll_like;
      LinearLayout llLike = ViewBindings.findChildViewById(rootView, id);
      if (llLike == null) {
        break missingId;
      }

      id = R.id.ll_solution;
      RLinearLayout llSolution = ViewBindings.findChildViewById(rootView, id);
      if (llSolution == null) {
        break missingId;
      }

      id = R.id.ll_sound;
      RLinearLayout llSound = ViewBindings.findChildViewById(rootView, id);
      if (llSound == null) {
        break missingId;
      }

      id = R.id.ll_speed;
      RLinearLayout llSpeed = ViewBindings.findChildViewById(rootView, id);
      if (llSpeed == null) {
        break missingId;
      }

      id = R.id.rv_set_list;
      RecyclerView rvSetList = ViewBindings.findChildViewById(rootView, id);
      if (rvSetList == null) {
        break missingId;
      }

      id = R.id.rv_sum_list;
      RecyclerView rvSumList = ViewBindings.findChildViewById(rootView, id);
      if (rvSumList == null) {
        break missingId;
      }

      // sbLight and sbSound need the app's VerticalSeekBar class; a stock SeekBar under either id
      // would fail the cast.
      id = R.id.sb_light;
      VerticalSeekBar sbLight = ViewBindings.findChildViewById(rootView, id);
      if (sbLight == null) {
        break missingId;
      }

      id = R.id.sb_sound;
      VerticalSeekBar sbSound = ViewBindings.findChildViewById(rootView, id);
      if (sbSound == null) {
        break missingId;
      }

      // Here the layout id and the field name are both seekbar; its type is AppCompatSeekBar, not
      // VerticalSeekBar.
      id = R.id.seekbar;
      AppCompatSeekBar seekbar = ViewBindings.findChildViewById(rootView, id);
      if (seekbar == null) {
        break missingId;
      }

      id = R.id.tv_100;
      RTextView tv100 = ViewBindings.findChildViewById(rootView, id);
      if (tv100 == null) {
        break missingId;
      }

      id = R.id.tv_1080P;
      RTextView tv1080P = ViewBindings.findChildViewById(rootView, id);
      if (tv1080P == null) {
        break missingId;
      }

      id = R.id.tv_125;
      RTextView tv125 = ViewBindings.findChildViewById(rootView, id);
      if (tv125 == null) {
        break missingId;
      }

      id = R.id.tv_150;
      RTextView tv150 = ViewBindings.findChildViewById(rootView, id);
      if (tv150 == null) {
        break missingId;
      }

      id = R.id.tv_175;
      RTextView tv175 = ViewBindings.findChildViewById(rootView, id);
      if (tv175 == null) {
        break missingId;
      }

      id = R.id.tv_200;
      RTextView tv200 = ViewBindings.findChildViewById(rootView, id);
      if (tv200 == null) {
        break missingId;
      }

      id = R.id.tv_480P;
      RTextView tv480P = ViewBindings.findChildViewById(rootView, id);
      if (tv480P == null) {
        break missingId;
      }

      id = R.id.tv_720P;
      RTextView tv720P = ViewBindings.findChildViewById(rootView, id);
      if (tv720P == null) {
        break missingId;
      }

      id = R.id.tv_75;
      RTextView tv75 = ViewBindings.findChildViewById(rootView, id);
      if (tv75 == null) {
        break missingId;
      }

      id = R.id.tv_collect;
      TextView tvCollect = ViewBindings.findChildViewById(rootView, id);
      if (tvCollect == null) {
        break missingId;
      }

      id = R.id.tv_download_theater;
      RTextView tvDownloadTheater = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadTheater == null) {
        break missingId;
      }

      id = R.id.tv_like;
      TextView tvLike = ViewBindings.findChildViewById(rootView, id);
      if (tvLike == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.view_h;
      View viewH = ViewBindings.findChildViewById(rootView, id);
      if (viewH == null) {
        break missingId;
      }

      // Looked up by R.id.viewPager2, an id written in the same camel case as the field, unlike
      // the underscore ids around it.
      id = R.id.viewPager2;
      ViewPager2 viewPager2 = ViewBindings.findChildViewById(rootView, id);
      if (viewPager2 == null) {
        break missingId;
      }

      id = R.id.view_seek;
      View viewSeek = ViewBindings.findChildViewById(rootView, id);
      if (viewSeek == null) {
        break missingId;
      }

      id = R.id.view_set;
      RView viewSet = ViewBindings.findChildViewById(rootView, id);
      if (viewSet == null) {
        break missingId;
      }

      // The last lookup; reaching the constructor below proves every earlier lookup returned a
      // non-null view.
      id = R.id.view_touch;
      LinearLayout viewTouch = ViewBindings.findChildViewById(rootView, id);
      if (viewTouch == null) {
        break missingId;
      }

      // The cast to ConstraintLayout is checked only now, after all lookups, so a root of another
      // type passes every lookup and then throws ClassCastException instead of the missing-view
      // error.
      return new ActivityPlayBinding((ConstraintLayout) rootView, avCollect, avLike, clSet, ivBack,
          ivCollect, ivHomeLight, ivHomeSet, ivHomeSolution, ivHomeSound, ivHomeSpeed, ivHomeZoom,
          ivLight, ivLike, ivLogo, ivMine, ivPlay, ivSet, ivSetting, ivSound, ivSpeed, llCollect,
          llLight, llLike, llSolution, llSound, llSpeed, rvSetList, rvSumList, sbLight, sbSound,
          seekbar, tv100, tv1080P, tv125, tv150, tv175, tv200, tv480P, tv720P, tv75, tvCollect,
          tvDownloadTheater, tvLike, tvName, viewH, viewPager2, viewSeek, viewSet, viewTouch);
    }
    // Turns the failing numeric id into its package-qualified resource name, so with the av_like
    // example above the message ends in id/av_like instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is thrown on purpose, carrying the missing id, so the failure shows up
    // right away at bind or inflate time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

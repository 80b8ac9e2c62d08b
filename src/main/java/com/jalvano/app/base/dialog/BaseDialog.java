/*
 * Builds an AppCompatDialog from a fluent builder whose setters store content, size, gravity,
 * animation and listeners. The dialog is created on the first show, and those values are then
 * pushed onto its window. After that, each window setter writes straight to the live dialog, and
 * later shows reuse the same dialog. Show and dismiss events reach every listener added to the
 * builder, before or after creation, in the order added.
 */
package com.jalvano.app.base.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;

import com.jalvano.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : Dialog 基类，由 Builder 配置并在第一次 show 时创建
 */
public class BaseDialog extends AppCompatDialog {

    /**
     * The listener lists are the builder's own, so listeners added after the dialog exists are
     * called too.
     */
    private BaseDialog(@NonNull Context context, @StyleRes int themeResId,
            List<OnShowListener> showListeners, List<OnDismissListener> dismissListeners) {
        super(context, themeResId);
        // A single platform listener per event fans out to the shared lists and hands each
        // listener this BaseDialog rather than the platform interface.
        super.setOnShowListener(dialog -> {
            for (OnShowListener listener : showListeners) {
                listener.onShow(this);
            }
        });
        super.setOnDismissListener(dialog -> {
            for (OnDismissListener listener : dismissListeners) {
                listener.onDismiss(this);
            }
        });
    }

    public interface OnShowListener {
        void onShow(BaseDialog dialog);
    }

    public interface OnDismissListener {
        void onDismiss(BaseDialog dialog);
    }

    /**
     * Chained setters return B, the concrete builder. The content view exists as soon as
     * setContentView is called; the dialog itself is built on the first show().
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> {

        /** setAnimStyle value that picks the animation from the gravity. */
        private static final int ANIM_DEFAULT = -1;

        private final Context mContext;
        @Nullable
        private BaseDialog mDialog;
        @Nullable
        private View mContentView;

        private int mAnimStyle = ANIM_DEFAULT;
        /**
         * NO_GRAVITY means the window's own gravity is left untouched.
         */
        private int mGravity = Gravity.NO_GRAVITY;
        /**
         * Stays WRAP_CONTENT until setContentView copies the layout's own width and height.
         */
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

        private final List<OnShowListener> mShowListeners = new ArrayList<>();
        private final List<OnDismissListener> mDismissListeners = new ArrayList<>();

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Inflated against a throwaway parent so the layout's own width and height are kept.
         */
        public B setContentView(@LayoutRes int id) {
            mContentView = LayoutInflater.from(mContext).inflate(id, new FrameLayout(mContext), false);
            ViewGroup.LayoutParams params = mContentView.getLayoutParams();
            // These overwrite any earlier setWidth, so call setWidth after setContentView to keep
            // its value.
            mWidth = params.width;
            mHeight = params.height;
            // An existing dialog gets the new view, but its window keeps the old size until
            // another setter runs applyWindow.
            if (mDialog != null) {
                mDialog.setContentView(mContentView);
            }
            // The unchecked cast holds only when B is the builder's own class, as in MyBuilder
            // extends Builder<MyBuilder>.
            return (B) this;
        }

        public B setAnimStyle(@StyleRes int id) {
            mAnimStyle = id;
            // Before the dialog exists, applyWindow returns at once and the value waits for
            // createDialog.
            applyWindow();
            return (B) this;
        }

        public B setGravity(int gravity) {
            mGravity = gravity;
            applyWindow();
            return (B) this;
        }

        public B setWidth(int width) {
            mWidth = width;
            applyWindow();
            return (B) this;
        }

        public B addOnShowListener(@NonNull OnShowListener listener) {
            mShowListeners.add(listener);
            return (B) this;
        }

        public B addOnDismissListener(@NonNull OnDismissListener listener) {
            mDismissListeners.add(listener);
            return (B) this;
        }

        public Context getContext() {
            return mContext;
        }

        public String getString(@StringRes int id) {
            return mContext.getString(id);
        }

        @Nullable
        public View getContentView() {
            return mContentView;
        }

        public boolean isShowing() {
            return mDialog != null && mDialog.isShowing();
        }

        public void show() {
            // Created once; later show calls, including after a dismiss, reuse the same dialog and
            // its listeners.
            if (mDialog == null) {
                createDialog();
            }
            mDialog.show();
        }

        public void dismiss() {
            // Before the first show there is nothing to dismiss, and the call does nothing.
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }

        private void createDialog() {
            mDialog = new BaseDialog(mContext, R.style.BaseDialogTheme, mShowListeners,
                    mDismissListeners);
            // The content goes in first, then the window values stored before show are applied.
            mDialog.setContentView(mContentView);
            applyWindow();
        }

        /**
         * Puts size, gravity and animation on the dialog's window once the dialog exists.
         */
        private void applyWindow() {
            if (mDialog == null) {
                return;
            }
            Window window = mDialog.getWindow();
            if (window == null) {
                return;
            }
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = mWidth;
            params.height = mHeight;
            // Width and height are always written; gravity is written only when one was set.
            if (mGravity != Gravity.NO_GRAVITY) {
                params.gravity = mGravity;
            }
            params.windowAnimations = mAnimStyle == ANIM_DEFAULT ? defaultAnimStyle() : mAnimStyle;
            window.setAttributes(params);
        }

        private int defaultAnimStyle() {
            // Example: after setGravity(Gravity.BOTTOM) with no setAnimStyle, BottomAnimStyle is
            // used. setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL) matches no case and
            // gets ScaleAnimStyle, because the switch compares whole values.
            switch (mGravity) {
                case Gravity.TOP:
                    return R.style.TopAnimStyle;
                case Gravity.BOTTOM:
                    return R.style.BottomAnimStyle;
                case Gravity.LEFT:
                case Gravity.START:
                    return R.style.LeftAnimStyle;
                case Gravity.RIGHT:
                case Gravity.END:
                    return R.style.RightAnimStyle;
                default:
                    return R.style.ScaleAnimStyle;
            }
        }
    }
}

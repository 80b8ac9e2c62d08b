/*
 * Base fragment that builds its view binding and view model from the concrete subclass's generic
 * arguments by reflection. onCreateView inflates the binding. onViewCreated then gets the view
 * model and calls initView before initData, so both hooks can use mViewBinding and mViewModel.
 * onDestroyView drops the binding and any loading view, while the view model and the first-resume
 * flag stay with the fragment instance across view recreation.
 */
package com.jalvano.app.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.jalvano.app.base.action.ToastAction;
import com.jalvano.app.base.viewmodel.BaseViewModel;
import com.jalvano.app.widget.LoadingView;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 *    desc   : Fragment 业务基类：按泛型参数创建 ViewBinding 与 ViewModel
 *
 * Java on purpose: Kotlin subclasses may write both attachActivity and getAttachActivity(), and
 * both mViewBinding and getMViewBinding().
 */
public abstract class AppFragment<A extends AppActivity<?, ?>, VB extends ViewBinding,
        VM extends BaseViewModel> extends Fragment implements ToastAction, View.OnClickListener {

    /** The host while attached, else null. */
    @Nullable
    protected A attachActivity;

    /** Null before onCreateView and after onDestroyView. */
    @Nullable
    protected VB mViewBinding;

    /** Fragment scope; set before initView. */
    protected VM mViewModel;

    @Nullable
    private LoadingView mLoadingView;

    private boolean mFirstResume = true;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Erased to its bound, this cast only checks that the host is an AppActivity; a host of an
        // AppActivity subclass other than A passes here and fails at a later use.
        attachActivity = (A) requireActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attachActivity = null;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        try {
            // Calls the binding class's static inflate(LayoutInflater, ViewGroup, boolean) with a
            // null receiver; attachToParent is false because the fragment manager adds the
            // returned root to the container itself.
            mViewBinding = (VB) typeArgument(ViewBinding.class)
                    .getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                    .invoke(null, inflater, container, false);
        } catch (ReflectiveOperationException e) {
            // Wraps a missing inflate method, or an exception thrown inside it, so a wrong binding
            // argument fails at view creation.
            throw new IllegalStateException(e);
        }
        return mViewBinding.getRoot();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The provider returns the instance already held in this fragment's store when there is
        // one, so a view recreated from the back stack gets the same view model.
        mViewModel = (VM) new ViewModelProvider(this).get(typeArgument(BaseViewModel.class));
        initView();
        initData();
    }

    /**
     * The first class argument of a generic superclass that is a subtype of type, looked up from
     * this class upwards.
     */
    @SuppressWarnings("unchecked")
    private <T> Class<? extends T> typeArgument(Class<T> type) {
        // Example: for a subclass declared extends AppFragment<SomeActivity, FragmentNewsBinding,
        // SomeViewModel>, a search for ViewBinding skips SomeActivity and returns
        // FragmentNewsBinding. Type variables are not Class instances and are skipped, which sends
        // the search one level up; the first match nearest the concrete class wins.
        Class<?> clazz = getClass();
        while (clazz != null) {
            Type superType = clazz.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                for (Type argument : ((ParameterizedType) superType).getActualTypeArguments()) {
                    if (argument instanceof Class && type.isAssignableFrom((Class<?>) argument)) {
                        return (Class<? extends T>) argument;
                    }
                }
            }
            clazz = clazz.getSuperclass();
        }
        throw new IllegalStateException(getClass().getName() + " has no "
                + type.getSimpleName() + " type argument");
    }

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared only after the call, so the override sees true on this instance's
        // first resume and false afterwards.
        onFragmentResume(mFirstResume);
        mFirstResume = false;
    }

    /**
     * Called from every onResume; first is true only the first time.
     */
    protected void onFragmentResume(boolean first) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The loading view sits over the old root, so it is dismissed and dropped here; a later
        // getLoadingView builds one over the next root.
        if (mLoadingView != null) {
            mLoadingView.dismiss();
            mLoadingView = null;
        }
        mViewBinding = null;
    }

    @Nullable
    public A getAttachActivity() {
        return attachActivity;
    }

    @Nullable
    public VB getMViewBinding() {
        return mViewBinding;
    }

    /**
     * Over this fragment's root when it is a ViewGroup, otherwise the host's loading view.
     */
    @NonNull
    public LoadingView getLoadingView() {
        // With no view yet, or a root that is not a ViewGroup, the host's loading view is returned
        // uncached, so the next call checks the root again.
        if (mLoadingView == null) {
            View root = getView();
            if (!(root instanceof ViewGroup)) {
                return attachActivity.getLoadingView();
            }
            mLoadingView = new LoadingView(requireContext(), (ViewGroup) root);
        }
        return mLoadingView;
    }

    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(requireContext(), clazz));
    }

    /**
     * Finishes the host activity.
     */
    public void finish() {
        // Does nothing while detached.
        if (attachActivity != null) {
            attachActivity.finish();
        }
    }

    /**
     * All given views report to onClick, which ignores clicks until a subclass overrides it.
     */
    public void setOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
    }
}

// Stand-in for SmartViewPager2Adapter (com.smart.adapter): a small working replacement holding only
// the members this app calls.
package com.smart.adapter;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.smart.adapter.info.SmartFragmentTypeExEntity;
import com.smart.adapter.interf.OnLoadMoreListener;
import com.smart.adapter.interf.SmartFragmentImpl;
import com.smart.adapter.interf.onSideListener;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * A FragmentStateAdapter with one fragment per item: the Fragment class registered for the item's
 * getFragmentType() is created with its no-argument constructor and gets the item through
 * SmartFragmentImpl.initSmartFragmentData before it is attached. Item ids follow object identity
 * (not equals/hashCode), so a page keeps its fragment while other items are added or removed.
 */
public class SmartViewPager2Adapter<T extends SmartFragmentTypeExEntity> extends FragmentStateAdapter {
    private final ArrayList<T> data = new ArrayList<>();
    private final SparseArray<Class<? extends Fragment>> fragments;
    private final int preLoadLimit;
    private final IdentityHashMap<T, Long> ids = new IdentityHashMap<>();
    private long nextId;
    private ViewPager2 viewPager;
    private OnLoadMoreListener loadMoreListener;
    private onSideListener sideListener;
    private boolean loadingMore;

    private final ViewPager2.OnPageChangeCallback pageCallback = new ViewPager2.OnPageChangeCallback() {
        private boolean dragging;

        @Override
        public void onPageSelected(int position) {
            checkLoadMore(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                dragging = true;
            } else if (state == ViewPager2.SCROLL_STATE_SETTLING) {
                dragging = false;
            } else if (dragging) {
                // Idle straight after a drag: no page moved, so the drag pushed past an end.
                dragging = false;
                int current = viewPager.getCurrentItem();
                if (current == getItemCount() - 1) {
                    checkLoadMore(current);
                    if (sideListener != null) sideListener.onRightSide();
                } else if (current == 0) {
                    if (sideListener != null) sideListener.onLeftSide();
                }
            }
        }
    };

    private SmartViewPager2Adapter(Builder<T> builder) {
        super(builder.activity);
        fragments = builder.fragments;
        preLoadLimit = builder.preLoadLimit;
    }

    private void checkLoadMore(int position) {
        if (loadMoreListener != null && !loadingMore && position >= getItemCount() - 1 - preLoadLimit) {
            loadingMore = true;
            loadMoreListener.onLoadMore(this);
        }
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Fragment createFragment(int position) {
        T item = data.get(position);
        Class<? extends Fragment> type = fragments.get(item.getFragmentType());
        Fragment fragment;
        try {
            fragment = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type, e);
        }
        if (fragment instanceof SmartFragmentImpl) {
            ((SmartFragmentImpl<T>) fragment).initSmartFragmentData(item);
        }
        return fragment;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        T item = data.get(position);
        Long id = ids.get(item);
        if (id == null) {
            id = nextId++;
            ids.put(item, id);
        }
        return id;
    }

    @Override
    public boolean containsItem(long itemId) {
        for (T item : data) {
            Long id = ids.get(item);
            if (id != null && id == itemId) return true;
        }
        return false;
    }

    /** The live list; callers may also empty it directly, the next addData() refreshes the pager. */
    public List<T> getData() {
        return data;
    }

    public void addData(T item) {
        data.add(item);
        // A full refresh, because callers may have removed items from getData() without telling
        // the pager; stable ids keep the fragments of items that are still there.
        notifyDataSetChanged();
    }

    public void removeData(int position) {
        ids.remove(data.remove(position));
        notifyItemRemoved(position);
    }

    /** Lets the next page selection near the end ask for more again. */
    public void finishLoadMore() {
        loadingMore = false;
    }

    /** An empty pager stands at its end, so it asks for its first items at once. */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        if (getItemCount() == 0) {
            checkLoadMore(0);
        }
    }

    public void setOnSideListener(onSideListener listener) {
        sideListener = listener;
    }

    public static class Builder<T extends SmartFragmentTypeExEntity> {
        private final FragmentActivity activity;
        private final SparseArray<Class<? extends Fragment>> fragments = new SparseArray<>();
        private int offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT;
        private int preLoadLimit = 1;
        private boolean vertical = true;

        public Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder<T> setOffscreenPageLimit(int limit) {
            offscreenPageLimit = limit;
            return this;
        }

        /** Load more when the selected page is this many pages (or fewer) before the last one. */
        public Builder<T> setPreLoadLimit(int limit) {
            preLoadLimit = limit;
            return this;
        }

        public Builder<T> setVertical(boolean vertical) {
            this.vertical = vertical;
            return this;
        }

        /** Only false, the app's value, is supported: the pages do not wrap around. */
        public Builder<T> setInfinite(boolean infinite) {
            return this;
        }

        /** Only false, the app's value, is supported: the pages never turn by themselves. */
        public Builder<T> setAutoLoop(boolean autoLoop) {
            return this;
        }

        public Builder<T> addFragment(int fragmentType, Class<? extends Fragment> fragmentClass) {
            fragments.put(fragmentType, fragmentClass);
            return this;
        }

        /** Sets orientation, offscreen limit and this adapter on the pager, and watches its pages. */
        public SmartViewPager2Adapter<T> build(ViewPager2 viewPager) {
            SmartViewPager2Adapter<T> adapter = new SmartViewPager2Adapter<>(this);
            adapter.viewPager = viewPager;
            viewPager.setOrientation(vertical ? ViewPager2.ORIENTATION_VERTICAL : ViewPager2.ORIENTATION_HORIZONTAL);
            viewPager.setOffscreenPageLimit(offscreenPageLimit);
            viewPager.setAdapter(adapter);
            viewPager.registerOnPageChangeCallback(adapter.pageCallback);
            return adapter;
        }
    }
}

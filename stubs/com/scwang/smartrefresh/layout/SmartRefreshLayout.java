// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A layout around one content view that hands a refresh (pull down) or a load-more (pull up)
 * to its listeners; autoRefresh() and autoLoadMore() start one as a pull would. The default
 * header and footer creators make the views shown while a refresh or load-more runs.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private boolean loading;
    private View headerView;
    private View footerView;
    private float downY;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (headerView == null && sHeaderCreator != null) {
            headerView = addEdge(sHeaderCreator.createRefreshHeader(getContext(), this), Gravity.TOP, refreshing);
        }
        if (footerView == null && sFooterCreator != null) {
            footerView = addEdge(sFooterCreator.createRefreshFooter(getContext(), this), Gravity.BOTTOM, loading);
        }
    }

    private View addEdge(Object edge, int gravity, boolean shown) {
        if (!(edge instanceof View)) return null;
        View view = (View) edge;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        view.setVisibility(shown ? VISIBLE : GONE);
        return view;
    }

    /** A drag down from the content's top starts a refresh, a drag up from its end a load-more. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && pullDirection(ev.getY() - downY) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            int direction = pullDirection(ev.getY() - downY);
            if (direction > 0) autoRefresh();
            if (direction < 0) autoLoadMore();
        }
        return true;
    }

    /**
     * Here, any drag past twice the touch slop starts a refresh or load-more when the finger
     * lifts, and the content never moves. The library instead drags the content along and needs
     * the header or footer pulled past its trigger height.
     */
    private int pullDirection(float dy) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content == null || Math.abs(dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop() * 2) return 0;
        if (dy > 0 && enableRefresh && !content.canScrollVertically(-1)) return 1;
        if (dy < 0 && enableLoadMore && !content.canScrollVertically(1)) return -1;
        return 0;
    }

    /** Starts a refresh as a pull down would; false when refreshing is off or running. */
    public boolean autoRefresh() {
        if (!enableRefresh || refreshing) return false;
        refreshing = true;
        if (headerView != null) headerView.setVisibility(VISIBLE);
        // The listener runs at once, inside this call. The library calls it only after the
        // header's open animation has ended.
        if (refreshListener != null) refreshListener.onRefresh(this);
        return true;
    }

    /** Starts a load-more as a pull up would; false when loading more is off or running. */
    public boolean autoLoadMore() {
        if (!enableLoadMore || loading) return false;
        loading = true;
        if (footerView != null) footerView.setVisibility(VISIBLE);
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
        return true;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        // The header disappears at once. The library closes it with an animation.
        refreshing = false;
        if (headerView != null) headerView.setVisibility(GONE);
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        loading = false;
        if (footerView != null) footerView.setVisibility(GONE);
        return this;
    }
}

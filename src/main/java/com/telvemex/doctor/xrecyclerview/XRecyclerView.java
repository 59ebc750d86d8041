/*
 * Wraps the caller's adapter so the list gains a pull-to-refresh header row, any extra header
 * views and a load-more footer row. While the list is at its top, touch moves resize the
 * ArrowRefreshHeader, and on release the header decides whether a refresh starts. When scrolling
 * stops near the end, the footer is shown and the next page is requested. isLoadingData blocks
 * more load requests until loadMoreComplete or refreshComplete clears it. The wrapper reads
 * mHeaderViews live for both positions and view types.
 */
package com.telvemex.doctor.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.telvemex.doctor.R;

import java.util.ArrayList;

/**
 * 带下拉刷新和上拉加载更多的 RecyclerView.
 * 行序: 刷新头部, addHeaderView 加入的头部, 调用方 adapter 的行, 加载更多的底部; 调用方 adapter 的位置不变.
 * 下拉过头部高度松手调 onRefresh; 滚动停下时最后一行在屏幕内调 onLoadMore, 直到 loadMoreComplete.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * These negative values are reserved for the wrapper's own rows, so the caller's adapter must
     * not use them as view types.
     */
    private static final int TYPE_REFRESH_HEADER = -1;
    private static final int TYPE_FOOTER = -2;
    private static final int TYPE_HEADER = -3; // 第 i 个头部为 TYPE_HEADER - i
    /**
     * The drag distance is halved before it reaches the header, so a 100 px finger move opens it
     * by 50 px.
     */
    private static final float DRAG_RATE = 2;

    private ArrowRefreshHeader mRefreshHeader;
    private View mFootView;
    private ArrayList<View> mHeaderViews = new ArrayList<>();
    private LoadingListener mLoadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean isLoadingData = false;
    /**
     * -1 means no touch position is recorded yet; it is set back to -1 when each gesture ends.
     */
    private float mLastY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshHeader = new ArrowRefreshHeader(context);
        // Inflated without a parent, so explicit layout params are set next.
        mFootView = LayoutInflater.from(context).inflate(R.layout.xrecyclerview_footer, null);
        mFootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The footer stays hidden until a load-more request starts.
        mFootView.setVisibility(GONE);
    }

    /** 样式编号选的是原库的几种转圈画法; 这里刷新和加载都用系统的 ProgressBar */
    public void setRefreshProgressStyle(int style) {
    }

    public void setLaodingMoreProgressStyle(int style) {
    }

    public void setArrowImageView(int resId) {
        mRefreshHeader.setArrowImageView(resId);
    }

    /** 需在 setAdapter 之前调用 */
    public void addHeaderView(View view) {
        mHeaderViews.add(view);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    /** 如同下拉松手: 展开刷新头部并调 onRefresh */
    public void refresh() {
        if (pullRefreshEnabled && mLoadingListener != null) {
            // Scrolls to the top first so the opened header row is on screen.
            scrollToPosition(0);
            mRefreshHeader.setRefreshing();
            mLoadingListener.onRefresh();
        }
    }

    /** 收起刷新头部; 也结束正在进行的加载更多 (有的页面加载完一页后调用的是它), 以便继续翻页 */
    public void refreshComplete() {
        mRefreshHeader.refreshComplate();
        loadMoreComplete();
    }

    public void loadMoreComplete() {
        isLoadingData = false;
        mFootView.setVisibility(GONE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The caller's adapter is kept inside a WrapAdapter, so getAdapter returns the wrapper,
        // and its counts include the extra rows.
        super.setAdapter(new WrapAdapter(adapter));
    }

    private boolean isOnTop() {
        // The refresh header has a parent only while its row is laid out in the list, which serves
        // as the test for being at the top.
        return mRefreshHeader.getParent() != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A gesture can reach here without ACTION_DOWN, for example when a child handled the down
        // event, so the first event seen sets the start position.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used, so the delta is not changed by the list's own
                // movement.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (pullRefreshEnabled && isOnTop()) {
                    mRefreshHeader.onMove(deltaY / DRAG_RATE);
                    // While the header is pulled open and not refreshing, returning false without
                    // calling super keeps the list from scrolling along with the pull.
                    if (mRefreshHeader.getVisibleHeight() > 0 && !mRefreshHeader.isRefreshing()) {
                        return false;
                    }
                }
                break;
            default:
                // Any other action, such as up or cancel, ends the gesture.
                mLastY = -1;
                // 列表先停下 (头部还展开着, 不会触发加载更多), 再看是否松手刷新
                boolean handled = super.onTouchEvent(ev);
                // releaseAction returns true only when the pull passed the header's height. For
                // example, with a 60 px header, a 130 px finger drag opens it by 65 px, so
                // releasing calls onRefresh once.
                if (pullRefreshEnabled && isOnTop() && mRefreshHeader.releaseAction()
                        && mLoadingListener != null) {
                    mLoadingListener.onRefresh();
                }
                return handled;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // No load-more runs while a request is pending, while load-more is disabled, or while the
        // refresh header is open.
        if (state == SCROLL_STATE_IDLE && mLoadingListener != null && loadingMoreEnabled && !isLoadingData
                && mRefreshHeader.getVisibleHeight() == 0) {
            // The layout manager must be a LinearLayoutManager or one of its subclasses for this
            // cast.
            LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
            // 最后一行 (底部之前的一行) 已在屏幕内
            if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 2) {
                // Set before onLoadMore is called, so scroll stops during the load do not request
                // again. For 10 caller rows and no extra headers the count is 12, so loading
                // starts once position 10 is visible.
                isLoadingData = true;
                mFootView.setVisibility(VISIBLE);
                mLoadingListener.onLoadMore();
            }
        }
    }

    /**
     * Holder for the wrapper's own rows, which need no binding.
     */
    private static class SimpleViewHolder extends ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** 在调用方 adapter 外包上刷新头部, 头部们和底部 */
    private class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter mAdapter;

        WrapAdapter(Adapter adapter) {
            mAdapter = adapter;
            // Only onChanged is forwarded, so the caller must use notifyDataSetChanged; range
            // notifications from the caller's adapter do not reach the wrapper.
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        private int offset() {
            // One refresh header plus the extra headers. The caller's position p sits at wrapper
            // position p + offset().
            return 1 + mHeaderViews.size();
        }

        @Override
        public int getItemCount() {
            // The footer row is always counted, even while hidden. For example, 2 headers and 5
            // rows give 1 + 2 + 5 + 1 = 9, and an empty caller adapter still gives offset() + 1.
            return offset() + mAdapter.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < offset()) {
                // Header i, counting from 0, gets TYPE_HEADER - i, so position 1 gets -3 and
                // position 2 gets -4.
                return TYPE_HEADER - (position - 1);
            }
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            return mAdapter.getItemViewType(position - offset());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new SimpleViewHolder(mRefreshHeader);
            }
            if (viewType == TYPE_FOOTER) {
                return new SimpleViewHolder(mFootView);
            }
            // Reverses the header type mapping: -3 gives index 0 and -4 gives index 1. Types
            // beyond the header count fall through to the caller's adapter.
            if (viewType <= TYPE_HEADER && viewType > TYPE_HEADER - mHeaderViews.size()) {
                return new SimpleViewHolder(mHeaderViews.get(TYPE_HEADER - viewType));
            }
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Only the caller's rows are bound; the wrapper's own rows keep their fixed views.
            if (position >= offset() && position < getItemCount() - 1) {
                mAdapter.onBindViewHolder(holder, position - offset());
            }
        }
    }
}

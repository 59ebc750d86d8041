/*
 * Stand-in for Android-PullToRefresh's PullToRefreshBase (the library isn't served by Maven
 * Central): a header, the refreshable view and a footer. Dragging down from the top (or, in mode
 * BOTH, up from the bottom) pulls the header (footer) out; released far enough it shows the
 * refreshing label and calls the listener, until onRefreshComplete() hides it again.
 * The mode is PULL_FROM_START unless the layout sets ptrMode="both" (no namespace) or setMode
 * changes it.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only two modes exist in this stub. The library also has modes such as DISABLED,
     * PULL_FROM_END and MANUAL_REFRESH_ONLY.
     */
    public enum Mode {
        PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected final T mRefreshableView;
    private final LoadingLayout mHeader;
    private final LoadingLayout mFooter;
    private final int mTouchSlop;
    private final int mTrigger;
    private Mode mMode;
    private OnRefreshListener<T> mListener;
    private OnRefreshListener2<T> mListener2;
    private boolean mRefreshing;
    private float mStartY;
    /** 1 下拉中, -1 上拉中, 0 没有拉动 */
    private int mDirection;
    private int mPulled;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // ptrMode is read with no namespace here, and only "both" is recognised. The library reads
        // it from its own attribute namespace and accepts each of its mode names.
        String mode = attrs == null ? null : attrs.getAttributeValue(null, "ptrMode");
        mMode = "both".equals(mode) ? Mode.BOTH : Mode.PULL_FROM_START;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A release counts only after a fixed 50dp pull here, while the library triggers once the
        // pull passes the height of its own header.
        mTrigger = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        mHeader = new LoadingLayout(context, "下拉刷新", "释放刷新");
        mFooter = new LoadingLayout(context, "上拉加载", "释放加载");
        mRefreshableView = createRefreshableView(context, attrs);
        super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** 布局里写在本控件内的子视图放进可刷新的视图 */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            // If the refreshable view is not a ViewGroup, the child is put into this layout next
            // to the header and footer, whereas the library throws UnsupportedOperationException.
            super.addView(child, index, params);
        }
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
        mListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener2 = listener;
        mListener = null;
    }

    public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                if (includeStart) {
                    mHeader.mPull = label;
                }
                if (includeEnd) {
                    mFooter.mPull = label;
                }
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                if (includeStart) {
                    mHeader.mRefreshingLabel = label;
                }
                if (includeEnd) {
                    mFooter.mRefreshingLabel = label;
                }
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                if (includeStart) {
                    mHeader.mRelease = label;
                }
                if (includeEnd) {
                    mFooter.mRelease = label;
                }
            }
        };
    }

    /** 像下拉松手一样开始刷新 */
    public void setRefreshing() {
        if (!mRefreshing) {
            startRefresh(true);
        }
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mHeader.setHeight(0);
        mFooter.setHeight(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mStartY = ev.getY();
            mDirection = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            pickDirection(ev.getY() - mStartY);
        }
        return mDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = ev.getY();
                mDirection = 0;
                return isReadyForPullStart() || (mMode == Mode.BOTH && isReadyForPullEnd());
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mStartY;
                if (mDirection == 0) {
                    pickDirection(dy);
                }
                if (mDirection != 0) {
                    mPulled = (int) Math.max(0, dy * mDirection / 2);
                    LoadingLayout layout = mDirection > 0 ? mHeader : mFooter;
                    layout.setHeight(mPulled);
                    layout.mLabel.setText(mPulled >= mTrigger ? layout.mRelease : layout.mPull);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDirection != 0) {
                    if (mPulled >= mTrigger) {
                        startRefresh(mDirection > 0);
                    } else {
                        onRefreshComplete();
                    }
                }
                mDirection = 0;
                mPulled = 0;
                return true;
        }
        return false;
    }

    private void pickDirection(float dy) {
        if (dy > mTouchSlop && isReadyForPullStart()) {
            mDirection = 1;
        } else if (dy < -mTouchSlop && mMode == Mode.BOTH && isReadyForPullEnd()) {
            mDirection = -1;
        }
    }

    private void startRefresh(boolean fromStart) {
        mRefreshing = true;
        LoadingLayout layout = fromStart ? mHeader : mFooter;
        layout.setHeight(LayoutParams.WRAP_CONTENT);
        layout.mLabel.setText(layout.mRefreshingLabel);
        if (mListener != null) {
            mListener.onRefresh(this);
        } else if (mListener2 != null && fromStart) {
            mListener2.onPullDownToRefresh(this);
        } else if (mListener2 != null) {
            mListener2.onPullUpToRefresh(this);
        }
        // 监听器可能改了标签(getLoadingLayoutProxy)
        if (mRefreshing) {
            layout.mLabel.setText(layout.mRefreshingLabel);
        }
    }

    private static class LoadingLayout extends LinearLayout {
        final TextView mLabel;
        CharSequence mPull;
        CharSequence mRelease;
        CharSequence mRefreshingLabel = "正在载入...";

        LoadingLayout(Context context, CharSequence pull, CharSequence release) {
            super(context);
            mPull = pull;
            mRelease = release;
            setGravity(Gravity.CENTER);
            mLabel = new TextView(context);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
            mLabel.setPadding(0, pad, 0, pad);
            addView(mLabel);
            setVisibility(GONE);
        }

        void setHeight(int height) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = height;
            setLayoutParams(lp);
            setVisibility(height == 0 ? GONE : VISIBLE);
        }
    }
}

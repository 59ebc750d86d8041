/*
 * Drives the overlay's whole look from setErrorType: the type decides whether the view, its
 * spinner and which message string are shown. Clicks go to the outside listener except while
 * loading. The no-data text depends on mNodataType, which is read only inside setErrorType, so it
 * must be set before setErrorType(NODATA) is called.
 */
package com.telvemex.doctor.ui.empty;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvemex.doctor.R;

/**
 * 盖在列表上的状态页: 加载失败, 加载中, 没有数据; HIDE_LAYOUT 时隐藏 (初始即隐藏).
 * 失败或没有数据时点击它调 setOnLayoutClickListener 给的监听 (页面在那里重试).
 */
public class EmptyLayout extends LinearLayout {

    public static final int NETWORK_ERROR = 1;
    public static final int NETWORK_LOADING = 2;
    public static final int NODATA = 3;
    public static final int HIDE_LAYOUT = 4;

    private ProgressBar mLoading;
    private TextView mMessage;
    private int mErrorState;
    private int mNodataType;
    private OnClickListener mListener;

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // A background given in XML is kept; only a view without one is made white, so the overlay
        // covers what lies beneath it.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        LayoutInflater.from(context).inflate(R.layout.empty_layout, this, true);
        mLoading = (ProgressBar) findViewById(R.id.empty_progress);
        mMessage = (TextView) findViewById(R.id.empty_text);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks while loading are dropped, so a retry cannot start a second load. In the
                // hidden state the view is GONE and gets no clicks at all.
                if (mErrorState != NETWORK_LOADING && mListener != null) {
                    mListener.onClick(v);
                }
            }
        });
        // Starts hidden. This also sets the loading text, because HIDE_LAYOUT falls into the final
        // branch.
        setErrorType(HIDE_LAYOUT);
    }

    public void setOnLayoutClickListener(OnClickListener listener) {
        mListener = listener;
    }

    /** 没有数据时的文字: 8 评估, 10 通知, 其余 (如 7) 通用 */
    public void setmNodataType(int type) {
        // Changing this value does not update the text already shown; it takes effect on the next
        // setErrorType(NODATA).
        mNodataType = type;
    }

    public void setErrorType(int type) {
        mErrorState = type;
        setVisibility(type == HIDE_LAYOUT ? GONE : VISIBLE);
        mLoading.setVisibility(type == NETWORK_LOADING ? VISIBLE : GONE);
        if (type == NETWORK_ERROR) {
            mMessage.setText(R.string.lists_empty_error);
        } else if (type == NODATA) {
            mMessage.setText(mNodataType == 8 ? R.string.lists_empty_no_evaluation
                    : mNodataType == 10 ? R.string.lists_empty_no_notice : R.string.lists_empty_no_data);
        } else {
            // Reached for NETWORK_LOADING, for HIDE_LAYOUT and for any unknown type.
            mMessage.setText(R.string.lists_empty_loading);
        }
    }
}

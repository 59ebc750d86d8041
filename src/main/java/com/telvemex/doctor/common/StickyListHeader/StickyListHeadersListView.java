/*
 * ListView with just the standard code and XML constructors; scrolling and adapters behave exactly
 * as in ListView.
 */
package com.telvemex.doctor.common.StickyListHeader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 分组头部置顶的列表; 它的唯一用户 EvalutionCollectAdapter 只调 setOnScrollListener, 没有地方
 * 给它设 StickyListHeadersAdapter, 所以这里只是个 ListView.
 */
public class StickyListHeadersListView extends ListView {

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * ListView subtype with just the two standard constructors, the second being the one used when it
 * is inflated from XML.
 */
package com.telvemex.doctor.common.PulltoRefreshListView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 带标题的可刷新列表; 只有 OnPullRefreshListener / OnLoadMoreListener 用到这个类型, 没有页面用它,
 * 所以只是个 ListView. 页面用的是 UpDownListViewNoTitle.
 */
public class UpDownListView extends ListView {

    public UpDownListView(Context context) {
        super(context);
    }

    public UpDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

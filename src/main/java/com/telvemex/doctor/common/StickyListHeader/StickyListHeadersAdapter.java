package com.telvemex.doctor.common.StickyListHeader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter  extends ListAdapter{

    /**
     * @param position the position of the header
     * @param convertView View to recycle, will be null if there is nothing to recycle.
     */

    public View getHeaderView(int position, View convertView, ViewGroup parent);


    /**
     * Returns the header id for the item at position; items with equal ids share one header.
     */
    public long getHeaderId(int position);

}

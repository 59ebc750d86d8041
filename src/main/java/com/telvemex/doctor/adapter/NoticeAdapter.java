/*
 * Lists NoticeEntity rows, each with a row click and a delete button routed to optional listeners.
 * getView builds or reuses a ViewHolder and then calls the overridable showData to fill it. It
 * also sets fresh click listeners on every bind, so a recycled row reports the entity and position
 * it now shows. The list starts null, so nothing is shown until setData is called.
 */
package com.telvemex.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telvemex.doctor.R;
import com.telvemex.doctor.base.BaseListAdapter;
import com.telvemex.doctor.interfacer.deleteItemListener;
import com.telvemex.doctor.interfacer.onItemClickListener;
import com.telvemex.doctor.model.Entity.NoticeEntity;

import java.util.List;

/**
 * 系统通知列表: 行显示标题, 内容和日期; 点击行交给 click, 点删除交给 ondeleteItem (带行在列表里的位置)
 */
public class NoticeAdapter extends BaseListAdapter<NoticeEntity> {

    private deleteItemListener<NoticeEntity> mDeleteListener;
    private onItemClickListener mItemClickListener;

    public NoticeAdapter(Context context) {
        // No list yet; getCount returns 0 until setData supplies one.
        super(context, null);
    }

    /** 保留调用方的列表本身, 之后对它的增删在 notifyDataSetChanged 后显示 */
    public void setData(List<NoticeEntity> list) {
        mItems = list;
        notifyDataSetChanged();
    }

    public void setDeleteListener(deleteItemListener<NoticeEntity> listener) {
        mDeleteListener = listener;
    }

    public void setmItemClickListener(onItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.notice_item, parent, false);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            holder.btDelete = (Button) convertView.findViewById(R.id.bt_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final NoticeEntity entity = getItem(position);
        showData(holder, entity);
        // Listeners are replaced on each bind because row views are recycled. entity and position
        // are captured from this call, so a reused row never reports the notice it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.click(entity);
                }
            }
        });
        holder.btDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeleteListener != null) {
                    // position is the index at bind time. If the listener removes that item and
                    // calls notifyDataSetChanged, all rows are rebound and later rows get new
                    // indexes.
                    mDeleteListener.ondeleteItem(entity, position);
                }
            }
        });
        return convertView;
    }

    /**
     * Subclasses override this to change which fields appear; the holder's views stay the same.
     */
    protected void showData(ViewHolder holder, NoticeEntity entity) {
        holder.tvTitle.setText(entity.title);
        holder.tvContent.setText(entity.content);
        holder.tvDate.setText(entity.date);
    }

    /**
     * Cached views of one row, stored as the row's plain tag.
     */
    protected static class ViewHolder {
        TextView tvTitle, tvContent, tvDate;
        Button btDelete;
    }
}

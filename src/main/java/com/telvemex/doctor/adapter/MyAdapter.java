/*
 * Binds doctors to RecyclerView cards built from the item layout. It copies name, category,
 * position, hospital and goodat into the text fields and loads the avatar through BitmapsUtils.
 * The adapter itself is the click listener of every card, and each bound card is tagged with its
 * DoctorItem. The OnRecyclerViewItemClickListener set by setOnItemClickListener therefore gets the
 * tapped view and can read the doctor from its tag. The public datas field is held by reference.
 */
package com.telvemex.doctor.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telvemex.doctor.R;
import com.telvemex.doctor.common.utils.BitmapsUtils;
import com.telvemex.doctor.model.Entity.DoctorItem;
import com.telvemex.doctor.ui.chatting.view.CircleImageView;

import java.util.ArrayList;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> implements View.OnClickListener {
    //定义数据
    public ArrayList<DoctorItem> datas = null;

    //申明自定义的接口
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public MyAdapter(ArrayList<DoctorItem> datas) {
        this.datas = datas;
    }

    //创建ViewHolder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextName;
        public Button mTextKinds;
        public Button mTextRate;
        public TextView mTextHos;
        public TextView mTextDesc;
        public TextView mTextPrice;
        public CircleImageView mImageView;

        public ViewHolder(View view) {
            super(view);
            mTextName = (TextView) view.findViewById(R.id.tv_name);
            mTextKinds = (Button) view.findViewById(R.id.bt_kinds);
            mTextRate = (Button) view.findViewById(R.id.bt_rate);
            mTextHos = (TextView) view.findViewById(R.id.tv_hos);
            mTextDesc = (TextView) view.findViewById(R.id.tv_desc);
            mTextPrice = (TextView) view.findViewById(R.id.tv_price);
            mImageView = (CircleImageView) view.findViewById(R.id.iv_head);
        }
    }

    //自定义接口
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view);
    }

    //自定义方法，设置mOnItemClickListener
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

  //清除数据源
  public void clearData() {
    // Empties the very list object passed to the constructor or setData, so any other holder of
    // that list sees it empty too.
    datas.clear();
    //我们改变了数据源，一定要记得更新
    notifyDataSetChanged();
  }

    @Override
    public void onClick(View v) {
        // Taps before a listener is set are dropped rather than failing.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v);
        }
    }

    public void setData(ArrayList<DoctorItem> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    //创建新View，被LayoutManager所调用
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        //这里加载需要的样式
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item, viewGroup, false);
        ViewHolder vh = new ViewHolder(view);
        // One listener object serves every card, so onClick cannot tell rows apart by itself; the
        // tag set at bind time carries the identity.
        view.setOnClickListener(this);
        return vh;
    }

    //数据的绑定显示
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        //这里负责数据的绑定显示
        DoctorItem doctor = datas.get(position);
        // Retagged on each bind, so a recycled card reports the doctor it shows now, not one from
        // an earlier binding.
        viewHolder.itemView.setTag(doctor);

        viewHolder.mTextName.setText(doctor.getName());
        viewHolder.mTextKinds.setText(doctor.getCategory());
        viewHolder.mTextRate.setText(doctor.getPosition());
        viewHolder.mTextHos.setText(doctor.getHospital());
        viewHolder.mTextDesc.setText(doctor.goodat);
        BitmapsUtils.getInstance().display(viewHolder.mImageView, doctor.getAvator());
    }

    //获取数据的数量
    @Override
    public int getItemCount() {
        return datas.size();
    }


}

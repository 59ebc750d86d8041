package com.telvemex.doctor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvemex.doctor.R;
import com.telvemex.doctor.common.utils.BitmapsUtils;
import com.telvemex.doctor.common.utils.UtilImageUrl;
import com.telvemex.doctor.common.utils.UtilWin;
import com.telvemex.doctor.model.Entity.RecommendVideoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Video rows with three square thumbnails and a checkbox. map holds the checked items as keys
 * (not their positions, which change on a refresh or a search), and its values are always true.
 */
public class RecommendVideoAdapter extends RecyclerView.Adapter<RecommendVideoAdapter.VedioViewHolder> implements View.OnClickListener {
    //定义数据
    public ArrayList<RecommendVideoItem> datas = null;
    //记录选中状态
    public Map<RecommendVideoItem, Boolean> map = new HashMap<RecommendVideoItem, Boolean>();
    //申明自定义的接口
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private int imageWidth;

    public RecommendVideoAdapter(Context context, ArrayList<RecommendVideoItem> datas) {
        this.datas = datas;
        int screenWidth = UtilWin.getScreenWidth(context);
        // Screen width minus 2dp, split into three equal squares. For example, on a 1080 px screen
        // where 2dp is 6 px this gives 358 px.
        imageWidth = (screenWidth - UtilWin.dip2px(context, 2)) / 3;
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
    datas.clear();
    //我们改变了数据源，一定要记得更新
    notifyDataSetChanged();
  }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v);
        }
    }

    public void setData(ArrayList<RecommendVideoItem> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    //创建新View，被LayoutManager所调用
    @Override
    public VedioViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        //这里加载需要的样式
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recommend_video_item, viewGroup, false);
        VedioViewHolder vh = new VedioViewHolder(view);
        // One click listener serves every row. The clicked item comes from the tag set in
        // onBindViewHolder.
        view.setOnClickListener(this);
        return vh;
    }

    //数据的绑定显示
    @Override
    public void onBindViewHolder(VedioViewHolder viewHolder, final int position) {
        //这里负责数据的绑定显示
        final RecommendVideoItem vedio = datas.get(position);
        viewHolder.itemView.setTag(vedio);

        viewHolder.tvTitle.setText(vedio.title);
        viewHolder.tvDesc.setText(vedio.instructions);

        // A single LayoutParams object is sized once and shared by all three images, so each
        // becomes an imageWidth square.
        ViewGroup.LayoutParams rlParams = viewHolder.ivPic1.getLayoutParams();
        rlParams.width = imageWidth;
        rlParams.height = imageWidth;

        viewHolder.ivPic1.setLayoutParams(rlParams);
        // FIT_XY stretches each picture to fill the square regardless of its aspect ratio.
        viewHolder.ivPic1.setScaleType(ImageView.ScaleType.FIT_XY);

        viewHolder.ivPic2.setLayoutParams(rlParams);
        viewHolder.ivPic2.setScaleType(ImageView.ScaleType.FIT_XY);

        viewHolder.ivPic3.setLayoutParams(rlParams);
        viewHolder.ivPic3.setScaleType(ImageView.ScaleType.FIT_XY);

        // The thumbnail URL asks for the image at cell size. For example, with a width of 358 the
        // suffix is "/w/358/h/358".
        String picOne = vedio.getPictureOne();
        picOne = UtilImageUrl.appendQiNiuUrl(picOne);
        picOne = picOne + "/w/" + imageWidth + "/h/" + imageWidth;

        BitmapsUtils.getInstance().display(viewHolder.ivPic1, picOne);

        // Pictures two and three are optional. When one is null, no request is made for that slot
        // and it is hidden, so a reused row shows no picture of the item it showed before.
        viewHolder.ivPic2.setVisibility(vedio.getPictureTwo() != null ? View.VISIBLE : View.INVISIBLE);
        viewHolder.ivPic3.setVisibility(vedio.getPictureThree() != null ? View.VISIBLE : View.INVISIBLE);
        if (vedio.getPictureTwo() != null) {
            String picTwo = vedio.getPictureTwo();
            picTwo = UtilImageUrl.appendQiNiuUrl(picTwo);
            picTwo = picTwo + "/w/" + imageWidth + "/h/" + imageWidth;
            BitmapsUtils.getInstance().display(viewHolder.ivPic2, picTwo);
        }

        if (vedio.getPictureThree() != null) {
            String picThree = vedio.getPictureThree();
            picThree = UtilImageUrl.appendQiNiuUrl(picThree);
            picThree = picThree + "/w/" + imageWidth + "/h/" + imageWidth;
            BitmapsUtils.getInstance().display(viewHolder.ivPic3, picThree);
        }

        // Rebound on every bind so the captured item is that of the current binding.
        // 复用的行先按本项是否选中设好勾, 再换上本项的监听
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        viewHolder.checkBox.setChecked(map.containsKey(vedio));
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The containsKey checks keep one key per item. Unchecking removes the
                    // key, so map's key set is exactly the checked items.
                    if(!map.containsKey(vedio)) {
                        map.put(vedio, isChecked);
                    }
                } else {
                    if(map.containsKey(vedio)) {
                        map.remove(vedio);
                    }
                }
            }
        });

    }

    /**
     * 获取选中项目的id
     */
    public HashMap<String, Integer> getSelectForMap() {
        // Maps each checked item now in the list, its id as a string, to its position. Duplicate
        // ids keep one entry; items ticked before a refresh or a search and no longer listed are
        // left out.
        HashMap<String, Integer> data = new HashMap<String, Integer>();
        for (int i = 0; i < datas.size(); i++) {
            if (map.containsKey(datas.get(i))) {
                data.put(String.valueOf(datas.get(i).getId()), i);
            }
        }
        return data;
    }

    //获取数据的数量
    @Override
    public int getItemCount() {
        return datas.size();
    }

    //创建ViewHolder
    public static class VedioViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public TextView tvDesc;

        public ImageView ivPic1;
        public ImageView ivPic2;
        public ImageView ivPic3;
        public CheckBox checkBox;

        public VedioViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvDesc = (TextView) view.findViewById(R.id.tv_desc);
            ivPic1 = (ImageView) view.findViewById(R.id.iv_pic_1);
            ivPic2 = (ImageView) view.findViewById(R.id.iv_pic_2);
            ivPic3 = (ImageView) view.findViewById(R.id.iv_pic_3);

            checkBox = (CheckBox) view.findViewById(R.id.video_checkbox);
        }
    }
}

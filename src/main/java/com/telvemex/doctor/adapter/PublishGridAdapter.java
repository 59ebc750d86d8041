/*
 * Backs a photo-picking grid: each selected PhotoModel gets a cell with its image and a delete
 * icon, and while fewer than MAX_IMAGE_SIZE photos are chosen, one extra add-photo cell follows
 * them. Cell count, item lookup and layout all read selectedAll. Callers refresh it through the
 * PhotoModel overload of updateAdaptet. Deletions are reported by position through the
 * delPicLintener set with setMdelListener, and the adapter leaves the list change to the caller.
 */
package com.telvemex.doctor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telvemex.doctor.R;
import com.telvemex.doctor.common.photoselector.model.PhotoModel;
import com.telvemex.doctor.common.utils.BitmapsUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PublishGridAdapter extends BaseAdapter {
    private LayoutInflater inflater; // 视图容器
    private int selectedPosition = -1;// 选中的位置
    private boolean shape;

    public delPicLintener getMdelListener() {
        return mdelListener;
    }

    public void setMdelListener(delPicLintener mdelListener) {
        this.mdelListener = mdelListener;
    }

    private delPicLintener mdelListener;

    public boolean isShape() {
        return shape;
    }

    public void setShape(boolean shape) {
        this.shape = shape;
    }


    public interface delPicLintener{
        /**
         * Receives the grid position of the cell whose delete icon was tapped; that position is
         * also the index into selectedAll.
         */
        void delPic(int position);
    }
    private Context mContext;


    private List<String> mDataList = new ArrayList<String>();

    private List<PhotoModel> selectedAll = new ArrayList<PhotoModel>();
    private int MAX_IMAGE_SIZE=2;

    /**
     * Leaves selectedAll as its empty initial list, so such a grid shows only the add cell until
     * the PhotoModel overload of updateAdaptet is called.
     */
    public PublishGridAdapter(Context context, List<String> list) {
        super();
        mContext = context;
        mDataList = list;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public PublishGridAdapter(Context context, ArrayList<PhotoModel> selectedAll) {
        super();
        mContext = context;
        this.selectedAll = selectedAll;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void updateAdaptet(List<String> list) {
        this.mDataList = list;
        notifyDataSetChanged();
    }

    public void updateAdaptet(ArrayList<PhotoModel> list) {
        this.selectedAll = list;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // With 0 photos this gives 1 (the add cell), with 1 it gives 2 (photo, add cell), and with
        // 2 it gives 2, so the add cell drops out once the cap is reached.
        return selectedAll.size() == MAX_IMAGE_SIZE ? MAX_IMAGE_SIZE : selectedAll.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Positions outside the photo list, including the add cell, yield null.
        return selectedAll != null && position >= 0 && position < selectedAll.size() ? selectedAll.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * ListView Item设置
     */
    public class ViewHolder {
        public ImageView image;
        public ImageView delIcon;
    }

    /**
     * 此方法描述的是：判断是否含有默认图片
     */
    private boolean isShowAddItem(int position) {
        // Treats a null list as empty; the add cell sits at the index just past the last photo.
        int size = selectedAll == null ? 0 : selectedAll.size();
        return position == size;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
          if (convertView == null) {
                holder = new ViewHolder();
              convertView = inflater.inflate(R.layout.item_published_grid,
                      parent, false);
              holder.image = (ImageView) convertView
                      .findViewById(R.id.item_grida_image);
              holder.delIcon=(ImageView)convertView
                      .findViewById(R.id.img_del);
              // Attached once per inflated cell, it reads the position from the icon's tag at tap
              // time. setMdelListener must have been called first, since mdelListener is called
              // without a check.
              holder.delIcon.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                      mdelListener.delPic((Integer) view.getTag());
                  }
              });
              convertView.setTag(holder);
          } else {
                holder = (ViewHolder) convertView.getTag();
          }
        // A recycled cell may have been inflated for another position; delete takes this one.
        holder.delIcon.setTag(position);
        // The cell one past the last photo is the add cell; it shows the bundled add_photo
        // drawable and no delete icon.
        if (position == selectedAll.size()) {
            holder.image.setImageBitmap(BitmapFactory.decodeResource(
                    mContext.getResources(), R.drawable.add_photo));
            holder.image.setContentDescription(mContext.getString(R.string.add_photo));
            holder.delIcon.setVisibility(View.GONE);
            if (position == MAX_IMAGE_SIZE) {
                holder.image.setVisibility(View.GONE);
            }
        } else {
            // Photo cells show the delete icon and a downsized bitmap of the original file. If
            // that throws IOException, the trace is printed and the cell is left empty.
            holder.delIcon.setVisibility(View.VISIBLE);
            // Clears the description an add cell may have left on this recycled view.
            holder.image.setContentDescription(null);
            try {
                Bitmap bmp=  BitmapsUtils.revitionImageSize(selectedAll.get(position).getOriginalPath());
                holder.image.setImageBitmap(bmp);
            }catch (IOException e){
                e.printStackTrace();
                holder.image.setImageBitmap(null);
            }

        }
        return convertView;
    }



}

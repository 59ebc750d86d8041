/*
 * Lets the user pick up to MAX_SELECT device images from a grid. onCreate reads earlier picks from
 * the "list" extra, queries the media store for all image paths, and binds them to a grid whose
 * checkboxes mirror mSelected. Taps toggle a path in mSelected and refresh the grid. The activity
 * is the top bar's click listener: the right button hands mSelected back, and the left one closes
 * with no result. Picks are matched by file path alone.
 */
package com.telvemex.doctor.common.photoselector.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telvemex.doctor.R;
import com.telvemex.doctor.base.BaseListAdapter;
import com.telvemex.doctor.common.photoselector.model.PhotoModel;
import com.telvemex.doctor.common.utils.ToastUtil;
import com.telvemex.doctor.ui.ECSuperActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择相册图片: 列出设备上的图片, 勾选后点"完成",
 * 以 RESULT_OK 返回 "type"=0 和 "list"(选中的 PhotoModel); 传入的 "list" 是已选的图片
 */
public class PhotoSelectorActivity extends ECSuperActivity implements View.OnClickListener {

    /** 最多选几张(认证图片最多两张) */
    private static final int MAX_SELECT = 2;

    /**
     * Ordered picks, shared by the adapter, the click handler and the result; a path appears in it
     * at most once.
     */
    private ArrayList<PhotoModel> mSelected;
    private BaseListAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTopBarView().setTopBarToStatus(1, R.drawable.arrow_left, -1, null,
                getString(R.string.cert_photo_done), getString(R.string.cert_photo_title), null, this);
        // The caller must pass an ArrayList of PhotoModel under "list"; a missing extra yields an
        // empty list.
        mSelected = (ArrayList<PhotoModel>) getIntent().getSerializableExtra("list");
        if (mSelected == null) {
            mSelected = new ArrayList<PhotoModel>();
        }
        // Image paths are queried once here on the UI thread; images added later appear only when
        // the activity is created again.
        mAdapter = new BaseListAdapter<String>(this, queryImages()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.item_photo_selector, parent, false);
                }
                String path = getItem(position);
                // A recycled cell gets a new Glide request for its ImageView, which replaces the
                // earlier one on that view.
                Glide.with(mContext).load(new File(path)).centerCrop().into((ImageView) convertView.findViewById(R.id.iv_photo));
                ((CheckBox) convertView.findViewById(R.id.cb_photo)).setChecked(indexOf(path) >= 0);
                return convertView;
            }
        };
        GridView grid = (GridView) findViewById(R.id.gv_photos);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = mAdapter.getItem(position);
                int index = indexOf(path);
                // Tapping a picked image unpicks it; otherwise it is added only while fewer than
                // MAX_SELECT are picked. Example: with two picked, a third tap shows the limit
                // toast and changes nothing.
                if (index >= 0) {
                    mSelected.remove(index);
                } else if (mSelected.size() >= MAX_SELECT) {
                    ToastUtil.showMessage(getString(R.string.cert_photo_max, MAX_SELECT));
                } else {
                    PhotoModel photo = new PhotoModel();
                    photo.setOriginalPath(path);
                    photo.setChecked(true);
                    mSelected.add(photo);
                }
                // Redraws the visible cells so the checkboxes follow mSelected.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 设备上的图片路径, 新的在前
     */
    private List<String> queryImages() {
        List<String> paths = new ArrayList<String>();
        // Only the DATA column, a file path, is read; a null cursor gives an empty list.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        return paths;
    }

    private int indexOf(String path) {
        for (int i = 0; i < mSelected.size(); i++) {
            if (path.equals(mSelected.get(i).getOriginalPath())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Finishes without setResult, so the caller gets RESULT_CANCELED and no data.
            case R.id.btn_left:
                finish();
                break;
            // Returns type 0 and the picks, which may be an empty list if everything was unpicked.
            case R.id.text_right:
                Intent data = new Intent();
                data.putExtra("type", 0);
                data.putExtra("list", mSelected);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_selector;
    }
}

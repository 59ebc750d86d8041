/*
 * Shows a bottom dialog with five checkboxes and cancel/OK buttons, and records which boxes are
 * ticked. onCreateView inflates the layout and caches the views, and setUiBeforShow then attaches
 * listeners to those cached views, so onCreateView must have run first. Each checkbox listener
 * adds or removes its zero-based index in map, and getSelectForMap later turns those indexes into
 * labels taken from datas. OK reports the fixed code 5 through shareItemClick and closes the
 * dialog, so the caller has to read the choices via getSelectForMap. The entry and exit animator
 * sets are built lazily and reused across shows.
 */
package com.telvemex.doctor.common.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.nineoldandroids.animation.ObjectAnimator;
import com.telvemex.doctor.R;
import com.telvemex.doctor.common.utils.ViewFindUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 选择弹出框
 */
public class SelectPopuDialog extends BottomBaseDialog<SelectPopuDialog> {
    private TextView tvCancel;
    private TextView tvOk;
    private CheckBox ch_kind_1;
    private CheckBox ch_kind_2;
    private CheckBox ch_kind_3;
    private CheckBox ch_kind_4;
    private CheckBox ch_kind_5;

    private BaseAnimatorSet windowInAs;


    private BaseAnimatorSet windowOutAs;

    /**
     * Labels indexed by checkbox position. getSelectForMap reads the entry at each ticked index,
     * so this must be set before that call and must hold at least as many entries as the highest
     * ticked index plus one.
     */
    public ArrayList<String> datas = null; // 获取分类数据列表


    public ShareItemClick shareItemClick;

    /**
     * Holds the zero-based index of each ticked checkbox, from 0 for ch_kind_1 to 4 for ch_kind_5.
     * Only the key set is used: every stored value is true, and unticking a box removes its key.
     */
    public Map<Integer, Boolean> map = new HashMap<>();

    public SelectPopuDialog(Context context, View animateView) {
        super(context, animateView);
    }

    public SelectPopuDialog(Context context) {
        super(context);

    }

    public ArrayList<String> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<String> datas) {
        this.datas = datas;
    }

    public ShareItemClick getShareItemClick() {
        return shareItemClick;
    }

    public void setShareItemClick(ShareItemClick shareItemClick) {
        this.shareItemClick = shareItemClick;
    }

    /**
     * Callback for the OK button, which always passes 5 rather than the selection.
     */
    public interface ShareItemClick {
        void itemClick(int position);
    }

    @Override
    public View onCreateView() {
        // The views found here are kept in fields because setUiBeforShow attaches its listeners to
        // them later.
        View v = View.inflate(mContext, R.layout.activity_select_popup_dialog, null);
        ch_kind_1 = ViewFindUtils.find(v, R.id.ch_kind_1);
        ch_kind_2 = ViewFindUtils.find(v, R.id.ch_kind_2);
        ch_kind_3 = ViewFindUtils.find(v, R.id.ch_kind_3);
        ch_kind_4 = ViewFindUtils.find(v, R.id.ch_kind_4);
        ch_kind_5 = ViewFindUtils.find(v, R.id.ch_kind_5);
        tvCancel = ViewFindUtils.find(v, R.id.tv_cancel);
        tvOk = ViewFindUtils.find(v, R.id.tv_ok);
        return v;
    }

    @Override
    public void setUiBeforShow() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        // shareItemClick must be set via setShareItemClick before OK is tapped, since it is called
        // without a null check. The fixed 5 carries no selection, so the ticked boxes have to be
        // read with getSelectForMap.
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareItemClick.itemClick(5);
                dismiss();

            }
        });
        // Ticking adds key 0 and unticking removes it. The containsKey checks turn a repeated
        // event for the same state into a no-op. The four listeners below follow the same pattern
        // with keys 1 to 4.
        ch_kind_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!map.containsKey(0)) {
                        map.put(0, isChecked);

                    }
                } else {
                    if (map.containsKey(0)) {
                        map.remove(0);

                    }
                }
            }
        });
        ch_kind_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!map.containsKey(1)) {
                        map.put(1, isChecked);

                    }
                } else {
                    if (map.containsKey(1)) {
                        map.remove(1);

                    }
                }
            }
        });
        ch_kind_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!map.containsKey(2)) {
                        map.put(2, isChecked);

                    }
                } else {
                    if (map.containsKey(2)) {
                        map.remove(2);

                    }
                }
            }
        });
        ch_kind_4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!map.containsKey(3)) {
                        map.put(3, isChecked);
                    }
                } else {
                    if (map.containsKey(3)) {
                        map.remove(3);

                    }
                }
            }
        });
        ch_kind_5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!map.containsKey(4)) {
                        map.put(4, isChecked);
                    }
                } else {
                    if (map.containsKey(4)) {
                        map.remove(4);
                    }
                }
            }
        });


    }


    @Override
    protected BaseAnimatorSet getWindowInAs() {
        // Created on the first request and kept, so every later show reuses the same animator set.
        if (windowInAs == null) {
            windowInAs = new WindowsInAs();
        }
        return windowInAs;
    }

    @Override
    protected BaseAnimatorSet getWindowOutAs() {
        if (windowOutAs == null) {
            windowOutAs = new WindowsOutAs();
        }
        return windowOutAs;
    }

    /**
     * Shrinks the view to 80% and tilts it 10 degrees on X over 200 ms, then tilts it back over
     * 150 ms, while shifting it up by a tenth of the screen height. Every part ends by 350 ms.
     */
    class WindowsInAs extends BaseAnimatorSet {
        @Override
        public void setAnimation(View view) {
            // The 200 ms start delay makes this rotation begin as the first tilt ends, so the two
            // run back to back.
            ObjectAnimator animRotate = ObjectAnimator.ofFloat(view, "rotationX", 10, 0).setDuration(150);
            animRotate.setStartDelay(200);
            // With a 1920-pixel-high display, the upward shift is 0.1 × 1920 = 192 pixels.
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(view, "scaleX", 1, 0.8f).setDuration(350),
                    ObjectAnimator.ofFloat(view, "scaleY", 1, 0.8f).setDuration(350),
                    ObjectAnimator.ofFloat(view, "rotationX", 0, 10).setDuration(200),
                    animRotate,
                    ObjectAnimator.ofFloat(view, "translationY", 0, -0.1f * mDisplayMetrics.heightPixels).setDuration(350)
            );
        }
    }

    /**
     * Reverses the scale and shift of WindowsInAs, growing back from 80% and moving from the
     * lifted position down to 0, with the same tilt-and-return timing.
     */
    class WindowsOutAs extends BaseAnimatorSet {
        @Override
        public void setAnimation(View view) {
            ObjectAnimator animRotate = ObjectAnimator.ofFloat(view, "rotationX", 10, 0).setDuration(150);
            animRotate.setStartDelay(200);
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1).setDuration(350),
                    ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1).setDuration(350),
                    ObjectAnimator.ofFloat(view, "rotationX", 0, 10).setDuration(200),
                    animRotate,
                    ObjectAnimator.ofFloat(view, "translationY", -0.1f * mDisplayMetrics.heightPixels, 0).setDuration(350)
            );
        }
    }

    /**
     * Builds a label-to-index map from the ticked indexes. For example, ticking boxes 1 and 3 with
     * datas ["A","B","C","D","E"] gives {"A"=0, "C"=2}. An empty selection gives an empty map. Two
     * ticked boxes with the same label leave one entry, holding whichever index is visited last.
     */
    public HashMap<String, Integer> getSelectForMap() {
        HashMap<String, Integer> data = new HashMap<>();
        Set<Integer> checkedKeys = this.map.keySet();
        for (Integer key : checkedKeys) {
            // String.valueOf turns a null label into the text "null". A key at or beyond the size
            // of datas throws IndexOutOfBoundsException.
            data.put(String.valueOf(this.datas.get(key)), key);
        }
        return data;
    }
}

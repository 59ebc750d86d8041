/*
 * Shows a bottom purchase sheet for one consultation plan. The constructor only stores the doctor
 * name, plan type and price. The base dialog calls onCreateView first, which inflates the layout
 * and finds the views, and then setUiBeforShow, which fills them and wires the buttons, so the
 * views exist before they are used. Buying reports the plan type through ShareItemClick and closes
 * the sheet.
 */
package com.telvemex.doctor.common.extra;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.telvemex.doctor.R;
import com.telvemex.doctor.common.utils.ViewFindUtils;

/**
 * 购买咨询的底部弹框: 显示医生、套餐和价格; "立即购买"交给 ShareItemClick, "取消"只关闭
 */
public class BuyPopDialog extends BottomBaseDialog<BuyPopDialog> {

    /**
     * Plan type 1, 2 or 3; any other value leaves the type label as the layout sets it.
     */
    private final int mType;
    private final String mPrice;
    private final String mDocName;
    private TextView tvName, tvType, tvPrice;
    private View btBuy, btCancel;

    /**
     * Set directly or through setShareItemClick; when null, buying only closes the sheet.
     */
    public ShareItemClick shareItemClick;

    /**
     * @param type 1 单次, 2 包周, 3 包月
     */
    public BuyPopDialog(Context context, int type, String price, String docName) {
        super(context);
        mType = type;
        mPrice = price;
        mDocName = docName;
    }

    public void setShareItemClick(ShareItemClick shareItemClick) {
        this.shareItemClick = shareItemClick;
    }

    public interface ShareItemClick {
        void itemClick(int position);
    }

    @Override
    public View onCreateView() {
        View v = View.inflate(mContext, R.layout.buy_pop_dialog, null);
        tvName = ViewFindUtils.find(v, R.id.tv_name);
        tvType = ViewFindUtils.find(v, R.id.tv_type);
        tvPrice = ViewFindUtils.find(v, R.id.tv_price);
        btBuy = ViewFindUtils.find(v, R.id.bt_pop_buy);
        btCancel = ViewFindUtils.find(v, R.id.bt_pop_cancel);
        return v;
    }

    @Override
    public void setUiBeforShow() {
        tvName.setText(mDocName);
        switch (mType) {
            case 1:
                tvType.setText(R.string.patient_price_once);
                break;
            case 2:
                tvType.setText(R.string.patient_price_week);
                break;
            case 3:
                tvType.setText(R.string.patient_price_month);
                break;
        }
        tvPrice.setText(mPrice);
        btBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareItemClick != null) {
                    // Passes the plan type (1 to 3), not a list position, so callers switch on the
                    // type; the callback runs before dismiss.
                    shareItemClick.itemClick(mType);
                }
                dismiss();
            }
        });
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}

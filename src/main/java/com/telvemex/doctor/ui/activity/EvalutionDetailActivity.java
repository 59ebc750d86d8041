/*
 * Shows one evaluation form in a WebView and lets the doctor collect or uncollect it. onCreate
 * loads the page for the "eva_id" extra and sends the status query. Each DoctorServer call carries
 * a flag that comes back in onSuccess, and onParams supplies the doctor and form IDs for every
 * flag. The isCollection field is shared by two methods: onClick reads it to pick the request to
 * send, and onSuccess updates it and redraws the top bar text.
 */
package com.telvemex.doctor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.telvemex.doctor.R;
import com.telvemex.doctor.base.BaseServer;
import com.telvemex.doctor.common.CCPAppManager;
import com.telvemex.doctor.common.utils.ToastUtil;
import com.telvemex.doctor.common.utils.UtilLog;
import com.telvemex.doctor.model.Event.EventMain;
import com.telvemex.doctor.netserver.DoctorServer;
import com.telvemex.doctor.ui.ECSuperActivity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 评估表详情 (extras "eva_id", "eva_type"): 网页显示评估表, 右上角收藏/取消收藏,
 * 收藏变化后发 EventMain(114) 让收藏列表刷新
 */
public class EvalutionDetailActivity extends ECSuperActivity implements View.OnClickListener {

    public static final String EVA_ID = "eva_id";
    private static final String DOC_ID = "doc_id";
    /**
     * These flags are passed with each request and come back as callBackFlag, so onSuccess can
     * tell the three replies apart.
     */
    private final int SIGN_IS_COLLECTION = 1;//标记--是否收藏
    private final int SIGN_COLLECTION = 2;//标记--收藏
    private final int SIGN_CANCEL_COLLECTION = 3;//标记--取消收藏
    /**
     * A flag is appended to make a per-request tag, for example "EvalutionDetailActivity1" for the
     * status query.
     */
    private final String REQUEST_TAG = EvalutionDetailActivity.class.getSimpleName();

    private String mEvaId;
    /**
     * Stays false until the status reply arrives, so a tap before then sends a collect request.
     */
    private boolean isCollection = false;
    private DoctorServer mDoctorServer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTopBarView().setTopBarToStatus(1, R.drawable.arrow_left, -1, null, null,
                getString(R.string.str_eva_detail), null, this);
        getTopBarView().setBackgroundColor(getResources().getColor(R.color.titlegray));

        mEvaId = getIntent().getStringExtra(EVA_ID);
        WebView webView = (WebView) findViewById(R.id.eva_webview);
        webView.loadUrl(BaseServer.getServerUrl() + "patients/getEva?eva_id=" + mEvaId);

        mDoctorServer = new DoctorServer(this);
        // The reply reaches onSuccess with SIGN_IS_COLLECTION and leads to the first call to
        // showCollection, which makes the right text visible.
        mDoctorServer.doctorIsCollectEva(REQUEST_TAG + SIGN_IS_COLLECTION, SIGN_IS_COLLECTION);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_evalution_detail;
    }

    @Override
    public void onClick(View v) {
        if (v == getTopBarView().getLeftButton()) {
            finish();
        } else if (v == getTopBarView().getRightText()) {
            if (isCollection) {
                mDoctorServer.doctorCancelCollectEva(REQUEST_TAG + SIGN_CANCEL_COLLECTION, SIGN_CANCEL_COLLECTION);
            } else {
                mDoctorServer.doctorCollectEva(REQUEST_TAG + SIGN_COLLECTION, SIGN_COLLECTION);
            }
        }
    }

    /** 右上角文字显示收藏状态, 点击切换 */
    private void showCollection() {
        getTopBarView().getRightText().setText(isCollection ? R.string.str_collection_true : R.string.str_collection);
        getTopBarView().getRightText().setVisibility(View.VISIBLE);
    }

    @Override
    public Map<String, Object> onParams(int paramFlag) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(DOC_ID, CCPAppManager.getClientUser().getUserId());
        map.put(EVA_ID, mEvaId);
        return map;
    }

    @Override
    public void onSuccess(Object result, int callBackFlag, boolean dataType) {
        super.onSuccess(result, callBackFlag, dataType);
        try {
            JSONObject json = new JSONObject(result.toString());
            boolean ok = "1".equals(json.getString("status"));
            if (callBackFlag == SIGN_IS_COLLECTION) {
                // 与视频的 Doctor/isCollection 相同: "1" 为未收藏
                isCollection = !ok;
            } else if (callBackFlag == SIGN_COLLECTION) {
                ToastUtil.showMessage(ok ? "收藏成功!" : "收藏失败!");
                // A failed collect leaves the state as it was. For example, false with status "1"
                // becomes true, and false with any other status stays false.
                isCollection = isCollection || ok;
            } else if (callBackFlag == SIGN_CANCEL_COLLECTION) {
                ToastUtil.showMessage(ok ? "取消收藏成功!" : "取消收藏失败");
                // A successful cancel clears the flag; a failed one keeps the current state.
                isCollection = isCollection && !ok;
            }
            // The list is told to refresh only when the collected set actually changed, and never
            // for the status query.
            if (ok && callBackFlag != SIGN_IS_COLLECTION) {
                EventBus.getDefault().post(new EventMain(EventMain.EVENT_UPDATE_EVA_LIST));
            }
            showCollection();
        } catch (Exception e) {
            // A reply that is not JSON or lacks "status" is only logged, and showCollection is
            // skipped, so the top bar keeps its previous text.
            UtilLog.e("", e.toString());
        }
    }
}

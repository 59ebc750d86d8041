/*
 * Collects a star rating for a doctor on an order, as CommentActivity does, but takes the order
 * and doctor ids straight from the intent's top-level extras. onParams builds the SIGN_COMMENT
 * request map from those ids, the comment text, mStar and the client user's id. onSuccess only
 * shows a toast when a reply for that flag has status "1", and it leaves the screen open.
 */
package com.telvemex.doctor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RatingBar;
import android.widget.Toast;

import com.telvemex.doctor.R;
import com.telvemex.doctor.common.CCPAppManager;
import com.telvemex.doctor.common.utils.ToastUtil;
import com.telvemex.doctor.http.HttpCallback;
import com.telvemex.doctor.netserver.PatientServer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommitActivity extends Activity implements HttpCallback{

    private static final String TAG = "CommitActivity";

    public static final String ORDER_ID = "order_id";// 订单号
    public static final String DOC_ID = "doc_id";// 评价医生
    public static final String CONTENT = "content";// 评价内容
    public static final String STAR = "star";// 评价星级
    public static final String PAT_ID = "pat_id";// 评价用户

    /**
     * Shared by onParams and onSuccess to tie the request to its reply.
     */
    private final int SIGN_COMMENT = 0x72;
    private final String REQUEST_TAG_COMMENT = CommitActivity.class.getSimpleName()+"110";
    private String mOrderId;
    private String mDoc_id;
    private PatientServer mPatientServer;
    private String mContent="不错,态度很好";
    private String mStar="5";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commit);
        // getExtras returns null for an intent without extras, which makes the next line throw;
        // ORDER_ID and DOC_ID must be top-level extras, not nested under a bundle.
        Bundle bundle=getIntent().getExtras();
        mOrderId=bundle.getString(ORDER_ID);
        mDoc_id=bundle.getString(DOC_ID);
        mPatientServer = new PatientServer(this);
        RatingBar ratingBar_default = (RatingBar) findViewById(R.id.small_ratingbar);
        ratingBar_default.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                Toast.makeText(CommitActivity.this, "rating:" + String.valueOf(rating), Toast.LENGTH_LONG).show();
                // Truncated to a whole number, so 4.5 stars is sent as "4".
                mStar = String.valueOf((int) rating);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void finish() {
        super.finish();
        // Enter animation 0 means none for the activity being revealed, while this one fades out.
        overridePendingTransition(0, R.anim.six_common_fade_out);
    }

    @Override
    public Map<String, Object> onParams(int paramFlag) {
        // Unknown flags give an empty map; the patient id is fetched from the current client user
        // when the map is built.
        Map<String,Object> map = new HashMap<String, Object>();
        switch (paramFlag){
            case SIGN_COMMENT:
                map.put(ORDER_ID, mOrderId);
                map.put(DOC_ID, mDoc_id);
                map.put(CONTENT, mContent);
                map.put(STAR, mStar);
                map.put(PAT_ID, CCPAppManager.getClientUser().getUserId());
                break;
        }
        return map;
    }

    @Override
    public void onSuccess(Object result, int callBackFlag, boolean dataType) {
        if(result == null){
            return;
        }

        try {
            JSONObject response=new JSONObject(result.toString());
            // A reply that is not JSON or has no status key lands in the catch block and is only
            // printed.
            String status=response.getString("status");
            if (callBackFlag == SIGN_COMMENT){
                if(status.equals("1")){
                    ToastUtil.showMessage("评价成功!");
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Exception error, int callBackFlag) {
        // A network failure shows a toast, and the activity stays open.
        ToastUtil.showMessage("网络请求失败!");
    }

    @Override
    public String setToastMessage(int errorCode, int flag) {
        return null;
    }
}

/*
 * Shows a screen where a patient rates a doctor for an order. onCreate reads the order and doctor
 * ids from the nested DATA bundle that startAction packs, and the rating bar keeps mStar in step
 * with the chosen stars. onParams turns those fields, the comment text and the logged-in user's id
 * into the request map for SIGN_COMMENT, and onSuccess closes the screen once a reply for that
 * flag parses. The activity also closes itself when it is resumed a second time, and each call to
 * finish uses the fade transition set in the finish override.
 */
package com.telvemex.doctor.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telvemex.doctor.R;
import com.telvemex.doctor.base.BaseActivity;
import com.telvemex.doctor.common.CCPAppManager;
import com.telvemex.doctor.common.utils.ToastUtil;
import com.telvemex.doctor.common.utils.UtilLog;
import com.telvemex.doctor.http.HttpCallback;
import com.telvemex.doctor.netserver.PatientServer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommentActivity extends BaseActivity implements View.OnClickListener,HttpCallback{

    private static final String TAG = "CommitActivity";

    /**
     * Besides naming the entries read from the DATA bundle, these strings are the parameter names
     * onParams puts into the comment request.
     */
    public static final String ORDER_ID = "order_id";// 订单号
    public static final String DOC_ID = "doc_id";// 评价医生
    public static final String CONTENT = "content";// 评价内容
    public static final String STAR = "star";// 评价星级
    public static final String PAT_ID = "pat_id";// 评价用户
    public static final int TYPE_FROM_NEWS = 0x00;
    public static final int TYPE_FROM_STAR = 0x01;
    public static final int TYPE_FROM_PS = 0x02;

    /**
     * The same flag picks the parameter set in onParams and identifies the reply in onSuccess, so
     * both must use this value.
     */
    private final int SIGN_COMMENT = 0x72;
    private final String REQUEST_TAG_COMMENT = CommitActivity.class.getSimpleName()+"110";
    private String mOrderId;
    private String mDoc_id;
    private PatientServer mPatientServer;
    /**
     * Defaults sent if the user never touches the rating bar: fixed praise text and five stars.
     */
    private String mContent="不错,态度很好";
    private String mStar="5";


    /** 当前分享类型*/
    private int currentTypeFrom = -1;
    private String shareTitle;
    private String shareText;
    private String imageUrl;
    private String sixUrl ;
    private String topicId;
    //首次onResume标记，之后再回到本页面时关闭
    private boolean isInit = true;
    private Dialog postScalePicDialog;
    private String imagePath;
    public static final String SHARE_TITLE = "title";
    public static final String SHARE_TEXT = "text";
    public static final String SHARE_IMAGE_URL = "image_url";
    public static final String SHARE_TOPIC_ID = "topic_id";
    public static final String DATA = "data";
    public static final String FROM = "from";
    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs straight after onCreate, so the first call only clears the flag; any
        // later resume, such as coming back from another activity, closes the screen.
        if(!isInit){
            finish();
        }else{
            isInit = false;
        }
    }
    private ImageView ivClose;
    private Button btCommit;
    private RelativeLayout rlCommentLayout;
    private Bitmap mBitmap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        rlCommentLayout = (RelativeLayout) findViewById(R.id.rl_share_layout);
        rlCommentLayout.setOnClickListener(this);


        ivClose = (ImageView) findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btCommit = (Button) findViewById(R.id.bt_commit);
        // Like the close icon, the commit button only finishes the activity.
        btCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // getBundleExtra gives null when the intent has no DATA entry, and the next line would
        // then throw, so callers should launch through startAction.
        Bundle data = getIntent().getBundleExtra(DATA);
        mOrderId = data.getString(ORDER_ID);
        mDoc_id = data.getString(DOC_ID);
        mPatientServer = new PatientServer(this);
        RatingBar ratingBar_default = (RatingBar) findViewById(R.id.small_ratingbar);
        ratingBar_default.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                Toast.makeText(CommentActivity.this, "rating:" + String.valueOf(rating), Toast.LENGTH_LONG).show();
                // The float is truncated, so 3.5 stars becomes "3" and 0.5 becomes "0".
                mStar = String.valueOf((int) rating);
            }
        });

        UtilLog.e(TAG,"包名---"+getClass().getPackage().getName());
        UtilLog.e(TAG,"类名---"+getClass().getSimpleName());
    }


    @Override
    protected void onPause() {
        super.onPause();
        if(postScalePicDialog != null){
            postScalePicDialog.dismiss();
        }
    }
    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the fade animations apply to every close path: the buttons,
        // the second onResume and onSuccess.
        overridePendingTransition(R.anim.six_common_fade_out, R.anim.six_common_fade_in);

    }

    @Override
    public Map<String, Object> onParams(int paramFlag) {
        // Any flag other than SIGN_COMMENT yields an empty map; the patient id is read from the
        // current client user each time the map is built.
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
            String status=response.getString("status");
            if (callBackFlag == SIGN_COMMENT){
                // The screen closes for any parsed reply to SIGN_COMMENT, and only status "1" adds
                // the success toast; a reply that is not JSON or lacks status also closes the
                // screen, through the catch block.
                finish();
                if(status.equals("1")){
                    ToastUtil.showMessage("评价成功!");
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onFailure(Exception error, int callBackFlag) {
        // A failed request only shows a toast and leaves the screen open.
        ToastUtil.showMessage("网络请求失败!");
    }

    @Override
    public String setToastMessage(int errorCode, int flag) {
        return null;
    }

    /**
     * The caller's bundle travels nested under DATA and names the order and doctor rated under
     * ORDER_ID and DOC_ID. The from value goes under FROM and is expected to be one of the
     * TYPE_FROM_* constants.
     */
    public static void startAction(Context context, Bundle bundle, int from) {
        Intent intent  = new Intent(context, CommentActivity.class);
        intent.putExtra(FROM, from);
        intent.putExtra(DATA, bundle);
        context.startActivity(intent);
    }

    /**
     * Taps on rlCommentLayout, which registers this listener, land here and are ignored.
     */
    @Override
    public void onClick(View v) {
    }
}

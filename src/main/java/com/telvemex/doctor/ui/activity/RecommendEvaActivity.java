/*
 * Lists recommended evaluation forms in an XRecyclerView so the doctor can pick some and send them
 * back to the caller. DoctorServer is asked for the list with SIGN_GET_EVA_LIST, onParams adds the
 * doctor id, and onSuccess parses the reply into listData, which RecommendEvaAdapter shows.
 * isRefresh and isLoadMore record which loading indicator is open, so the reply or a failure can
 * close it. The Send text returns the selected ids and the loaded list, and tapping a row opens
 * that form's detail screen.
 */
package com.telvemex.doctor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.telvemex.doctor.R;
import com.telvemex.doctor.adapter.RecommendEvaAdapter;
import com.telvemex.doctor.common.CCPAppManager;
import com.telvemex.doctor.common.utils.LogUtil;
import com.telvemex.doctor.common.utils.ToastUtil;
import com.telvemex.doctor.common.utils.UtilLog;
import com.telvemex.doctor.model.Entity.RecommendVideoItem;
import com.telvemex.doctor.netserver.DoctorServer;
import com.telvemex.doctor.ui.ECSuperActivity;
import com.telvemex.doctor.ui.empty.EmptyLayout;
import com.telvemex.doctor.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendEvaActivity extends ECSuperActivity implements View.OnClickListener {

	private final int SIGN_GET_EVA_LIST = 0x0a;//推荐评估列表
	private final String REQUEST_TAG_GET_EVA_LIST = RecommendEvaActivity.class.getSimpleName() + "0";
	public static final String DOC_ID = "doc_id";
	public static final String TYPE = "type";

	private XRecyclerView mRecyclerView;
	private RecommendEvaAdapter mAdapter;

	/**
	 * Selection map taken from the adapter when Send is tapped; only its keys, the selected ids,
	 * are used.
	 */
	private HashMap<String,Integer> evaSelMap;
	private boolean isLoadMore;//加载更多
	private boolean isRefresh;
	private ArrayList<RecommendVideoItem> listData = new ArrayList<RecommendVideoItem>();
	/**
	 * Page marker; an empty value makes load-more end without a request. onParams puts no page
	 * into the request.
	 */
	private String page = "1";
	private EmptyLayout mErrorLayout;
	private DoctorServer mDoctorServer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTopBarView().setTopBarToStatus(1, R.drawable.arrow_left, -1,null, "发送", "评估表", null, this);
		getTopBarView().setBackgroundColor(getResources().getColor(R.color.titlegray));
		getTopBarView().getRightText().setTextColor(getResources().getColor(R.color.blue04));
		getTopBarView().getRightText().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				evaSelMap = mAdapter.getSelectForMap();
				// Ids are joined with commas in the map's iteration order and the trailing comma
				// is dropped, so keys 3 and 7 give 3,7. With nothing selected, a toast is shown
				// and the activity stays open.
				if(evaSelMap.keySet().size() > 0){
					//获取所有选中推荐的ID，以逗号分隔
					StringBuffer stringBuffer = new StringBuffer();
					Set<String> ids = evaSelMap.keySet();
					for(String id :ids){
						stringBuffer.append(id).append(",");
					}
					stringBuffer.deleteCharAt(stringBuffer.length()-1);
					Bundle bundle = new Bundle();
					bundle.putString("eval",stringBuffer.toString());
					// The whole loaded list goes back under list, next to the id string under
					// eval.
					bundle.putSerializable("list",listData);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					setResult(RESULT_OK,intent);
					finish();
				}else{
					ToastUtil.showMessage("你未选择推荐评估表~");
				}

			}
		});
		getTopBarView().getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initView();
		mDoctorServer = new DoctorServer(this);
		mDoctorServer.getRecommendEvaluation(REQUEST_TAG_GET_EVA_LIST,SIGN_GET_EVA_LIST);

	}

	public void initView(){

		// 初始化界面资源标示
		evaSelMap = new HashMap<String,Integer>();
		mRecyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setRefreshProgressStyle(22);
		mRecyclerView.setLaodingMoreProgressStyle(7);
		mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
		mRecyclerView.setLoadingMoreEnabled(false);//是否实现加载更多
		mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				// Refresh resets the page and sets isRefresh, so the reply replaces listData and
				// closes the refresh spinner.
				page = "1";
				isRefresh = true;
				mDoctorServer.getRecommendEvaluation(REQUEST_TAG_GET_EVA_LIST, SIGN_GET_EVA_LIST);
			}

			@Override
			public void onLoadMore() {
				isLoadMore = true;
				if(TextUtils.isEmpty(page)){
					// no more pages: just end the loading state
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							isLoadMore = false;
							mRecyclerView.loadMoreComplete();
						}
					}, 1000);
				} else {
					mDoctorServer.getRecommendEvaluation(REQUEST_TAG_GET_EVA_LIST, SIGN_GET_EVA_LIST);
				}
			}
		});
		mAdapter = new RecommendEvaAdapter(RecommendEvaActivity.this, listData);
		mAdapter.setOnItemClickListener(new RecommendEvaAdapter.OnRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(View view) {
				// Each row view carries its RecommendVideoItem as its tag; the detail screen is
				// opened with type 0.
				RecommendVideoItem eva = (RecommendVideoItem) view.getTag();
				startEvalutionDetailAction(eva.getId(),"0");
			}
		});
		mRecyclerView.setAdapter(mAdapter);
		mErrorLayout = (EmptyLayout) findViewById(R.id.error_layout);
		mErrorLayout.setmNodataType(8);
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				// A retry reloads the list as a refresh does, so its reply replaces the rows
				isRefresh = true;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mDoctorServer.getRecommendEvaluation(REQUEST_TAG_GET_EVA_LIST,SIGN_GET_EVA_LIST);
					}
				}, 1000);

			}
		});
	}

	public void startEvalutionDetailAction(String eva_id,String eva_type){
		Intent intent = new Intent(RecommendEvaActivity.this, EvalutionDetailActivity.class);
		intent.putExtra("eva_id",eva_id);
		intent.putExtra("eva_type", eva_type);
		startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_common_recyclerview;
	}

	@Override
	public Map<String, Object> onParams(int paramFlag) {
		Map<String, Object> map = new HashMap<String, Object>();
		switch (paramFlag){
			case SIGN_GET_EVA_LIST:
				map.put(DOC_ID,CCPAppManager.getClientUser().getUserId());
				break;
		}
		return map;
	}

	@Override
	public void onSuccess(Object result, int callBackFlag, boolean dataType) {
		JSONObject json;
		if (result != null) {
			try {
				json = new JSONObject(result.toString());
				String code = json.getString("status");
				if (callBackFlag == SIGN_GET_EVA_LIST) {
					// Status 0 means no data here. Any open spinner is closed and the empty layout
					// is shown, while listData keeps its rows.
					if (code.equals("0")) {
						if(isRefresh == true){
							isRefresh = false;
							mRecyclerView.refreshComplete();
						}
						if(isLoadMore == true){
							isLoadMore = false;
							mRecyclerView.loadMoreComplete();
						}
						mErrorLayout.setErrorType(EmptyLayout.NODATA);

					} else if (code.equals("1")) {
						JSONArray evaArr = json.getJSONArray("message");
						// Rows are parsed into a separate list first. A missing field throws
						// before listData is touched, so the rows already shown stay unchanged.
						ArrayList<RecommendVideoItem> evaList = new ArrayList<RecommendVideoItem>();
						for(int i=0;i<evaArr.length();i++){
							JSONObject obj = evaArr.getJSONObject(i);
							obj.toString();
							RecommendVideoItem evaItem = new RecommendVideoItem();
							evaItem.id = obj.getString("eva_id");
							evaItem.times = obj.getString("date");
							evaItem.title = obj.getString("title");
							evaList.add(evaItem);
						}
						// On refresh the old rows are dropped before the new ones are added;
						// otherwise the new rows are appended.
						if(isRefresh == true){
							isRefresh = false;
							mRecyclerView.refreshComplete();
							listData.clear();
						}
						listData.addAll(evaList);
						mAdapter.setData(listData);

						if(listData.size() == 0){
							mErrorLayout.setErrorType(EmptyLayout.NODATA);
						}else{
							mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
						}
					}

				}
			} catch (Exception e) {
				UtilLog.e("",e.toString());
			}
		}
	}

	@Override
	public void onFailure(Exception error, int callBackFlag) {
		LogUtil.e("onFailure");
		if(isRefresh == true){
			isRefresh = false;
			mRecyclerView.refreshComplete();
		}
		if(isLoadMore == true){
			isLoadMore = false;
			mRecyclerView.loadMoreComplete();
		}
		mErrorLayout.setErrorType(EmptyLayout.NODATA);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Handles taps forwarded from the top bar, which is given this activity as its
			// listener; only btn_back acts, by closing the screen.
			case R.id.btn_back:
				finish();
				break;
			default:
				break;
		}
	}
}

/*
 * Shows one doctor's profile, package prices and a paged list of patient comments, and lets the
 * patient follow or unfollow the doctor and start a purchase. onCreate reads the doctor id from
 * the intent, fires the profile and first comment-page requests, then builds the views. Each
 * request carries a SIGN_ flag; the same flag picks the request parameters in onParams and the
 * reply branch in onSuccess and onFailure. The page field ties comment requests and replies
 * together: onParams sends it, each reply replaces it with the server's next page, and an empty
 * value stops further load-more requests. Tapping a price row stores the package type and opens
 * BuyPopDialog, whose item click starts BuyActitvity.
 */
package com.telvemex.doctor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.animation.BaseAnimatorSet;
import com.telvemex.doctor.R;
import com.telvemex.doctor.adapter.CommentAdapter;
import com.telvemex.doctor.common.CCPAppManager;
import com.telvemex.doctor.common.extra.BuyPopDialog;
import com.telvemex.doctor.common.utils.BitmapsUtils;
import com.telvemex.doctor.common.utils.LogUtil;
import com.telvemex.doctor.common.utils.ToastUtil;
import com.telvemex.doctor.common.utils.UtilLog;
import com.telvemex.doctor.common.view.RecycleViewDivider;
import com.telvemex.doctor.model.Entity.Comment;
import com.telvemex.doctor.model.Entity.DoctorItem;
import com.telvemex.doctor.netserver.HomeServer;
import com.telvemex.doctor.netserver.PatientServer;
import com.telvemex.doctor.ui.ECSuperActivity;
import com.telvemex.doctor.ui.chatting.view.CircleImageView;
import com.telvemex.doctor.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoctorDetailActivity extends ECSuperActivity implements
		View.OnClickListener {

	/**
	 * Keys of the parameter map built in onParams; DOCTOR_ID is also the intent extra that
	 * onCreate reads the doctor id from.
	 */
	public static final String PAT_ID = "pat_id";
	public static final String DOCTOR_ID = "doc_id";
	public static final String PAGE = "page";

	private HomeServer mHomeServer;
	private PatientServer mPatientServer;

	private String doctor_id;

	/**
	 * Flags sent with each request and switched on in onParams and onSuccess, so every value must
	 * be distinct.
	 */
	private final int SIGN_GET_DOCTOR_INFO = 0x6e;
	private final int SIGN_GET_DOCTOR_EVALUATION = 0x6f;
	private final int SIGN_GET_DOCTOR_ATTENTION = 0x70;
	private final int SIGN_GET_IS_BUY = 0x71;
	private final int SIGN_GET_DOCTOR_CANCEL_ATTENTION = 0x72;

	/**
	 * Tag is the class name followed by the flag in decimal, e.g. 0x6e gives
	 * "DoctorDetailActivity110".
	 */
	private final String REQUEST_TAG_GET_DOCTOR_INFO = DoctorDetailActivity.class
			.getSimpleName() + SIGN_GET_DOCTOR_INFO;
	private final String REQUEST_TAG_GET_DOCTOR_EVALUATION = DoctorDetailActivity.class
			.getSimpleName() + SIGN_GET_DOCTOR_EVALUATION;
	private final String REQUEST_TAG_GET_DOCTOR_ATTENTION = DoctorDetailActivity.class
			.getSimpleName() + SIGN_GET_DOCTOR_ATTENTION;
	private final String REQUEST_TAG_GET_IS_BUY = DoctorDetailActivity.class
			.getSimpleName() + SIGN_GET_IS_BUY;
	private final String REQUEST_TAG_GET_CANCEL_ATTENTION = DoctorDetailActivity.class
			.getSimpleName() + SIGN_GET_DOCTOR_CANCEL_ATTENTION;

	private CircleImageView ivHead;
	private Button ibFollow;

	private TextView tvName;
	private TextView tvHos;
	private TextView tvPos;
	private TextView tvDepartment;
	private TextView tvGoodat;

	private TextView tvPrice1;
	private TextView tvPrice2;
	private TextView tvPrice3;

	private XRecyclerView mRecyclerView;
	private CommentAdapter mAdapter;

	private ArrayList<Comment> listData;
	private String title;

	private int refreshTime = 0;
	private int times = 0;

	/**
	 * Comment page to request next: "1" restarts from the first page, each reply overwrites it
	 * with the server's "page" value stripped of whitespace, and an empty value means onLoadMore
	 * sends nothing.
	 */
	private String page = "1";

	/**
	 * Mark which pull started the pending comment request, so onSuccess knows whether to clear the
	 * list first and which indicator to stop.
	 */
	private boolean isRefresh = false;
	private boolean isLoadMore = false;

	private BaseAnimatorSet bas_in;
	private BaseAnimatorSet bas_out;

	/**
	 * Price text of the package picked in showSharePopDialog, forwarded to BuyActitvity as
	 * "package".
	 */
	private String mSelPrice;

	public String mDocName;
	public String mAvator;

	/**
	 * Filled from the profile reply, or "0/次" when the server sent "null"; they stay null until
	 * that reply arrives.
	 */
	public String mPriceOnce;
	public String mPriceWeek;
	public String mPriceMonth;

	/**
	 * Package type set by onClick (1 once, 2 week, 3 month), -1 until a row is tapped, forwarded
	 * as "order_type".
	 */
	public int mSelType = -1;

	/**
	 * Follow state, set from the profile reply's code and by the follow or unfollow replies; it
	 * picks which request the follow button sends.
	 */
	public boolean isAttention = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTopBarView().setTopBarToStatus(1, R.drawable.arrow_left, -1, null,
				null, getString(R.string.str_doctor_detail), null, this);
		getTopBarView().setBackgroundColor(
				getResources().getColor(R.color.titlegray));
		// getExtras() returns null when the starting intent has no extras, so callers must put
		// DOCTOR_ID.
		doctor_id = this.getIntent().getExtras().getString(DOCTOR_ID);
		mHomeServer = new HomeServer(this);
		mHomeServer.getDoctorInfo(REQUEST_TAG_GET_DOCTOR_INFO,
				SIGN_GET_DOCTOR_INFO);
		mHomeServer.getDoctorevaluation(REQUEST_TAG_GET_DOCTOR_EVALUATION,
				SIGN_GET_DOCTOR_EVALUATION);
		mPatientServer = new PatientServer(this);
		initView();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_doctor_detail;
	}

	/**
	 * 初始化视图
	 */
	public void initView() {
		mRecyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(OrientationHelper.VERTICAL);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.addItemDecoration(new RecycleViewDivider(this,
				LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(
						R.color.divide_gray_color)));
		mRecyclerView.setRefreshProgressStyle(22);
		mRecyclerView.setLaodingMoreProgressStyle(7);
		mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);

		// Inflated against the content root only for its layout params (not attached), then added
		// as a recycler header so it scrolls together with the comments.
		View header = LayoutInflater.from(this).inflate(
				R.layout.doctor_detail_header,
				(ViewGroup) findViewById(android.R.id.content), false);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 0);
		header.setLayoutParams(lp);
		header.setPadding(0, 0, 0, 0);
		// The three price rows go to this activity's onClick, which maps them to package types 1,
		// 2 and 3.
		LinearLayout llOne = (LinearLayout) header.findViewById(R.id.ll_one);
		llOne.setOnClickListener(this);
		LinearLayout llweek = (LinearLayout) header.findViewById(R.id.ll_week);
		llweek.setOnClickListener(this);
		LinearLayout llmonth = (LinearLayout) header
				.findViewById(R.id.ll_month);
		llmonth.setOnClickListener(this);

		mRecyclerView.addHeaderView(header);
		ivHead = (CircleImageView) header.findViewById(R.id.iv_head);
		ivHead.setImageResource(R.drawable.luffy);

		ibFollow = (Button) header.findViewById(R.id.ib_doctor_follow);
		ibFollow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isAttention changes only when a reply arrives, so a second tap before then sends
				// the same request again.
				if (isAttention) {
					mPatientServer.cancelAttention(
							REQUEST_TAG_GET_CANCEL_ATTENTION,
							SIGN_GET_DOCTOR_CANCEL_ATTENTION);
				} else {
					mHomeServer.attentionDoctor(
							REQUEST_TAG_GET_DOCTOR_ATTENTION,
							SIGN_GET_DOCTOR_ATTENTION);
				}

			}
		});

		tvName = (TextView) header.findViewById(R.id.tv_name);
		tvHos = (TextView) header.findViewById(R.id.tv_hos);
		tvPos = (TextView) header.findViewById(R.id.tv_pos);
		tvDepartment = (TextView) header.findViewById(R.id.tv_department);
		tvGoodat = (TextView) header.findViewById(R.id.tv_good_at);

		tvPrice1 = (TextView) header.findViewById(R.id.tv_price_1);
		tvPrice2 = (TextView) header.findViewById(R.id.tv_price_2);
		tvPrice3 = (TextView) header.findViewById(R.id.tv_price_3);

		mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

			@Override
			public void onRefresh() {
				// Resetting page before the request makes onParams ask for the first page;
				// isRefresh tells onSuccess to drop the old comments.
				page = "1";
				isRefresh = true;
				mHomeServer.getDoctorevaluation(
						REQUEST_TAG_GET_DOCTOR_EVALUATION,
						SIGN_GET_DOCTOR_EVALUATION);
			}

			@Override
			public void onLoadMore() {
				isLoadMore = true;
				// An empty page means the last reply gave no next page: no request is sent and the
				// load-more indicator is just closed after one second.
				if (TextUtils.isEmpty(page)) {
					new Handler().postDelayed(new Runnable() {
						public void run() {
							isLoadMore = false;
							mRecyclerView.loadMoreComplete();
						}
					}, 1 * 1000);
				} else {
					mHomeServer.getDoctorevaluation(
							REQUEST_TAG_GET_DOCTOR_EVALUATION,
							SIGN_GET_DOCTOR_EVALUATION);
				}

			}
		});

		// listData is the list onSuccess appends to and hands to the adapter with setData.
		listData = new ArrayList<Comment>();
		mAdapter = new CommentAdapter(listData);
		mRecyclerView.setAdapter(mAdapter);
	}

	private void showSharePopDialog(final int type) {

		// Only types 1 to 3 set a price; any other value leaves mSelPrice as it was.
		switch (type) {
		case 1:
			mSelPrice = mPriceOnce;
			break;
		case 2:
			mSelPrice = mPriceWeek;
			break;
		case 3:
			mSelPrice = mPriceMonth;
			break;
		}
		final BuyPopDialog dialog = new BuyPopDialog(this, type, mSelPrice,
				mDocName);
		dialog.showAnim(bas_in).show();
		// The tapped position is ignored; any item opens BuyActitvity with the doctor id, chosen
		// price, name, package type and avatar.
		dialog.setShareItemClick(new BuyPopDialog.ShareItemClick() {

			@Override
			public void itemClick(int position) {
				Intent intent = new Intent(DoctorDetailActivity.this,
						BuyActitvity.class);
				intent.putExtra("doc_id", doctor_id);
				intent.putExtra("package", mSelPrice);
				intent.putExtra("doc_name", mDocName);
				
				//订单类型
				intent.putExtra("order_type", mSelType);
				
				intent.putExtra("avator", mAvator);
				
				startActivity(intent);
			}
		});

	}

	@Override
	public Map<String, Object> onParams(int paramFlag) {
		// Every known flag sends the doctor id and the logged-in user's id, and the comment
		// request adds the current page; an unknown flag gives an empty map.
		Map<String, Object> map = new HashMap<String, Object>();
		switch (paramFlag) {
		case SIGN_GET_DOCTOR_INFO:
			map.put(DoctorDetailActivity.DOCTOR_ID, doctor_id);
			map.put(DoctorDetailActivity.PAT_ID, CCPAppManager.getClientUser()
					.getUserId());
			break;
		case SIGN_GET_DOCTOR_EVALUATION:
			map.put(DoctorDetailActivity.DOCTOR_ID, doctor_id);
			map.put(DoctorDetailActivity.PAT_ID, CCPAppManager.getClientUser()
					.getUserId());
			map.put(DoctorDetailActivity.PAGE, page);
			break;
		case SIGN_GET_DOCTOR_ATTENTION:
			map.put(DoctorDetailActivity.DOCTOR_ID, doctor_id);
			map.put(DoctorDetailActivity.PAT_ID, CCPAppManager.getClientUser()
					.getUserId());
			break;
		case SIGN_GET_IS_BUY:
			map.put(DoctorDetailActivity.DOCTOR_ID, doctor_id);
			map.put(DoctorDetailActivity.PAT_ID, CCPAppManager.getClientUser()
					.getUserId());
			break;
		case SIGN_GET_DOCTOR_CANCEL_ATTENTION:
			map.put(DoctorDetailActivity.DOCTOR_ID, doctor_id);
			map.put(DoctorDetailActivity.PAT_ID, CCPAppManager.getClientUser()
					.getUserId());
			break;
		}

		return map;
	}

	@Override
	public void onSuccess(Object result, int callBackFlag, boolean dataType) {
		super.onSuccess(result, callBackFlag, dataType);

		// A null result is ignored; a parse error or missing key lands in the catch, which logs it
		// and hands the same flag to onFailure.
		if (result != null) {

			try {
				JSONObject json = new JSONObject(result.toString());

				String status = json.getString("status");

				if (callBackFlag == SIGN_GET_DOCTOR_EVALUATION) {
					// Status "0" is passed to onFailure so the refresh or load-more indicator
					// still stops.
					if (status.equals("0")) {
						LogUtil.e("status->0");
						onFailure(null, callBackFlag);
					} else if (status.equals("1")) {

						JSONArray commentArr = json.getJSONArray("message");

						ArrayList<Comment> commentsList = new ArrayList<Comment>();

						for (int i = 0; i < commentArr.length(); i++) {
							JSONObject obj = commentArr.getJSONObject(i);

							Comment commentItem = new Comment();

							commentItem.id = obj.getString("id");
							commentItem.tel = obj.getString("tel");
							commentItem.sex = obj.getString("sex");
							commentItem.date = obj.getString("date");
							commentItem.star = obj.getString("star");
							commentItem.content = obj.getString("content");

							commentsList.add(commentItem);
						}

						// The next page number comes from the reply with all whitespace removed,
						// e.g. " 2 " becomes "2", which the next onLoadMore sends.
						page = json.getString("page");
						page = page.replaceAll("\\s*", "");
						// Clearing both the adapter data and listData before appending leaves only
						// the new first page in the list.
						if (isRefresh) {
							mAdapter.clearData();// clean list data!
							listData.clear();
							isRefresh = false;
							mRecyclerView.refreshComplete();
						}
						// An empty page is announced by a toast and ends a pending load-more.
						if (commentsList.size() == 0) {
							ToastUtil.showMessage("没有更多数据了");
							if (isLoadMore) {
								mRecyclerView.loadMoreComplete();
							}

						}

						if (commentsList.size() > 0) {
							listData.addAll(commentsList);
						}

						// Both branches close load-more the same way, whether or not another page
						// exists.
						if (isLoadMore) {
							if (TextUtils.isEmpty(page)) {
								isLoadMore = false;
								mRecyclerView.loadMoreComplete();
							} else {
								isLoadMore = false;
								mRecyclerView.loadMoreComplete();
							}
						}
						// The adapter is refreshed after every successful comment reply, including
						// empty ones.
						mAdapter.setData(listData);
					}
				} else if (callBackFlag == SIGN_GET_DOCTOR_INFO) {

					if (status.equals("0")) {
						LogUtil.e("status->0");
					} else if (status.equals("1")) {

						String code = json.getString("code");
						// Code "1" means already followed and "0" not followed; any other value
						// leaves the button and isAttention unchanged.
						if (code.equals("1")) {
							isAttention = true;
							ibFollow.setText("已关联");
						}
						if (code.equals("0")) {
							isAttention = false;
							ibFollow.setText("+关联");
						}

						JSONArray doctorArr = json.getJSONArray("message");

						ArrayList<DoctorItem> doctorList = new ArrayList<DoctorItem>();

						// Each entry overwrites the header views and stored prices, so with
						// several entries the last one is shown.
						for (int i = 0; i < doctorArr.length(); i++) {

							JSONObject obj = doctorArr.getJSONObject(i);

							DoctorItem doctorItem = new DoctorItem();

							doctorItem.id = obj.getString("id");
							doctorItem.name = obj.getString("name");
							doctorItem.goodat = obj.getString("good_at");
							doctorItem.avator = obj.getString("avator");
							doctorItem.hospital = obj.getString("hospital");
							doctorItem.position = obj.getString("position");
							doctorItem.department = obj.getString("department");
							doctorItem.one_time = obj.getString("one_time");
							doctorItem.one_week = obj.getString("one_week");
							doctorItem.one_month = obj.getString("one_month");

							BitmapsUtils.getInstance().display(ivHead,
									doctorItem.avator);

							mAvator = doctorItem.avator;
							
							mDocName = doctorItem.name;
							tvName.setText(mDocName);
							tvHos.setText(doctorItem.hospital);
							tvPos.setText(doctorItem.position);
							tvDepartment.setText(doctorItem.department);
							tvGoodat.setText(doctorItem.goodat);

							// Whitespace is stripped before comparing with the literal "null" the
							// server sends for a missing price, e.g. " null " becomes "null",
							// giving an empty label and a stored "0/次".
							doctorItem.one_time = doctorItem.one_time
									.replaceAll("\\s*", "");
							doctorItem.one_week = doctorItem.one_week
									.replaceAll("\\s*", "");
							doctorItem.one_month = doctorItem.one_month
									.replaceAll("\\s*", "");

							if (doctorItem.one_time.equals("null")) {
								tvPrice1.setText("");
								mPriceOnce = "0/次";
							} else {
								tvPrice1.setText(doctorItem.one_time);
								mPriceOnce = doctorItem.one_time;
							}
							if (doctorItem.one_week.equals("null")) {
								tvPrice2.setText("");
								mPriceWeek = "0/次";
							} else {
								tvPrice2.setText(doctorItem.one_week);
								mPriceWeek = doctorItem.one_week;
							}
							if (doctorItem.one_month.equals("null")) {
								tvPrice3.setText("");
								mPriceMonth = "0/次";
							} else {
								tvPrice3.setText(doctorItem.one_month);
								mPriceMonth = doctorItem.one_month;
							}
							doctorList.add(doctorItem);
						}
					}
				} else if (callBackFlag == SIGN_GET_DOCTOR_ATTENTION) {
					// Following counts as done only on status "1"; the unfollow branch below
					// resets the state whatever the status.
					if (json.getString("status").equals("1")) {
						isAttention = true;
						ibFollow.setText("已关联");
					}
				} else if (callBackFlag == SIGN_GET_DOCTOR_CANCEL_ATTENTION) {
					ibFollow.setText("+关联");
					isAttention = false;
				} else if (callBackFlag == SIGN_GET_IS_BUY) {
					// Status "0" on the purchase check means the user has already bought a
					// package.
					if (status.equals("0")) {
						ToastUtil.showMessage("你已经购买");
					}
				}

			} catch (Exception e) {
				UtilLog.e("", e.toString());
				onFailure(e, callBackFlag);
			}
		}
	}

	@Override
	public void onFailure(Exception error, int callBackFlag) {
		super.onFailure(error, callBackFlag);
		// A comment page that did not come still ends the refresh or load-more, so the user can
		// pull again. A failed refresh stays pending: page is "1" again, so the next reply
		// replaces the comments.
		if (callBackFlag == SIGN_GET_DOCTOR_EVALUATION) {
			if (isRefresh) {
				mRecyclerView.refreshComplete();
			}
			if (isLoadMore) {
				isLoadMore = false;
				mRecyclerView.loadMoreComplete();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Handles the top bar buttons and the three price rows of the header.
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.text_right:
			ToastUtil.showMessage("right");
			break;
		case R.id.ll_one:
			mSelType = 1;
			showSharePopDialog(mSelType);
			break;
		case R.id.ll_week:
			mSelType = 2;
			showSharePopDialog(mSelType);
			break;
		case R.id.ll_month:
			mSelType = 3;
			showSharePopDialog(mSelType);
			break;
		default:
			break;
		}
	}
}

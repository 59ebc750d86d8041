/*
 * Shows one category of evaluations as a paged list with pull-to-refresh and load-more, and opens
 * the detail screen when a row is tapped. Every request goes through
 * DoctorServer.docGetAllEvaluation with the same flag. onParams answers that flag with the
 * category in mKind and the current page string. onSuccess parses the reply, appends rows to
 * listData and replaces page with the value the server returns. The isRefresh and isLoadMore
 * flags, set before a request, tell onSuccess and onFailure which spinner to end and whether old
 * rows must be cleared first.
 */
package com.telvemex.doctor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telvemex.doctor.R;
import com.telvemex.doctor.adapter.EvaluationAdapter;
import com.telvemex.doctor.common.utils.LogUtil;
import com.telvemex.doctor.common.utils.ToastUtil;
import com.telvemex.doctor.common.utils.UtilLog;
import com.telvemex.doctor.http.HttpCallback;
import com.telvemex.doctor.model.Entity.EvaluationItem;
import com.telvemex.doctor.netserver.DoctorServer;
import com.telvemex.doctor.ui.activity.EvalutionDetailActivity;
import com.telvemex.doctor.ui.empty.EmptyLayout;
import com.telvemex.doctor.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EvaluationFragment extends Fragment implements HttpCallback {

	private static final String PAGE = "page";
	private static final String CATEGORY = "category";

	/**
	 * Request flag passed with every list request and matched in both onParams and onSuccess, so
	 * all list requests share one parameter set and one reply branch.
	 */
	private final int SIGN_GET_EVALUATION_LIST = 10;
	private final String REQUEST_TAG_GET_EVALUATION_LIST = EvaluationFragment.class
			.getSimpleName() + "0";
	private ListView listview;
	private ArrayList<EvaluationItem> listData;
	private EvaluationAdapter mAdapter;
	/**
	 * Page to request next, kept as a string: "1" at start and on refresh, then whatever the last
	 * reply's "page" held, with whitespace removed; an empty value makes onLoadMore skip the
	 * request.
	 */
	private String page = "1";
	private DoctorServer mDoctorServer;
	/**
	 * Stays "0" unless a constructor, getInstance or the arguments read in onCreate replace it.
	 */
	private String mKind = "0";
	private XRecyclerView mRecyclerView;
	private EmptyLayout mErrorLayout;
	// 加载Flag
	private boolean isLoadMore;
	// 刷新Flag
	private boolean isRefresh;

	public EvaluationFragment() {
		super();
		listData = new ArrayList<EvaluationItem>();

	}

	/**
	 * Stores the kind in the arguments the same way getInstance does, so onCreate reads the same
	 * category back.
	 */
	public EvaluationFragment(int kind) {
		super();
		listData = new ArrayList<EvaluationItem>();
		mKind = String.valueOf(kind);
		Bundle args = new Bundle();
		args.putString(CATEGORY, mKind);
		setArguments(args);
	}

	/**
	 * The kind string becomes the "category" parameter of every request. It is kept in the
	 * arguments, so a fragment the system recreates asks for the same category.
	 */
	public static EvaluationFragment getInstance(String title, String kind) {
		EvaluationFragment sf = new EvaluationFragment();
		sf.mKind = kind;
		Bundle args = new Bundle();
		args.putString(CATEGORY, kind);
		sf.setArguments(args);
		return sf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// The default keeps the current mKind when the arguments have no category key.
			mKind = getArguments().getString(CATEGORY, mKind);
		}
	}

	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and the first page requested only once per fragment instance; when
		// the view is created again, the cached view is reused and no new request is sent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.evaluation_fragment, null);
			// Both flags false makes the first reply take the plain initial-load path in
			// onSuccess.
			isLoadMore = false;
			isRefresh = false;
			page = "1";
			mDoctorServer = new DoctorServer(this);
			mDoctorServer
					.docGetAllEvaluation(REQUEST_TAG_GET_EVALUATION_LIST, SIGN_GET_EVALUATION_LIST);

		}
		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		// Runs on every call, so a reused view gets a new adapter built over the same listData and
		// keeps its rows.
		initResView(rootView);// 自fragment适配

		return rootView;
	}

	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
			onInvisible();
		}
	}

	protected void onVisible() {
		lazyLoad();
	}

	protected void lazyLoad() {
		if (mDoctorServer != null)
			;
	}

	protected void onInvisible() {
	}

	public void initResView(View v) {
		mRecyclerView = (XRecyclerView) v.findViewById(R.id.recyclerview);
		LinearLayoutManager layoutManager = new LinearLayoutManager(
				getContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setRefreshProgressStyle(22);
		mRecyclerView.setLaodingMoreProgressStyle(7);
		mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
		mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

			@Override
			public void onRefresh() {
				// Restarting at "1" with isRefresh set makes onSuccess clear the old rows before
				// adding the new first page.
				page = "1";
				isRefresh = true;
				mDoctorServer
						.docGetAllEvaluation(REQUEST_TAG_GET_EVALUATION_LIST, SIGN_GET_EVALUATION_LIST);
			}

			@Override
			public void onLoadMore() {
				isLoadMore = true;
				// An empty page means the last reply gave no next page, so the spinner is just
				// closed after one second and no request is sent.
				if (TextUtils.isEmpty(page)) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							isLoadMore = false;
							mRecyclerView.loadMoreComplete();
						}
					}, 1000);
				} else {
					mDoctorServer
							.docGetAllEvaluation(REQUEST_TAG_GET_EVALUATION_LIST,
									SIGN_GET_EVALUATION_LIST);
				}
			}
		});
		mAdapter = new EvaluationAdapter(listData);
		mAdapter.setOnItemClickListener(new EvaluationAdapter.OnRecyclerViewItemClickListener() {

			@Override
			public void onItemClick(View view) {
				// 点击获取OBJECT数据
				EvaluationItem item = (EvaluationItem) view.getTag();
				startEvalutionDetailAction(item.getEvaluation_id(), "0");

			}
		});

		mRecyclerView.setAdapter(mAdapter);
		mErrorLayout = (EmptyLayout) v.findViewById(R.id.error_layout);
		mErrorLayout.setmNodataType(8);
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the loading state at once and sends the request one second later, with
				// whatever page and flags are current.
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mDoctorServer.docGetAllEvaluation(
								REQUEST_TAG_GET_EVALUATION_LIST,
								SIGN_GET_EVALUATION_LIST);
					}
				}, 1000);
			}
		});
	}

	public void startEvalutionDetailAction(String eva_id, String type) {
		Intent intent = new Intent(getActivity(), EvalutionDetailActivity.class);
		intent.putExtra("eva_id", eva_id);
		intent.putExtra("eva_type", type);
		startActivity(intent);
	}

	@Override
	public Map<String, Object> onParams(int paramFlag) {
		// An unknown flag gets an empty map.
		Map<String, Object> map = new HashMap<String, Object>();
		switch (paramFlag) {
			case SIGN_GET_EVALUATION_LIST:
				map.put(CATEGORY, mKind);
				map.put(PAGE, page);
				break;
		}

		return map;
	}

	@Override
	public void onSuccess(Object result, int callBackFlag, boolean dataType) {
		if (result != null) {
			try {
				JSONObject json = new JSONObject(result.toString());
				// Only status "0" (no data) and "1" (rows in "message") are handled; any other
				// status leaves lists, spinners and flags unchanged.
				String code = json.getString("status");
				switch (callBackFlag) {
					case SIGN_GET_EVALUATION_LIST:
						// With no data, a refresh ends its spinner and shows the no-data layout, a
						// load-more keeps the rows and hides the layout, and an initial load shows
						// no-data.
						if (code.equals("0")) {
							if (isRefresh) {
								isRefresh = false;
								mRecyclerView.refreshComplete();
								mErrorLayout.setErrorType(EmptyLayout.NODATA);
							} else if (isLoadMore) {
								isLoadMore = false;
								mRecyclerView.loadMoreComplete();
								mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
							} else {
								mErrorLayout.setErrorType(EmptyLayout.NODATA);
							}
						} else if (code.equals("1")) {
							// Each entry needs "date", "title" and "eva_id"; a missing key throws,
							// the catch below logs it, and no rows from that reply are added.
							JSONArray evaluationArr = json.getJSONArray("message");

							ArrayList<EvaluationItem> evaluationList = new ArrayList<EvaluationItem>();
							for (int i = 0; i < evaluationArr.length(); i++) {
								JSONObject obj = evaluationArr.getJSONObject(i);

								EvaluationItem evaluationItem = new EvaluationItem();
								evaluationItem.evalutaion_date = obj.getString("date");
								evaluationItem.evalutaion_title = obj.getString("title");
								evaluationItem.evaluation_id = obj.getString("eva_id");
								evaluationList.add(evaluationItem);

							}
							// The regex strips all whitespace, so " 2 " becomes "2", and a blank
							// value becomes "", which ends paging in onLoadMore.
							page = json.getString("page");
							page = page.replaceAll("\\s*", "");

							// Clearing before appending makes a refreshed first page replace the
							// list instead of adding to it.
							if (isRefresh) {
								mAdapter.clearData();
								listData.clear();
								isRefresh = false;
								mRecyclerView.refreshComplete();
							}
							if (evaluationList.size() == 0) {
								// The toast reads "no more data".
								ToastUtil.showMessage("没有更多数据了");
								if (isLoadMore) {
									isLoadMore = false;
									mRecyclerView.loadMoreComplete();
								}
							}
							if (evaluationList.size() > 0) {
								listData.addAll(evaluationList);
							}
							// Any load-more still pending is ended here, whether or not a next
							// page remains.
							if (isLoadMore) {
								if (TextUtils.isEmpty(page)) {
									isLoadMore = false;
									mRecyclerView.loadMoreComplete();
								} else {
									isLoadMore = false;
									mRecyclerView.loadMoreComplete();
								}
							}
							// The adapter always gets the whole list, and the empty layout is
							// shown only when the list is still empty.
							mAdapter.setData(listData);
							if (listData.size() == 0) {
								mErrorLayout.setErrorType(EmptyLayout.NODATA);
							} else {
								mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
							}
						}
						break;
				}
			} catch (Exception e) {
				// Any parse error is only logged; spinners and flags are left as they were.
				UtilLog.e("", e.toString());
			}
		}
	}

	@Override
	public void onFailure(Exception error, int callBackFlag) {
		LogUtil.e("onFailure");
		// Both spinners end so the next pull or scroll can start a new request. A failed refresh
		// stays pending: page is "1" again, so the next reply replaces the rows.
		if (isRefresh) {
			mRecyclerView.refreshComplete();
		}
		if (isLoadMore) {
			mRecyclerView.loadMoreComplete();
			isLoadMore = false;
		}
		mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
	}

	@Override
	public String setToastMessage(int type, int flag) {
		// Returning null supplies no custom toast text for any type or flag.
		return null;
	}

	private class SyncQureyStarList implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			s.toString();
		}
	}
}

/*
 * Builds a home tab that sends three server requests when its activity is created (banner images,
 * recommended doctors and consultations) and fills a scrolling banner, a horizontal RecyclerView
 * and a list from the replies. Each request carries its own tag and integer flag. onParams builds
 * parameters per flag, and onSuccess uses the flag to choose which JSON parser runs. Parsed lists
 * go to the adapters made in initAdapterData. Their item clicks and the fragment's own click
 * handler open detail, list, chat and notice screens, passing string extras.
 */
package com.telvemex.doctor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.banner.anim.select.ZoomInEnter;
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.NormalListDialog;
import com.telvemex.doctor.R;
import com.telvemex.doctor.adapter.HomeTmpAdapter;
import com.telvemex.doctor.adapter.RecommendAdapter;
import com.telvemex.doctor.common.banner.SimpleImageBanner;
import com.telvemex.doctor.common.dialog.BannerDialog;
import com.telvemex.doctor.common.utils.DataProvider;
import com.telvemex.doctor.common.utils.T;
import com.telvemex.doctor.common.utils.UtilLog;
import com.telvemex.doctor.common.utils.ViewFindUtils;
import com.telvemex.doctor.common.view.MyListView;
import com.telvemex.doctor.common.view.PullDownElasticImp;
import com.telvemex.doctor.common.view.PullDownScrollView;
import com.telvemex.doctor.model.Entity.BannerItem;
import com.telvemex.doctor.model.Entity.Consulting;
import com.telvemex.doctor.model.Entity.DoctorItem;
import com.telvemex.doctor.netserver.HomeServer;
import com.telvemex.doctor.ui.TabFragment;
import com.telvemex.doctor.ui.activity.CommitActivity;
import com.telvemex.doctor.ui.activity.DoctorDetailActivity;
import com.telvemex.doctor.ui.activity.DoctorKindsListActivity;
import com.telvemex.doctor.ui.activity.DoctorListActivity;
import com.telvemex.doctor.ui.activity.NoticeActivity;
import com.telvemex.doctor.ui.activity.TmpChatActivity;
import com.telvemex.doctor.ui.activity.UserGuideActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends TabFragment implements View.OnClickListener, PullDownScrollView.RefreshListener {

    /**
     * The activity's window root. The two horizontal lists and the banner are looked up from it
     * rather than through the fragment's own findViewById.
     */
    private View decorView;
    private MyListView tempListView;
    private RecyclerView recommendListView;
    private TextView tvMore;
    private SimpleImageBanner mBanner;
    private PullDownScrollView mPullDownScrollView;
    private ImageView ivStar, ivNotice;

    private RecommendAdapter mRecommendAdapter;
    private HomeTmpAdapter mHomeTmpAdapter;

    /**
     * These flags route responses in onSuccess and select parameters in onParams, so they must
     * stay distinct.
     */
    private final int SIGN_BANNER = 10;
    private final int SIGN_RECOMMEND_DOCTOR = 11;
    private final int SIGN_CONSULTING = 12;

    /**
     * Each tag is the class's simple name with an index appended, e.g. "HomeFragment" + 0 gives
     * "HomeFragment0", so each of the three requests gets a distinct tag.
     */
    private final String REQUEST_TAG_BANNER = HomeFragment.class.getSimpleName() + 0;
    private final String REQUEST_TAG_RECOMMEND_DOCTOR = HomeFragment.class.getSimpleName() + 1;
    private final String REQUEST_TAG_CONSUTING = HomeFragment.class.getSimpleName() + 2;


    /**
     * Parameter key that onParams adds only for the consultation request.
     */
    private final String PAT_ID = "pat_id";

    /**
     * Empty lists handed to the adapters in initAdapterData. onSuccess builds fresh lists and
     * passes them to the adapters' setData instead of filling these fields.
     */
    private ArrayList<Consulting> mConsultingList = new ArrayList<>();
    private ArrayList<DoctorItem> mRecommendDoctorList = new ArrayList<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPullDownScrollView = (PullDownScrollView) findViewById(R.id.refresh_root);
        // The pull-down view calls this fragment's onRefresh when the user pulls down.
        mPullDownScrollView.setRefreshListener(this);
        mPullDownScrollView.setPullDownElastic(new PullDownElasticImp(getActivity()));
        decorView = getActivity().getWindow().getDecorView();

        tvMore = (TextView) findViewById(R.id.tv_more);
        tvMore.setOnClickListener(this);

        ivStar = (ImageView) findViewById(R.id.iv_star_msg);
        ivNotice = (ImageView) findViewById(R.id.iv_notice);
        ivNotice.setOnClickListener(this);

        // The four category tiles share onClick, which maps them to categories "0" to "3".
        RelativeLayout rlKind1 = (RelativeLayout) findViewById(R.id.rl_kind_1);
        rlKind1.setOnClickListener(this);
        RelativeLayout rlKind2 = (RelativeLayout) findViewById(R.id.rl_kind_2);
        rlKind2.setOnClickListener(this);
        RelativeLayout rlKind3 = (RelativeLayout) findViewById(R.id.rl_kind_3);
        rlKind3.setOnClickListener(this);
        RelativeLayout rlKind4 = (RelativeLayout) findViewById(R.id.rl_kind_4);
        rlKind4.setOnClickListener(this);

        tempListView = (MyListView) decorView.findViewById(R.id.horizontalListView1);
        // Turned off so the list does not take focus inside the pull-down scroll container.
        tempListView.setFocusable(false);

        recommendListView = (RecyclerView) decorView.findViewById(R.id.horizontalListView2);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        // Horizontal orientation makes the recommended doctors scroll sideways instead of
        // stacking.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recommendListView.setLayoutManager(manager);


        // Requests go out here, before the banner view and adapters are assigned. onSuccess uses
        // mBanner and both adapters, so they must be set before any reply is handled.
        mHomeServer = new HomeServer(this);
        mHomeServer.getBanner(REQUEST_TAG_BANNER, SIGN_BANNER);
        mBanner = ViewFindUtils.find(decorView, R.id.sib_anim);

        mHomeServer.getRecommendDoctor(REQUEST_TAG_RECOMMEND_DOCTOR, SIGN_RECOMMEND_DOCTOR);
        mHomeServer.getConsulting(REQUEST_TAG_CONSUTING, SIGN_CONSULTING);


        // The adapters start with the empty lists and are refilled through setData when replies
        // arrive.
        initAdapterData();
    }


    private HomeServer mHomeServer;

    /**
     * Binds each list to its adapter along with the listener that opens the matching screen for a
     * tapped item.
     */
    public void initAdapterData() {
        mRecommendAdapter = new RecommendAdapter(getContext(), mRecommendDoctorList, doctorItemListener);
        recommendListView.setAdapter(mRecommendAdapter);
        mHomeTmpAdapter = new HomeTmpAdapter(getContext(), mConsultingList, consultingItemListener);
        tempListView.setAdapter(mHomeTmpAdapter);
    }

    private boolean isRefresh = false;

    @Override
    protected void onTabFragmentClick() {

    }

    @Override
    protected void onReleaseTabUI() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    public void onGroupFragmentVisible(boolean visible) {
        if (visible && isVisible() && !isRefresh) {
        }
    }

    /**
     * Called with the parsed items of a banner reply. It sets them as the source, starts
     * auto-scrolling with the ZoomInEnter select animation and installs the item click handler.
     */
    private void setBanner(ArrayList<BannerItem> list) {
        //set data
        mBanner.setSelectAnimClass(ZoomInEnter.class)
                .setSource(list)
                .startScroll();

        mBanner.setOnItemClickL(new BaseBanner.OnItemClickL() {
            @Override
            public void onItemClick(int position) {
                // A tap only shows a short toast with the item index, e.g. "position:2" for the
                // third image.
                T.showShort(getContext(), "position:" + position);
            }
        });
    }

    @Override
    public Map<String, Object> onParams(int paramFlag) {
        // Only the consultation flag adds a parameter, pat_id = "8". The banner and doctor flags,
        // and any other value, get an empty map.
        Map<String, Object> map = new HashMap<>();
        switch (paramFlag) {
            case SIGN_CONSULTING: {
                map.put(PAT_ID, "8");
                break;
            }
        }
        return map;
    }

    @Override
    public void onSuccess(Object result, int callBackFlag, boolean dataType) {
        super.onSuccess(result, callBackFlag, dataType);
        // A null result is ignored. Otherwise its text is parsed as a JSON object whose "status"
        // string decides what happens.
        if (result != null) {
            try {
                // Invalid JSON or any missing key ("status", "message" or an item field) throws
                // inside the try and is only logged. Lists are handed on only after a whole loop
                // finishes, so a bad item leaves the views unchanged.
                JSONObject json = new JSONObject(result.toString());
                String code = json.getString("status");
                if (callBackFlag == SIGN_BANNER) {
                    // Status "0", and any status other than "1", does nothing. Only "1" reads the
                    // "message" array.
                    if (code.equals("0")) {
                    } else if (code.equals("1")) {
                        JSONArray bannerArr = json.getJSONArray("message");
                        ArrayList<BannerItem> bannerList = new ArrayList<BannerItem>();
                        BannerItem bannerItem;
                        JSONObject obj;
                        // Every element must have img_url and title. A two-element array yields
                        // two BannerItems in the same order.
                        for (int i = 0; i < bannerArr.length(); i++) {
                            obj = bannerArr.getJSONObject(i);
                            bannerItem = new BannerItem();
                            bannerItem.img_Url = obj.getString("img_url");
                            bannerItem.title = obj.getString("title");
                            bannerList.add(bannerItem);
                        }
                        setBanner(bannerList);
                    }
                } else if (callBackFlag == SIGN_RECOMMEND_DOCTOR) {
                    if (code.equals("0")) {
                    } else if (code.equals("1")) {
                        JSONArray doctorArr = json.getJSONArray("message");
                        ArrayList<DoctorItem> doctorList = new ArrayList<DoctorItem>();
                        DoctorItem doctorItem;
                        JSONObject obj;
                        // Each doctor entry needs all six keys. getString throws on a missing one,
                        // which drops the whole reply.
                        for (int i = 0; i < doctorArr.length(); i++) {
                            obj = doctorArr.getJSONObject(i);
                            doctorItem = new DoctorItem();
                            doctorItem.id = obj.getString("id");
                            doctorItem.name = obj.getString("name");
                            doctorItem.category = obj.getString("category");
                            doctorItem.avator = obj.getString("avator");
                            doctorItem.hospital = obj.getString("hospital");
                            doctorItem.position = obj.getString("position");
                            doctorList.add(doctorItem);
                        }
                        mRecommendAdapter.setData(doctorList);
                    }
                } else if (callBackFlag == SIGN_CONSULTING) {
                    // The condition is true only when status is "1".
                    if (!code.equals("0") && code.equals("1")) {
                        JSONArray consultingArr = json.getJSONArray("message");
                        ArrayList<Consulting> consultingList = new ArrayList<>();
                        Consulting consulting;
                        JSONObject obj;
                        for (int i = 0; i < consultingArr.length(); i++) {
                            obj = consultingArr.getJSONObject(i);
                            consulting = new Consulting();
                            consulting.id = obj.getString("id");
                            consulting.title = obj.getString("title");
                            consulting.question = obj.getString("question");
                            consulting.describe = obj.getString("describe");
                            consulting.chat = obj.getString("chat");
                            consulting.category = obj.getString("category");
                            consulting.modify_date = obj.getString("modify_date");
                            consultingList.add(consulting);
                        }
                        mHomeTmpAdapter.setData(consultingList);
                    }
                }
            } catch (Exception e) {
                // The exception is logged with an empty tag and does not reach the caller.
                UtilLog.e("", e.toString());
            }
        }
    }

    @Override
    public void onFailure(Exception error, int callBackFlag) {
        super.onFailure(error, callBackFlag);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Expects each clicked view's tag to hold its DoctorItem. That item's id opens the doctor
     * detail screen, and a tag of another type throws ClassCastException.
     */
    private View.OnClickListener doctorItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DoctorItem entity = (DoctorItem) v.getTag();
            startDoctorDetailAction(entity.getId());
        }
    };

    /**
     * Same pattern for consultations: the Consulting in the view's tag supplies the id for the
     * chat screen.
     */
    private View.OnClickListener consultingItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Consulting entity = (Consulting) v.getTag();
            startTmpChatAction(entity.getId());
        }
    };


    /**
     * isSimpleImageBanner true表示在开始时候点击了SimpleImageBanner
     * false 从userGuideActivity过来的点击事件
     *
     * @param isSimpleImageBanner
     */
    private void showSelectDialog(final boolean isSimpleImageBanner) {

        ArrayList<String> itemList = new ArrayList<>();
        for (Class<?> c : DataProvider.transformers) {
            itemList.add(c.getSimpleName());
        }

        String[] contents = new String[itemList.size()];
        final NormalListDialog dialog = new NormalListDialog(getContext(), itemList.toArray(contents));
        dialog.title("Select Transformer")
                .cornerRadius(2).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isSimpleImageBanner) {
                    new BannerDialog(getContext()).transformerClass(DataProvider.transformers[position]).show();
                } else {
                    Intent intent = new Intent(getContext(), UserGuideActivity.class);
                    intent.putExtra("isFromBannerHome", true);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Each case breaks after its block, so a tap opens one screen at most. Unknown ids fall
        // through and do nothing.
        switch (v.getId()) {
            case R.id.iv_notice: {
                // Hides the star indicator before opening the notice screen.
                ivStar.setVisibility(View.GONE);
                startActivity(new Intent(getActivity(), NoticeActivity.class));
            }
            break;
            case R.id.tv_more: {
                startActivity(new Intent(getActivity(), DoctorKindsListActivity.class));
            }
            break;
            // Tiles 1 to 4 pass categories "0" to "3", e.g. rl_kind_3 sends "2".
            case R.id.rl_kind_1: {
                startDoctorListAction("0");
            }
            break;
            case R.id.rl_kind_2: {
                startDoctorListAction("1");
            }
            break;
            case R.id.rl_kind_3: {
                startDoctorListAction("2");
            }
            break;
            case R.id.rl_kind_4: {
                startDoctorListAction("3");
            }
            break;
        }
    }

    /**
     * 跳到填写症状界面
     *
     * @param category 专科分类
     */
    public void startCommentAction(String category) {
        Intent intent = new Intent(getActivity(), CommitActivity.class);
        intent.putExtra("category", category);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.es_snack_in, 0);
    }

    /**
     * 跳到医生名单列表
     *
     * @param category 专科分类
     */
    public void startDoctorListAction(String category) {
        Intent intent = new Intent(getActivity(), DoctorListActivity.class);
        // The category string travels under the "category" extra.
        intent.putExtra("category", category);
        getActivity().startActivity(intent);
    }

    /**
     * 跳到医生详情界面
     *
     * @param doctor_id 医生ID
     */
    public void startDoctorDetailAction(String doctor_id) {
        Intent intent = new Intent(getActivity(), DoctorDetailActivity.class);
        // The doctor id goes under the "doc_id" key, while startTmpChatAction uses "id".
        intent.putExtra("doc_id", doctor_id);
        getActivity().startActivity(intent);
    }

    /**
     * 跳到图文会诊界面
     *
     * @param id 会诊ID
     */
    public void startTmpChatAction(String id) {
        Intent intent = new Intent(getActivity(), TmpChatActivity.class);
        intent.putExtra("id", id);
        getActivity().startActivity(intent);
    }

    @Override
    public void onRefresh(PullDownScrollView view) {
        // Ends the pull-down animation 1000 ms later, on the thread that called onRefresh. No
        // request is sent again here.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mPullDownScrollView.finishRefresh("");
            }
        }, 1000);
    }
}

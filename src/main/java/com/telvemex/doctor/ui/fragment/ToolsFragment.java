/*
 * Shows the doctor's tool menu as a list built from a tools-configuration reply and opens the
 * screen or request each tool needs. lazyLoad asks the server once mDoctorServer exists. onSuccess
 * rebuilds itemList with a header row, divider rows and one row per tool, saves a copy to the disk
 * cache in the background and gives the list to the adapter. When a request fails, CacheTask reads
 * the last saved list under the same key and passes it through executeOnLoadDataSuccess.
 * onItemClick dispatches on each tool's type, and the assistant call returns through the same
 * onSuccess under its own flag.
 */
package com.telvemex.doctor.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.telvemex.doctor.R;
import com.telvemex.doctor.adapter.ToolsAdapter;
import com.telvemex.doctor.app.CacheManager;
import com.telvemex.doctor.common.CCPAppManager;
import com.telvemex.doctor.common.dialog.LoadingDialog;
import com.telvemex.doctor.common.utils.TDevice;
import com.telvemex.doctor.common.utils.ToastUtil;
import com.telvemex.doctor.model.Entity.CenterItem;
import com.telvemex.doctor.model.Entity.ListEntity;
import com.telvemex.doctor.netserver.DoctorServer;
import com.telvemex.doctor.ui.TabFragment;
import com.telvemex.doctor.ui.activity.EvalutionDetailActivity;
import com.telvemex.doctor.ui.activity.JointDoctorActivity;
import com.telvemex.doctor.ui.activity.QuickReplayActivity;
import com.telvemex.doctor.ui.activity.ShowCardWebView;
import com.telvemex.doctor.ui.settings.SettingPersionInfoActivity;

import java.io.InputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ToolsFragment extends TabFragment implements View.OnClickListener, ToolsAdapter.OnItemClickListener {


    /**
     * Flags that tell onParams and onSuccess which request a callback belongs to: the tool
     * configuration or the assistant call.
     */
    private static final int SIGN_TOOLS_CONF = 1;
    private static final int SIGN_CALL_ASSISTANT = 2;
    private static final String TAG = "ToolsFragment";
    private static final String REQUEST_TOOLS_CONF = "tools_conf";
    private static final String REQUEST_CALL_ASSISTANT = "F2";
    private ListView listView;
    private ToolsAdapter toolsAdapter;
    private DoctorServer mDoctorServer;
    private final String TYPE = "type";
    private final String DOC_ID = "doc_id";

    private ArrayList<CenterItem> itemList = new ArrayList<CenterItem>();
    private LoadingDialog dialog;
    /**
     * Any message posted here closes the loading dialog if it is showing; the message content is
     * not read.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    };

    /**
     * With mCurrentPage at 0, getCacheKey joins this prefix, an underscore and the page, giving
     * "toollist__0".
     */
    private static final String CACHE_KEY_PREFIX = "toollist_";

    /**
     * Holds the running cache read so that a new read can cancel the previous one.
     */
    private AsyncTask<String, Void, ListEntity<CenterItem>> mCacheTask;
    /**
     * 获取缓存数据的KEY
     *
     * @return
     */
    protected String getCacheKeyPrefix() {
        return CACHE_KEY_PREFIX;
    }

    /**
     * 返回当前请求的cache key
     *
     * @return
     */
    private String getCacheKey() {
        return new StringBuilder(getCacheKeyPrefix()).append("_").append(mCurrentPage).toString();
    }

    /**
     * Page index used in the cache key and in the cache rules of isReadCacheData; 0 is the first
     * page.
     */
    protected int mCurrentPage = 0;
    /**
     * 请求数据
     */
    protected void requestData(boolean isRefresh) {
        // Serves data from the cache when isReadCacheData allows it; otherwise it calls
        // sendRequestData, whose body here is empty.
        String key = getCacheKey();
        if (isReadCacheData(isRefresh)) {
            readCacheData(key);
        } else {
            sendRequestData();
        }
    }
    /**
     * 发送请求数据
     */
    protected void sendRequestData() {
    }
    /**
     * 读取缓存数据
     *
     * @param cacheKey
     */
    private void readCacheData(String cacheKey) {
        // Any earlier read is cancelled first; a cancelled AsyncTask skips onPostExecute, so an
        // older read cannot overwrite the adapter after a newer one starts.
        cancelReadCacheTask();
        mCacheTask = new CacheTask(getActivity()).execute(cacheKey);
    }

    /**
     * 取消读取缓存工作
     */
    private void cancelReadCacheTask() {
        if (mCacheTask != null) {
            mCacheTask.cancel(true);
            mCacheTask = null;
        }
    }
    /**
     * 判断缓存数据是否可读
     *
     * @param isRefresh
     * @return
     */
    protected boolean isReadCacheData(boolean isRefresh) {
        String key = getCacheKey();

        // The cache is read when offline, on page 0 when a cache exists and this is not a refresh,
        // and on later pages when a cache exists and isCacheDataFailure is false. For example,
        // online on page 0 with a cache present and isRefresh true gives false, so the network is
        // used.
        return !TDevice.hasInternet()
                || (CacheManager.isExistDataCache(getActivity(), key) && !isRefresh && mCurrentPage == 0)
                || (CacheManager.isExistDataCache(getActivity(), key)
                && !CacheManager.isCacheDataFailure(getActivity(), key) && mCurrentPage != 0);
    }

    /**
     * 执行加载数据成功
     *
     * @param data
     */
    protected void executeOnLoadDataSuccess(List<CenterItem> data) {
        // A null list becomes an empty one, so the adapter is cleared rather than given null.
        if (data == null) {
            data = new ArrayList<CenterItem>();
        }
        toolsAdapter.setData(data);
    }
    /**
     * 完成刷新
     */
    protected void executeOnLoadFinish() {
    }

    /**
     * 执行加载数据错误
     */
    protected void executeOnLoadDataError(String error) {
        if (mCurrentPage == 0 && !CacheManager.isExistDataCache(getActivity(), getCacheKey()))
        { }
    }
    /**
     * 解析数据
     *
     * @param is
     * @return
     * @throws Exception
     */
    protected ListEntity<CenterItem> parseList(InputStream is) throws Exception {
        return null;
    }
    /**
     * 读取缓存数据
     *
     * @param seri
     */
    protected ListEntity<CenterItem> readList(final Serializable seri) {
        // 缓存的是 onSuccess 里保存的 ArrayList<CenterItem>
        return new ListEntity<CenterItem>() {
            @Override
            public List<CenterItem> getList() {
                return (List<CenterItem>) seri;
            }
        };
    }
    protected void onTabFragmentClick() {
    }

    protected void onReleaseTabUI() {
    }

    protected void lazyLoad() {
        // Skips the request while mDoctorServer is still null, that is, before onActivityCreated
        // has created it.
        if(mDoctorServer !=null){
            mDoctorServer.getToolsConf(REQUEST_TOOLS_CONF,SIGN_TOOLS_CONF,"");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tools_fragment_layout;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mDoctorServer = new DoctorServer(this);
        initView();
    }
    private void initView() {
        listView = (ListView)findViewById(R.id.item_listview);
        listView.setDividerHeight(0);
        toolsAdapter = new ToolsAdapter(getContext(), itemList, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showMessage("s");
            }
        });
        listView.setAdapter(toolsAdapter);
        // Row taps come back to onItemClick.
        toolsAdapter.setmItemClickListener(this);
    }
    @Override
    public Map<String, Object> onParams(int paramFlag) {
        // SIGN_TOOLS_CONF sends doc_id plus a fixed type value, SIGN_CALL_ASSISTANT sends doc_id
        // only, and any other flag gets an empty map.
        Map<String, Object> mapParams = new HashMap<String, Object>();
        switch (paramFlag) {
            case SIGN_TOOLS_CONF:
                mapParams.put(DOC_ID,CCPAppManager.getClientUser().getUserId());
                mapParams.put(TYPE,"5uql");
                break;
            case SIGN_CALL_ASSISTANT:
                mapParams.put(DOC_ID,CCPAppManager.getClientUser().getUserId());
                break;
        }
        return mapParams;
    }
    @Override
    public void onFailure(Exception error, int callBackFlag) {
        super.onFailure(error, callBackFlag);
        // After a failed request, the last saved tool list is shown from the cache under the
        // current key; with no cache entry, CacheTask reports an error instead.
        readCacheData(getCacheKey());
    }

    @Override
    public void onSuccess(Object result, int callBackFlag, boolean dataType) {
        super.onSuccess(result, callBackFlag, dataType);
        if (result != null) {
            switch (callBackFlag) {
                case SIGN_TOOLS_CONF:
                    try {
                        // The list is rebuilt from scratch: a header row (item type 0), one
                        // divider (type 2) before the first tool, then each tool (type 1) followed
                        // by a divider. Three tools give 1 + 1 + 3 × 2 = 8 rows, and an empty
                        // array leaves only the header.
                        itemList.clear();
                        CenterItem headerItem = new CenterItem();
                        headerItem.item_type = 0;
                        itemList.add(headerItem);

                        JSONObject json = new JSONObject(result.toString());
                        JSONArray jsonArr = json.getJSONArray("message");
                        for(int i =0;i<jsonArr.length();i++){

                            if(i==0){
                                CenterItem line_1 = new CenterItem();
                                line_1.item_type = 2;
                                itemList.add(line_1);
                            }


                            JSONObject obj = jsonArr.getJSONObject(i);
                            CenterItem item = new CenterItem();
                            item.setIcon(obj.getString("icon"));
                            item.setTitle(obj.getString("title"));
                            item.setType(obj.getString("type"));
                            item.setUrl(obj.getString("url"));
                            // deepshareUrl is optional, while icon, title, type and url are
                            // required; a missing required field throws, which skips both the
                            // cache save and setData.
                            if(obj.has("deepshareUrl")){
                                item.setDeepshareurl(obj.getString("deepshareUrl"));
                             }
                            item.item_type = 1;
                            itemList.add(item);

                            CenterItem line_2 = new CenterItem();
                            line_2.item_type = 2;
                            itemList.add(line_2);
                        }
                        //保存缓存
                        new SaveCacheTask(getActivity(), new ArrayList<CenterItem>(itemList), getCacheKey()).execute();
                        // The copy handed to SaveCacheTask just above keeps the background save
                        // independent of later clears of itemList, the list the adapter is given
                        // here.
                        toolsAdapter.setData(itemList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SIGN_CALL_ASSISTANT:
                    try {
                        JSONObject json = new JSONObject(result.toString());

                        String status = json.getString("status");
                        // Status "1" shows a success dialog and "0" shows the server's message;
                        // any other status, or a parse error, shows nothing.
                        if(status.equals("1")){
                            new SweetAlertDialog(getContext(),SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText("呼叫助理医生")
                                    .setContentText("呼叫成功")
                                    .setConfirmText("确定")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                        }
                                    }).show();
                        }else if(status.equals("0")){
                            String message = json.getString("message");
                            new SweetAlertDialog(getContext()).setTitleText("提示").setContentText(message).show();
                        }
                    } catch (Exception e) {

                    }
                    break;
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // btn_left hides the keyboard and closes the screen, text_right opens the personal-info
        // settings, and other ids are ignored.
        switch (v.getId()) {
            case R.id.btn_left:
                hideSoftKeyboard();
                finish();
                break;
            case R.id.text_right:
                startActivity(new Intent(getActivity(), SettingPersionInfoActivity.class));
                break;
            default:
                break;
        }
    }

    //评价详情
    public void startEvalutionDetailAction(String eva_id,String type) {
        Intent intent = new Intent(getActivity(), EvalutionDetailActivity.class);
        intent.putExtra("eva_id",eva_id);
        intent.putExtra("eva_type",type);
        startActivity(intent);
    }

    //名片管理
    public void startShowCardAction(String card_url,String type) {
        Intent intent = new Intent(getActivity(), ShowCardWebView.class);
        intent.putExtra("card_url",card_url);
        intent.putExtra("type",type);
        startActivity(intent);
    }


    @Override
    public void onItemClick(CenterItem entity) {
        // Dispatches on the tool's type string. "0" opens the card page, whose URL is the item's
        // url with the user id appended. "1" opens the doctor referral screen when the title
        // contains the referral phrase, and the quick-reply settings otherwise. "2" sends the
        // assistant call, which is answered in onSuccess, and other types do nothing.
        if(entity.getType().equals("0")){
            // 名片管理
            startShowCardAction(entity.getUrl()+CCPAppManager.getClientUser().getUserId(),"type_show_card");
        }else if(entity.getType().equals("1")){
            if(entity.getTitle().contains("为病人推荐医生")){
                // 邀请分享医生
                startActivity(new Intent(getContext(),JointDoctorActivity.class));
            }else{
                // 快速回复用语设置
                startActivity(new Intent(getContext(),QuickReplayActivity.class));
            }

        }else if(entity.getType().equals("2")){
            // 呼叫助理医生
            mDoctorServer.callAssistant(REQUEST_CALL_ASSISTANT,SIGN_CALL_ASSISTANT,"");
        }
    }

    /**
     * Backup data
     */
    private class SaveCacheTask extends AsyncTask<Void, Void, Void> {
        /**
         * Held weakly so the pending task does not keep the activity alive; if the activity has
         * been collected, get() returns null and saveObject receives that null.
         */
        private final WeakReference<Context> mContext;
        private final Serializable seri;
        private final String key;
        private SaveCacheTask(Context context, Serializable seri, String key) {
            mContext = new WeakReference<Context>(context);
            this.seri = seri;
            this.key = key;
        }
        @Override
        protected Void doInBackground(Void... params) {
            CacheManager.saveObject(mContext.get(), seri, key);
            return null;
        }
    }

    /**
     * Read data from cache
     */
    private class CacheTask extends AsyncTask<String, Void, ListEntity<CenterItem>> {
        private final WeakReference<Context> mContext;
        private CacheTask(Context context) {
            mContext = new WeakReference<Context>(context);
        }

        @Override
        protected ListEntity<CenterItem> doInBackground(String... params) {
            // params[0] is the cache key from readCacheData; a missing object makes the result
            // null, which onPostExecute reports as a load error.
            Serializable seri = CacheManager.readObject(mContext.get(), params[0]);
            if (seri == null) {
                return null;
            } else {
                return readList(seri);
            }
        }

        @Override
        protected void onPostExecute(ListEntity<CenterItem> list) {
            super.onPostExecute(list);
            if (list != null) {
                // Runs on the UI thread, so the adapter is updated there; executeOnLoadFinish runs
                // for both outcomes.
                executeOnLoadDataSuccess(list.getList());
            } else {
                executeOnLoadDataError(null);
            }
            executeOnLoadFinish();
        }
    }

}

/*
 * Runs one conversation with a patient. onResume registers as a message observer, marks the
 * session read and loads its stored messages into ChattingAdapter; onChanged repeats the last two
 * steps for this session, and onPause unregisters. Sending goes through sendMessage, which checks
 * the order end time and the SDK connection, hands a text message to the SDK, and stores it once
 * the SDK reports success. Quick replies and recommendations come back through onActivityResult,
 * and each chosen recommendation becomes its own message.
 */
package com.telvemex.doctor.ui.chatting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvemex.doctor.R;
import com.telvemex.doctor.common.utils.ToastUtil;
import com.telvemex.doctor.model.Entity.RecommendVideoItem;
import com.telvemex.doctor.storage.IMessageSqlManager;
import com.telvemex.doctor.storage.OnMessageChange;
import com.telvemex.doctor.ui.ECSuperActivity;
import com.telvemex.doctor.ui.SDKCoreHelper;
import com.telvemex.doctor.ui.activity.QuickReplayActivity;
import com.telvemex.doctor.ui.activity.RecommendEvaActivity;
import com.telvemex.doctor.ui.activity.RecommendVideoActivity;
import com.telvemex.doctor.ui.chatting.holder.BaseHolder;
import com.telvemex.doctor.ui.chatting.holder.SystemViewHolder;
import com.telvemex.doctor.ui.chatting.model.ChattingRowType;
import com.telvemex.doctor.ui.chatting.model.IChattingRow;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 与患者的聊天界面: 显示本地保存的会话消息, 通过IM SDK发送文字; 订单结束后
 * (order_end_time 毫秒数, "0" 为不限) 不能再发送。可插入快捷回复, 给患者推荐康复视频和评估表。
 */
public class ChattingActivity extends ECSuperActivity implements View.OnClickListener, OnMessageChange {

    /**
     * Request codes that onActivityResult uses to tell the three picker screens apart.
     */
    private static final int REQUEST_QUICK_REPLAY = 0x31;
    private static final int REQUEST_RECOMMEND_VIDEO = 0x32;
    private static final int REQUEST_RECOMMEND_EVA = 0x33;

    /** 会话ID, 与咨询列表 (ConsutlStartViewHolder) 的写法一致 */
    private String mSessionId;
    /**
     * Order end time in milliseconds; 0 means the chat never closes.
     */
    private long mEndTime;
    private EditText mContentEt;
    private ChattingAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The recipient is prefixed to form the session ID. That ID is both the SDK send target
        // and the key for the local message table.
        mSessionId = "YOUR_APP_ID#" + intent.getStringExtra("recipients");
        try {
            // A missing extra (parseLong of null) or a non-number throws NumberFormatException and
            // becomes 0, which is the same as unlimited.
            mEndTime = Long.parseLong(intent.getStringExtra("order_end_time"));
        } catch (NumberFormatException e) {
            mEndTime = 0;
        }
        getTopBarView().setTopBarToStatus(1, R.drawable.arrow_left, -1, intent.getStringExtra("contact_user"), this);

        mAdapter = new ChattingAdapter(this);
        ((ListView) findViewById(R.id.chatting_history_lv)).setAdapter(mAdapter);
        mContentEt = (EditText) findViewById(R.id.chatting_content_et);
        findViewById(R.id.chatting_send_btn).setOnClickListener(this);
        findViewById(R.id.chatting_quick_replay).setOnClickListener(this);
        findViewById(R.id.chatting_recommend_video).setOnClickListener(this);
        findViewById(R.id.chatting_recommend_eva).setOnClickListener(this);
        // The closed state is checked here only for the layout. A chat that ends while the screen
        // is open keeps its input bar, but sendMessage checks again on every send.
        if (isClosed()) {
            findViewById(R.id.chatting_closed_tv).setVisibility(View.VISIBLE);
            findViewById(R.id.chatting_input_ll).setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chatting;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means changes arrive only while the screen
        // is in front; the reload below catches up on anything missed meanwhile.
        IMessageSqlManager.registerMsgObserver(this);
        IMessageSqlManager.setSessionRead(mSessionId);
        mAdapter.setData(IMessageSqlManager.queryMessages(mSessionId));
    }

    @Override
    protected void onPause() {
        super.onPause();
        IMessageSqlManager.unregisterMsgObserver(this);
    }

    /**
     * 本会话有新消息: 界面开着即为已读
     */
    @Override
    public void onChanged(String sessionId) {
        // Changes to other sessions are ignored.
        if (mSessionId.equals(sessionId)) {
            IMessageSqlManager.setSessionRead(mSessionId);
            mAdapter.setData(IMessageSqlManager.queryMessages(mSessionId));
        }
    }

    private boolean isClosed() {
        // Example: with mEndTime 1000, a clock of 1001 is closed and 1000 is still open.
        return mEndTime != 0 && System.currentTimeMillis() > mEndTime;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.chatting_send_btn:
                String text = mContentEt.getText().toString();
                if (TextUtils.isEmpty(text.trim())) {
                    ToastUtil.showMessage(getString(R.string.chat_empty_message));
                } else if (sendMessage(text, null)) {
                    mContentEt.setText("");
                }
                break;
            case R.id.chatting_quick_replay:
                startActivityForResult(new Intent(this, QuickReplayActivity.class), REQUEST_QUICK_REPLAY);
                break;
            case R.id.chatting_recommend_video:
                startActivityForResult(new Intent(this, RecommendVideoActivity.class), REQUEST_RECOMMEND_VIDEO);
                break;
            case R.id.chatting_recommend_eva:
                startActivityForResult(new Intent(this, RecommendEvaActivity.class), REQUEST_RECOMMEND_EVA);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no data, changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_QUICK_REPLAY) {
            // The quick reply replaces the typed text and the cursor moves to its end; it is not
            // sent.
            mContentEt.setText(data.getStringExtra("replay_text"));
            mContentEt.setSelection(mContentEt.getText().length());
        } else if (requestCode == REQUEST_RECOMMEND_VIDEO) {
            // "vide" and "eval" carry the chosen IDs and "list" carries the items shown in the
            // picker; both pickers are read with the same item type.
            sendRecommend(data.getStringExtra("vide"), data.getSerializableExtra("list"), R.string.chat_video_message, "video_id=");
        } else if (requestCode == REQUEST_RECOMMEND_EVA) {
            sendRecommend(data.getStringExtra("eval"), data.getSerializableExtra("list"), R.string.chat_eva_message, "eva_id=");
        }
    }

    /**
     * 选中的每一项 (ids 逗号分隔, 在 list 里找) 发一条消息, 附带它的ID
     */
    @SuppressWarnings("unchecked")
    private void sendRecommend(String ids, Object list, int format, String key) {
        // Copied into an ArrayList so that remove works, since Arrays.asList alone is fixed-size
        // and would throw. Example: ids "3,5" with items 3, 5, 7 send two messages, for 3 and 5,
        // in list order. An ID chosen once is sent at most once, even if the list holds it twice.
        List<String> chosen = new ArrayList<String>(Arrays.asList(ids.split(",")));
        for (RecommendVideoItem item : (ArrayList<RecommendVideoItem>) list) {
            if (chosen.remove(item.getId())) {
                // The title fills the format string to make the body, and the key plus ID, for
                // example "video_id=3", goes in the user data. The return value is ignored, so a
                // closed chat shows one toast per chosen item.
                sendMessage(getString(format, item.title), key + item.getId());
            }
        }
    }

    /**
     * 发送一条文字消息; 发送成功后存入消息表, 会话记为已读
     * @return 是否已交给SDK发送
     */
    private boolean sendMessage(String text, String userData) {
        ECChatManager manager = SDKCoreHelper.getECChatManager();
        if (isClosed()) {
            ToastUtil.showMessage(getString(R.string.chat_order_closed));
            return false;
        }
        if (manager == null) {
            ToastUtil.showMessage(getString(R.string.chat_not_connected));
            return false;
        }
        ECMessage message = new ECMessage(ECMessage.Type.TXT, ECMessage.Direction.SEND);
        message.setTo(mSessionId);
        message.setBody(text);
        message.setUserData(userData);
        manager.sendMessage(message, new ECChatManager.OnSendMessageListener() {
            @Override
            public void onSendMessageComplete(ECError error, ECMessage msg) {
                // Only code 200 counts as sent. Otherwise a toast is shown and nothing is stored.
                if (error.errorCode != 200) {
                    ToastUtil.showMessage(getString(R.string.chat_send_failed));
                    return;
                }
                // The stored row uses the sender, body, type and time from the message the SDK
                // returns. The adapter is not refreshed here; only onResume or onChanged reload
                // it.
                IMessageSqlManager.insertMessage(mSessionId, msg.getFrom(), msg.getBody(), msg.getType().ordinal(), false, msg.getMsgTime());
                IMessageSqlManager.setSessionRead(mSessionId);
            }
        });
        // True means the message was handed to the SDK, not that it was delivered; the result
        // arrives later in the listener.
        return true;
    }

    /**
     * 消息列表: 每种行 (ChattingRowType) 由一个 IChattingRow 生成
     */
    private static class ChattingAdapter extends BaseAdapter {

        private final Context mContext;
        /**
         * One row builder per ChattingRowType, indexed by the type's ID, so the IDs must run from
         * 0 to the type count minus one.
         */
        private final IChattingRow[] mRows = new IChattingRow[ChattingRowType.values().length];
        private List<ECMessage> mMessages = new ArrayList<ECMessage>();

        ChattingAdapter(Context context) {
            mContext = context;
            for (ChattingRowType type : ChattingRowType.values()) {
                // Only the two TRANSMIT types get the outgoing layout; every other type uses the
                // incoming one.
                boolean transmit = type == ChattingRowType.DESCRIPTION_ROW_TRANSMIT || type == ChattingRowType.LOCATION_ROW_TRANSMIT;
                mRows[type.getId()] = new TextRow(type.getId(), !transmit);
            }
        }

        void setData(List<ECMessage> messages) {
            // The given list is kept, not copied, and the ListView redraws from it at once.
            mMessages = messages;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mMessages.size();
        }

        @Override
        public ECMessage getItem(int position) {
            return mMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // The ListView keeps recycled views per type, so this count must cover every value
            // getItemViewType can return.
            return mRows.length;
        }

        @Override
        public int getItemViewType(int position) {
            // The returned number indexes mRows in getView and must be below getViewTypeCount.
            return ChattingsRowUtils.getMessageRowType(getItem(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IChattingRow row = mRows[getItemViewType(position)];
            // The row reuses convertView when one is given; otherwise it inflates a new view and
            // stores its holder in the tag that the next line reads.
            View view = row.buildChatView(LayoutInflater.from(mContext), convertView);
            row.buildChattingBaseData(mContext, (BaseHolder) view.getTag(), getItem(position), position);
            return view;
        }
    }

    /**
     * 文字行: 收到的靠左, 发出的靠右; 其它种类的消息也以其文字显示
     */
    private static class TextRow implements IChattingRow {

        private final int mType;
        /**
         * True picks the incoming layout, false the outgoing one.
         */
        private final boolean mReceived;

        TextRow(int type, boolean received) {
            mType = type;
            mReceived = received;
        }

        @Override
        public View buildChatView(LayoutInflater inflater, View convertView) {
            if (convertView == null) {
                // Inflated without a parent, so the layout parameters of the XML root are not
                // applied.
                convertView = inflater.inflate(mReceived ? R.layout.chatting_item_from : R.layout.chatting_item_to, null);
                SystemViewHolder holder = new SystemViewHolder(mType);
                holder.mSystemView = (TextView) convertView.findViewById(R.id.chatting_content_itv);
                convertView.setTag(holder);
            }
            return convertView;
        }

        @Override
        public void buildChattingBaseData(Context context, BaseHolder holder, ECMessage message, int position) {
            ((SystemViewHolder) holder).mSystemView.setText(message.getBody());
        }

        @Override
        public int getChatViewType() {
            return mType;
        }
    }
}

/*
 * Renders a consultation row for a ConversationEntity in one of two modes, chosen by the type
 * string the caller passes, and forwards row taps to a SatrtConsultAdapter listener. In TYPE_START
 * mode it fills in the patient's sex and age and the remaining time. It also reads the session's
 * unread count, last message and last message type from ConversationSqlManager and turns them into
 * a preview through one reused Conversation object. In any other mode the message area shows
 * entity.remain and the time view is hidden. Avatars load through Glide and are drawn as circles,
 * with a fixed drawable when no avatar is given.
 */
package com.telvemex.doctor.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.telvemex.doctor.R;
import com.telvemex.doctor.adapter.SatrtConsultAdapter;
import com.telvemex.doctor.model.Entity.ConversationEntity;
import com.telvemex.doctor.storage.ConversationSqlManager;
import com.telvemex.doctor.ui.chatting.base.EmojiconTextView;
import com.telvemex.doctor.ui.chatting.model.Conversation;
import com.telvemex.doctor.ui.chatting.view.CircleImageView;
import com.yuntongxun.ecsdk.ECMessage;

public class ConsutlStartViewHolder extends RecyclerView.ViewHolder {
    /**
     * Mode keys compared by showData with equals. Any string other than TYPE_START, including
     * TYPE_UN_START, takes the non-started branch.
     */
    public static String TYPE_START = "type_start";
    public static String TYPE_UN_START = "type_un_start";
    private CircleImageView ivHead;
    private TextView tvName,tvSex,tvAge,tvTime,tvGoon , tipcnt_tv;
    private EmojiconTextView tvMsg;
    private RelativeLayout rl;
    private ConversationEntity entity;
    private Context mContext;
    /**
     * One Conversation per holder. setConversationUnread overwrites its session id, content and
     * type on every bind instead of allocating a new object.
     */
    private Conversation con = null;


    public ConsutlStartViewHolder(View itemView, Context context, final SatrtConsultAdapter.OnItemClickListener lisntener) {
        super(itemView);
        ivHead = (CircleImageView)itemView.findViewById(R.id.avatar_iv);
        tvName = (TextView)itemView.findViewById(R.id.tv_name);
        tvSex = (TextView)itemView.findViewById(R.id.tv_sex);
        tvAge = (TextView)itemView.findViewById(R.id.tv_age);
        tvTime = (TextView)itemView.findViewById(R.id.tv_time);
        tvGoon = (TextView)itemView.findViewById(R.id.tv_goon);

        tipcnt_tv = (TextView) itemView.findViewById(R.id.tipcnt_tv);
        tvMsg = (EmojiconTextView)itemView.findViewById(R.id.tv_msg);
        mContext = context;

        rl = (RelativeLayout) itemView.findViewById(R.id.conversation_item_ll);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lisntener != null) {
                    lisntener.onItemClick(entity);
                }
            }
        });

        // The field initializer has just set con to null, so this branch always creates the
        // object.
        if (con == null) {
            con = new Conversation();
        }
    }

    /**
     * Builds the session key by prefixing the entity's session_id with a fixed key and '#'. The
     * same key is used for the unread count, last message and last message type, so all three
     * lookups depend on that one format.
     */
    private void setConversationUnread(ConversationEntity entity) {
        String session_id = "YOUR_APP_ID#" + entity.session_id;
        int unreadCount = ConversationSqlManager.getInstance().getUnreadBySession(session_id);
        String msgCount = String.valueOf(unreadCount);
        tipcnt_tv.setText(msgCount);

        // The text is set before visibility: a count of 0 leaves "0" in a hidden badge, and a
        // count of 3 shows "3".
        if (unreadCount == 0) {
            tipcnt_tv.setVisibility(View.GONE);
        } else {
            tipcnt_tv.setVisibility(View.VISIBLE);
        }

        String msg = ConversationSqlManager.getInstance().getLastMsgBySession(session_id);
        int type = ConversationSqlManager.getInstance().getLastMsgTypeBySession(session_id);

        con.setSessionId(session_id);
        con.setContent(msg);
        con.setMsgType(type);

        CharSequence res = getConversationSnippet(con);
        tvMsg.setText(res);
    }

    /**
     * Turns a stored message type, compared against ECMessage.Type ordinals, into preview text.
     * Voice, file, image, video and location become the bracketed labels [语音], [文件], [图片], [视频]
     * and [位置]. Every other type shows the message content. A null conversation yields an empty
     * string. Comparing against ordinal() ties the stored int to the declaration order of
     * ECMessage.Type.
     */
    protected final CharSequence getConversationSnippet(Conversation conversation) {
        CharSequence s;
        if (conversation == null) {
            s = "";
        } else {
            String snippet = "";

            if (conversation.getMsgType() == ECMessage.Type.VOICE.ordinal()) {
                snippet = snippet + "[语音]";
            }else if (conversation.getMsgType() == ECMessage.Type.FILE.ordinal()) {
                snippet = snippet + "[文件]";
            }else if (conversation.getMsgType() == ECMessage.Type.IMAGE.ordinal()) {
                snippet = snippet + "[图片]";
            }else if (conversation.getMsgType() == ECMessage.Type.VIDEO.ordinal()) { // 视频
                snippet = snippet + "[视频]";
            }else if (conversation.getMsgType() == ECMessage.Type.LOCATION.ordinal()) { // 位置
                snippet = snippet + "[位置]";
            }else{
                // Concatenation onto "" turns a null content into the text "null".
                snippet = snippet +conversation.getContent();
            }

            s = snippet;

        }

        return  s;

    }


    public  void showData(ConversationEntity entity,String type){
        this.entity = entity;

        // Both a null avatar and the literal string "null" count as missing and fall back to
        // center_header.
        if(entity.getAvator() != null && !entity.getAvator().equals("null")) {
            Glide.with(mContext)
                    .load(entity.getAvator())
                    .asBitmap()
                    .centerCrop()
                    .into(new BitmapImageViewTarget(ivHead) {
                        // Overriding setResource wraps the loaded bitmap in a circular
                        // RoundedBitmapDrawable instead of setting it as is.
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            ivHead.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }else{
            ivHead.setImageResource(R.drawable.center_header);
        }

        tvName.setText(entity.getName());

        if(type.equals(TYPE_START)){
            tvAge.setText(entity.getBirth());
            // getSex must be non-null. "0" shows 男 (male); any other value, including an empty
            // string, shows 女 (female).
            if(entity.getSex().equals("0")) {
                tvSex.setText("男");
            }else{
                tvSex.setText("女");
            }
            String time = entity.getRemain();
            tvTime.setText(entity.getPosition());
            tvTime.setText(time);

            // Unread badge and chat preview are loaded only for started consultations.
            setConversationUnread(entity);

        }else{
            // Non-started rows show the remain text in the message area in place of the chat
            // preview.
            tvMsg.setText(entity.remain);
            tvTime.setVisibility(View.GONE);
        }

        //0开始接单
        if(entity.order_status.equals("0")){
            tvGoon.setText("开始接单");
            tvGoon.setVisibility(View.VISIBLE);
        }else{
            tvGoon.setVisibility(View.GONE);
        }
    }
}

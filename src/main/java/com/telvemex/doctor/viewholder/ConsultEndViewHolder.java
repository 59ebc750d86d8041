/*
 * Renders a finished or cancelled consultation (a ConversationEntity) with avatar, name, position
 * and a status area, and forwards row taps to a SatrtConsultAdapter listener. showData picks one
 * of three layouts from the entity's type string by toggling the rating bar, the comment label and
 * the status text. Every branch sets the visibility of all three views. This matters because
 * recycled rows otherwise keep the visibility an earlier item left.
 */
package com.telvemex.doctor.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvemex.doctor.R;
import com.telvemex.doctor.adapter.SatrtConsultAdapter;
import com.telvemex.doctor.common.utils.BitmapsUtils;
import com.telvemex.doctor.model.Entity.ConversationEntity;
import com.telvemex.doctor.ui.chatting.view.CircleImageView;

public class ConsultEndViewHolder extends RecyclerView.ViewHolder {
    private CircleImageView ivHead;
    private TextView tvTitle,tvDesc,tvComment,tvCommit;
    private RelativeLayout rl;
    private ConversationEntity entity;
    public int numStarts = 3;
    /**
     * Public. showData shows it only for type "3".
     */
    public RatingBar mSmallRatingBar;

    public ConsultEndViewHolder(View itemView, final SatrtConsultAdapter.OnItemClickListener lisntener) {
        super(itemView);
        ivHead = (CircleImageView)itemView.findViewById(R.id.avatar_iv);
        tvTitle = (TextView)itemView.findViewById(R.id.tv_name);
        tvDesc = (TextView)itemView.findViewById(R.id.tv_desc);

        tvComment = (TextView)itemView.findViewById(R.id.tv_comment);
        tvCommit = (TextView)itemView.findViewById(R.id.tv_commit);

        mSmallRatingBar = (RatingBar)itemView.findViewById(R.id.small_ratingbar);

        rl = (RelativeLayout) itemView.findViewById(R.id.conversation_item_ll);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lisntener != null) {
                    lisntener.onItemClick(entity);
                }
            }
        });
    }

    public  void showData(ConversationEntity entity){
        this.entity = entity;

        BitmapsUtils.getInstance().display(ivHead,entity.getAvator());
        tvTitle.setText(entity.getName());

        tvDesc.setText(entity.getPosition());

        // type must be non-null because equals is called on it. Type "3" shows the rating bar
        // fixed at 5 stars and hides both labels.
        if(entity.type.equals("3")){
            mSmallRatingBar.setRating(5);
            mSmallRatingBar.setVisibility(View.VISIBLE);
            tvComment.setVisibility(View.GONE);
            tvCommit.setVisibility(View.GONE);
        }else if(entity.type.equals("4")){
            mSmallRatingBar.setVisibility(View.GONE);
            tvComment.setVisibility(View.GONE);
            tvCommit.setVisibility(View.VISIBLE);
            tvCommit.setText("订单已取消");
        }else{
            mSmallRatingBar.setVisibility(View.GONE);
            tvComment.setVisibility(View.VISIBLE);
            tvCommit.setVisibility(View.VISIBLE);
            tvCommit.setText(R.string.consult_finished);
        }
    }
}

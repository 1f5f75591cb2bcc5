/*
 * Drives a RecyclerView showing a feedback conversation as left and right bubbles. An entry with
 * uid 0 fills the left layout with its opinion text. Any other uid fills the right layout, which
 * shows the head image from Url.USER_HEAD_IMG and then the entry's text, its image, or neither.
 * setList only swaps the backing list, so the view shows the new data only after a notify call on
 * the adapter.
 */
package com.work.formaldehyde.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.work.formaldehyde.R;
import com.work.formaldehyde.model.FeedBackBean;
import com.work.formaldehyde.util.PublicUtils;
import com.work.formaldehyde.util.Url;

import java.util.List;

public class FeedBackAdapter extends RecyclerView.Adapter<FeedBackAdapter.ViewHolder> {
    private static final String TAG = FeedBackAdapter.class.getSimpleName();
    private List<FeedBackBean.DataBean> list;
    private Context context;
    public FeedBackAdapter(Context context,List<FeedBackBean.DataBean> list){
        this.context = context;
        this.list = list;
    }
    /**
     * No notifyDataSetChanged is called here, so the RecyclerView keeps drawing the old rows until
     * something notifies it.
     */
    public void setList(List<FeedBackBean.DataBean> list){
        this.list = list;
        Log.i(TAG, "list ------------------ "+list);
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the parent's layout params while
        // leaving attachment to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_feedback,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Holders are recycled across positions, so each branch sets the visibility of both
        // layouts. Otherwise a right-side row could keep a left layout shown from an earlier bind.
        if(list.get(position).getUid()==0){
            holder.leftLayout.setVisibility(View.VISIBLE);
            holder.rightLayout.setVisibility(View.GONE);
            holder.leftMsg.setText(list.get(position).getOpinion());
        }else{
            holder.rightLayout.setVisibility(View.VISIBLE);
            holder.leftLayout.setVisibility(View.GONE);
            // The head image is loaded only when the static head URL is non-empty. Otherwise the
            // image view keeps whatever it last showed.
            if(!PublicUtils.isEmpty(Url.USER_HEAD_IMG)){
                // circleCrop crops the image to a circle, and the launcher icon serves as both
                // placeholder and error image. skipMemoryCache(true) makes each bind fetch again
                // rather than reuse Glide's in-memory copy. The override size is read from the
                // view's current width and height at bind time.
                RequestOptions options = new RequestOptions()
                        .error(R.mipmap.ic_launcher_round)
                        .placeholder(R.mipmap.ic_launcher_round)
                        .override(holder.customerHead.getWidth(),holder.customerHead.getHeight())
                        .circleCrop()
                        .skipMemoryCache(true);
                Glide.with(context).load(Url.USER_HEAD_IMG).apply(options).into(holder.customerHead);
            }
            // Text wins over an image: an entry with both an opinion and an img shows only the
            // text.
            if(!PublicUtils.isEmpty(list.get(position).getOpinion())){
                holder.rightMsg.setVisibility(View.VISIBLE);
                holder.iv_customer.setVisibility(View.GONE);
                holder.rightMsg.setText(list.get(position).getOpinion());
            }else if(!PublicUtils.isEmpty(list.get(position).getImg())){
                Glide.with(context).load(list.get(position).getImg()).into(holder.iv_customer);
                holder.rightMsg.setVisibility(View.GONE);
                holder.iv_customer.setVisibility(View.VISIBLE);
            }else{
                holder.rightMsg.setVisibility(View.GONE);
                holder.iv_customer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Views are found once when a holder is created and reused on every later bind of that holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout leftLayout;
        private TextView leftMsg;
        private RelativeLayout rightLayout;
        private TextView rightMsg;
        private ImageView customerHead;
        private ImageView iv_customer;
        private ImageView iv_service;

        public ViewHolder(View itemView) {
            super(itemView);
            leftLayout = itemView.findViewById(R.id.left_layout);
            leftMsg = itemView.findViewById(R.id.left_msg);
            rightLayout = itemView.findViewById(R.id.right_layout);
            rightMsg = itemView.findViewById(R.id.right_msg);
            customerHead = itemView.findViewById(R.id.iv_customer_head);
            iv_customer = itemView.findViewById(R.id.iv_customer);
            iv_service = itemView.findViewById(R.id.iv_service);
        }

    }

}

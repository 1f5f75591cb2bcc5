/*
 * Feeds a RecyclerView of knowledge entries, each showing a name and an image, and reports taps
 * through the OnitemClick listener. An empty list still produces one row, which is created but
 * never filled: getItemCount returns 1 and onBindViewHolder returns before touching the data.
 * getItemViewType returns the position itself, so each position is its own view type and a holder
 * is only reused for the position it was built for. The listener must be set with setOnitemClick
 * before a row is tapped.
 */
package com.work.formaldehyde.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.work.formaldehyde.R;
import com.work.formaldehyde.model.KePuHomeModel;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.PublicUtils;

import java.util.List;

public class KepuKnowledgeAdapter extends RecyclerView.Adapter<KepuKnowledgeAdapter.ViewHolder> {
    private static final String TAG = KepuKnowledgeAdapter.class.getSimpleName();
    private Context                   context;
    private List<KePuHomeModel.data> list;
    public  KepuKnowledgeAdapter(Context context, List<KePuHomeModel.data> list) {
        this.context = context;
        this.list = list;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_kepu_knowledge, parent, false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Covers the single empty row that getItemCount reports for an empty list; without this
        // check, list.get(0) would throw.
        if (list.size() == 0) {
            return;
        }
        String name = list.get(position).getName();
        // Clearing the name when it is empty stops a reused holder from still showing an earlier
        // name.
        if (!PublicUtils.isEmpty(name)) {
            holder.tv_name.setText(name);
        } else {
            holder.tv_name.setText("");
        }

        String image = list.get(position).getImage();
        // An empty image leaves iv_pic unchanged, so it keeps the layout's drawable or the image
        // from an earlier bind.
        if (!PublicUtils.isEmpty(image)) {
            ApiUtils.GET_IMAGE(context, image, holder.iv_pic);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when this row was last bound. A click throws if
                // setOnitemClick was never called.
                onitemClick.onClcik(position);
            }
        });
    }
    @Override
    public int getItemCount() {
        // Example: an empty list gives a count of 1, and a list of three gives 3.
        if (list.size() == 0) {
            return 1;
        }
        return list.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_pic;
        private TextView tv_name;
        public ViewHolder(View view) {
            super(view);
            iv_pic = view.findViewById(R.id.iv_pic);
            tv_name = view.findViewById(R.id.tv_name);
        }
    }
    public interface OnitemClick {
        void onClcik(int position);
    }
    public OnitemClick onitemClick;
    public void setOnitemClick(OnitemClick onitemClick) {
        this.onitemClick = onitemClick;
    }
    @Override
    public int getItemViewType(int position) {
        // RecyclerView only reuses a holder for a position of the same view type, so per-position
        // types stop holders moving between positions. The cost is one onCreateViewHolder call per
        // position.
        return position;
    }
}

/*
 * Builds the rows of a shop's comment list, each showing the commenter's avatar, user name and
 * comment text from the item at that position. A missing avatar falls back to a placeholder image,
 * and missing text is shown as blank. Each call inflates a fresh row, and the list is kept by
 * reference from the constructor.
 */
package com.work.formaldehyde.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.work.formaldehyde.R;
import com.work.formaldehyde.model.ShangJiaCommentModel;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.PublicUtils;

import java.util.List;

/**
 * 商家页面评论
 */

public class ShangjiaCommentAdapter extends BaseAdapter {
    private static final String TAG = ShangjiaCommentAdapter.class.getSimpleName();
    List<ShangJiaCommentModel.DataBean> list;
    Context context;

    /**
     * Only the list and the context are kept; the Activity argument is not stored.
     */
    public ShangjiaCommentAdapter(List<ShangJiaCommentModel.DataBean> list, Context context, Activity activity) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row, so view settings made for one item never carry over to
        // another.
        View view = LayoutInflater.from(context).inflate(R.layout.shangjia_comment_item, null);//将布局文件转换成view对象

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.user_headimgs = (ImageView) view.findViewById(R.id.user_headimgs);
        viewHolder.tv_username = (TextView) view.findViewById(R.id.tv_username);
        viewHolder.usermsg = (TextView) view.findViewById(R.id.usermsg);


        String user_head = list.get(position).getUser_head();
        String user_name = list.get(position).getUser_name();
        String content = list.get(position).getContent();


        Log.e(TAG, "user_head--------------- " + user_head);
        Log.e(TAG, "user_name--------------- " + user_name);
        Log.e(TAG, "content--------------- " + content);


        // An empty avatar URL sets the placeholder as the background instead of requesting an
        // image.
        if (!PublicUtils.isEmpty(user_head)) {
            ApiUtils.GET_IMAGE(context, user_head, viewHolder.user_headimgs);
        } else {
            viewHolder.user_headimgs.setBackgroundResource(R.mipmap.service_weitu);
        }
        // An empty name or content clears the field, so the row shows nothing in place of the
        // layout's default text.
        if (!PublicUtils.isEmpty(user_name)) {
            viewHolder.tv_username.setText(user_name);
        } else {
            viewHolder.tv_username.setText("");
        }
        if (!PublicUtils.isEmpty(content)) {
            viewHolder.usermsg.setText(content);
        } else {
            viewHolder.usermsg.setText("");
        }

        view.setTag(viewHolder);//设置tag
        return view;
    }

    public static class ViewHolder {
        TextView tv_username;
        TextView usermsg;
        ImageView user_headimgs;

    }

}

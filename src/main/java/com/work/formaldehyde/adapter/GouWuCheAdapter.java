/*
 * Backs the shopping-cart list, binding each goods entry of the static `list` with its quantity
 * from `lists` and its selection flag from the static `list1`, all by position. A row shows the
 * decorated name, spec, subtitle, image, and the discount price times quantity. Tapping plus or
 * minus first updates the quantity and price on screen and in GouWuCheActivity.intary. editCart
 * then posts +1 or -1 to the server on a background thread. The reply comes back through the
 * gethot1 handler, which on success resets the activity's selection and totals. On a failure code
 * or an exception in the request, the change is reversed through undo.
 */
package com.work.formaldehyde.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.work.formaldehyde.R;
import com.work.formaldehyde.activity.GouWuCheActivity;
import com.work.formaldehyde.model.GouWuCheModel;
import com.work.formaldehyde.util.ApiUtils;
import com.work.formaldehyde.util.PublicUtils;
import com.work.formaldehyde.util.Url;

import java.text.DecimalFormat;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class GouWuCheAdapter extends BaseAdapter {
    Context context;
    /**
     * Static, so the list given to the most recently built adapter is what every instance, and
     * editCart at request time, reads.
     */
    public static ArrayList<GouWuCheModel.DataBean> list;
    public static ArrayList<String> list1;
    ArrayList<Integer> lists;
    /**
     * Static and overwritten on every bind and every tap. After binding it holds the quantity of
     * the last row bound.
     */
    public static int item_num;
    /**
     * This is an instance field, so a decoration code outside 0–3 leaves the prefix from the
     * previously bound row.
     */
    private String decora;
    private int checkid=0;
    private int old_item_num;
    Activity activity;
    int index=1;


    public static class ViewHolder{
        TextView gouwuche_name;
        TextView gouwuche_money,tv_explain,title_text;
        TextView gouwuche_numtext;
        ImageView gouwuche_img,add_check;
        RelativeLayout gouwuche_jian;
        RelativeLayout gouwuche_add;
    }
    public GouWuCheAdapter(ArrayList<GouWuCheModel.DataBean> list, Context context, ArrayList<String> list1, ArrayList<Integer> lists, Activity activity){
        GouWuCheAdapter.list=list;
        GouWuCheAdapter.list1=list1;
        this.lists=lists;
        this.context=context;
        this.activity=activity;
    }
    @Override
    public int getCount() {
        if (list!=null){
            return list.size();
        }else
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (list!=null){
            return list.get(position);
        }else
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every call inflates a new row. The click listeners capture this call's `position` and
        // `holder`.
        convertView= LayoutInflater.from(context).inflate(R.layout.gouwuche_list_item,null);
        ViewHolder holder=new ViewHolder();
        holder.add_check=convertView.findViewById(R.id.add_check);
        holder.gouwuche_img=convertView.findViewById(R.id.gouwuche_img);
        holder.title_text=convertView.findViewById(R.id.title_text);
        holder.gouwuche_name=convertView.findViewById(R.id.gouwuche_name);
        holder.tv_explain=convertView.findViewById(R.id.tv_explain);
        holder.gouwuche_money=convertView.findViewById(R.id.gouwuche_money);
        holder.gouwuche_numtext=convertView.findViewById(R.id.gouwuche_numtext);
        holder.gouwuche_jian=convertView.findViewById(R.id.gouwuche_jian);
        holder.gouwuche_add=convertView.findViewById(R.id.gouwuche_add);
        String title=list.get(position).getGoods_name();
        String describe=list.get(position).getGoods_spec();
        String butitle=list.get(position).getButitle();
        int decoration=list.get(position).getDecoration();
        if (decoration==0){
            decora="";
        }else if (decoration==1){
            decora="（家装）";
        }else if (decoration==2){
            decora="（工装）";
        }else if (decoration==3){
            decora="（办公）";
        }
        // Texts are set only when non-empty; otherwise the freshly inflated layout's own text
        // stays.
        if (!PublicUtils.isEmpty(title)){
            holder.gouwuche_name.setText(""+decora+title);
        }
        if (!PublicUtils.isEmpty(describe)){
            holder.tv_explain.setText(describe);
        }
        if (!PublicUtils.isEmpty(butitle)){
            holder.title_text.setText(butitle);
        }
        ApiUtils.GET_IMAGE(context,list.get(position).getGoods_img(),holder.gouwuche_img);
        // The price string is parsed and multiplied by the quantity, so a non-numeric price throws
        // NumberFormatException out of getView. For example, "12.5" × 3 = 37.5, which formats as
        // "37.50".
        double moneys= Double.parseDouble(list.get(position).getGoods_discount_price())*Double.parseDouble(""+String.valueOf(lists.get(position)));

        String mo=new DecimalFormat("0.00").format(moneys);
        holder.gouwuche_money.setText("¥"+mo);
        // Only the flag "2" switches the image to addc; any other value keeps the layout's image.
        if (list1.get(position).equals("2")){
            holder.add_check.setImageResource(R.mipmap.addc);
        }
        holder.gouwuche_numtext.setText(""+String.valueOf(lists.get(position)));
        item_num=lists.get(position);
        ApiUtils.SetLog("num="+item_num);
        holder.gouwuche_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection the tap only shows a toast, and neither the quantity nor
                // the server changes.
                if (ApiUtils.isNetworkConnected(context)) {
                    item_num=lists.get(position).intValue();
                    old_item_num=lists.get(position).intValue();
                    item_num=item_num+1;
                    // The quantity changes locally before the server replies, so the row updates
                    // at once. gethot1 or the exception path in editCart calls undo to reverse it.
                    lists.set(position,item_num);
                    GouWuCheActivity.intary.set(position,item_num);
                    // For example, 4 × "12.50" gives "¥50.00".
                    double moneys= item_num*Double.parseDouble(list.get(position).getGoods_discount_price());

                    String mo=new DecimalFormat("0.00").format(moneys);
                    holder.gouwuche_money.setText("¥"+mo);
                    holder.gouwuche_numtext.setText(""+item_num);
                    GouWuCheActivity.select_list.clear();
                    // closepopup also runs 10000 ms later, whether or not gethot1 has already run.
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ApiUtils.closepopup();
                        }
                    }, 10000);
                    editCart(position,0);
                }else {
                    ApiUtils.SetToast(context,"请检查网络");
                }

            }
        });
        holder.gouwuche_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ApiUtils.isNetworkConnected(context)) {
                    item_num=lists.get(position).intValue();
                    old_item_num=lists.get(position).intValue();
                    // At quantity 1 the minus tap does nothing and sends no request, so the count
                    // cannot drop below 1 from this button.
                    if (item_num>1){
                        item_num=item_num-1;
                        lists.set(position,item_num);
                        GouWuCheActivity.intary.set(position,item_num);
                        double moneys= item_num*Double.parseDouble(list.get(position).getGoods_discount_price());
                        String mo=new DecimalFormat("0.00").format(moneys);
                        holder.gouwuche_money.setText("¥"+mo);
                        holder.gouwuche_numtext.setText(""+item_num);
                        GouWuCheActivity.select_list.clear();
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ApiUtils.closepopup();
                            }
                        }, 10000);
                        editCart(position,1);
                    }

                }else {
                    ApiUtils.SetToast(context,"请检查网络");
                }
            }

        });
        convertView.setTag(holder);
        return convertView;
    }

    // index 0 adds one item to the cart, anything else removes one
    private void editCart(final int position, final int index) {
        // OkHttp's execute() blocks, so the request runs on a new thread. Its result returns
        // through gethot1, which is bound to the looper of the thread that created the adapter.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Request request;
                try {
                    OkHttpClient client = new OkHttpClient();
                    // The two branches differ only in num, "1" or "-1". Both send the static user
                    // id, login token and this row's goods id to the same URL.
                    if (index==0){
                        RequestBody requestBody = new FormBody.Builder()
                                .add("uid", Url.USER_ID)
                                .add("logintoken", Url.LOGIN_TOKEN)
                                .add("num", "1")
                                .add("goodsid", list.get(position).getId() + "")
                                .build();
                        request = new Request.Builder()
                                .url(Url.GOUWUCHEUP)
                                .post(requestBody)
                                .build();
                    }else {
                        RequestBody requestBody = new FormBody.Builder()
                                .add("uid", Url.USER_ID)
                                .add("logintoken", Url.LOGIN_TOKEN)
                                .add("num", "-1")
                                .add("goodsid", list.get(position).getId() + "")
                                .build();
                        request = new Request.Builder()
                                .url(Url.GOUWUCHEUP)
                                .post(requestBody)
                                .build();
                    }

                    // execute() throws only on I/O problems, so a non-success HTTP status still
                    // reaches gethot1 with its body.
                    Response response = client.newCall(request).execute();
                    String responseData = response.body().string();
                    Message message = new Message();
                    message.obj = responseData;
                    // arg1 and arg2 carry the row and the direction so gethot1 can reverse the
                    // right change on failure.
                    message.arg1 = position;
                    message.arg2 = index;
                    gethot1.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The rollback and toast are posted to gethot1's thread because they touch the
                    // adapter and show a toast.
                    gethot1.post(new Runnable() {
                        @Override
                        public void run() {
                            undo(position, index);
                            ApiUtils.SetToast(context, "请检查网络");
                        }
                    });
                }
            }
        }).start();
    }
    // Takes back the change of one (index 0 added it) that the server did not store
    private void undo(int position, int index) {
        // For example, a plus tap took a quantity from 2 to 3 and undo(position, 0) sets 3 - 1 =
        // 2. A minus tap took it from 3 to 2 and undo(position, 1) sets 2 + 1 = 3.
        lists.set(position, lists.get(position) + (index == 0 ? -1 : 1)); // lists is GouWuCheActivity.intary
        // Rebinding redraws both the quantity and the price from the restored value.
        notifyDataSetChanged();
    }

    // On a successful cart update, clears the selection and resets the total
    public Handler gethot1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // A message without obj is ignored. If the reply is not valid JSON, the exception
                // is only printed and no rollback happens.
                if (msg.obj != null) {
                    ApiUtils.closepopup();
                    JSONObject temp = new JSONObject(msg.obj.toString());
                    if (temp.getString("code").equals("1")) {
                        // Every selection flag is reset to "1" and the count and total to zero,
                        // the total shown as "¥0.00".
                        for (int i = 0; i < GouWuCheActivity.new_list_views1.size(); i++) {
                            GouWuCheActivity.new_list_views1.set(i, "1");
                        }
                        // The activity's own list adapter is refreshed so that its rows redraw
                        // from the reset flags.
                        GouWuCheActivity.myAdapter.notifyDataSetChanged();
                        GouWuCheActivity.allcheck_bl=0;
                        GouWuCheActivity.getlistsize=0;
                        GouWuCheActivity.moneyall=0;
                        GouWuCheActivity.allmoneys=new java.text.DecimalFormat("0.00").format(GouWuCheActivity.moneyall);
                        GouWuCheActivity.allmoney.setText("¥"+GouWuCheActivity.allmoneys);
                        // The activity's check_gouwuche image is switched to addnc along with the
                        // reset totals.
                        GouWuCheActivity.check_gouwuche.setImageResource(R.mipmap.addnc);
                    } else {
                        // On failure the server's msg is shown and the quantity made on tap is
                        // put back.
                        ApiUtils.SetToast(context, temp.getString("msg"));
                        undo(msg.arg1, msg.arg2);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    };
}

/*
 * Shows a list of NoticeInfo messages in three row layouts chosen by the notice's type: type 4 and
 * type 5 each get their own layout, and every other type uses the plain one. getItemViewType picks
 * the layout and getView fills it. Every row gets the creation time. Plain rows get the text and
 * type 4 rows a received or not received label. Type 5 rows get a name, start and end time parsed
 * from JSON content, plus a joined or not joined label.
 */
package com.example.insai.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.bean.ContentInfo;
import com.example.insai.bean.NoticeInfo;
import com.example.insai.utils.ViewHolder;
import com.google.gson.Gson;

import java.util.List;

import org.xutils.x;

public class NoticeAdapter extends BaseAdapter {
    LayoutInflater inflater;
    Context context;
    List<NoticeInfo> notices;
    LinearLayout container = null;
    TextView titleView;
    private TextView noticeView,acceptView;

    /**
     * The three type constants must stay between 0 and viewTypeCount - 1, because the list uses
     * them as indexes for its pools of recycled views.
     */
    final int viewTypeCount=3;
    final int typeSystem=0;
    final int typeStorehouse=1;
    final int typeActivity=2;

    public NoticeAdapter(Context context, List<NoticeInfo> notices) {
        this.notices=notices;
        this.context=context;

    }
    @Override
    public int getCount() {
        return notices.size()==0?0:notices.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public int getItemViewType(int position) {
        // Type 4 maps to the storehouse layout, type 5 to the activity layout, and anything else
        // to the system layout.
        int type=notices.get(position).getType();
        Log.i("position1", String.valueOf(type));
        if(type==4){
            return typeStorehouse;
        }else if(type==5){
            return typeActivity;
        }else {
            return typeSystem;
        }

    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        View view=null;
        // The list keeps recycled views per view type, so a non-null convertView reaching a case
        // was built from that case's layout.
        switch (getItemViewType(i)) {
            case typeSystem:
                ViewHolder systemholder = ViewHolder.get(convertView,
                        x.app(), R.layout.item_notice_xitong);
                TextView noticefillview = systemholder.getView(R.id.tv_notice_xitong,TextView.class);
                noticefillview.setText(notices.get(i).getContent());
                // Keeps the first 19 characters of the creation time and turns the character at
                // index 10 into a space, so a date-T-time stamp reads with a space instead of the
                // T. replace swaps every occurrence of that character, not only index 10. The time
                // must be at least 19 characters long, or substring throws.
                String s=notices.get(i).getCtime().substring(0, 19);
                String time=s.replace(s.substring(10, 11), " ");
                TextView tv_time = systemholder.getView(R.id.tv_time,TextView.class);
                tv_time.setText(time);
                view = systemholder.itemView;
                break;
            case typeStorehouse:
                ViewHolder storeholder = ViewHolder.get(convertView,
                        x.app(), R.layout.item_notice_chufang);
                // noticeView and acceptView are fields overwritten on each bind, so they point at
                // whichever row was bound last.
                noticeView = storeholder.getView(R.id.tv_notice,TextView.class);

                String s0=notices.get(i).getCtime().substring(0, 19);
                String time0=s0.replace(s0.substring(10, 11), " ");

                TextView tv = storeholder.getView(R.id.tv_time,TextView.class);

                tv.setText(time0);

                acceptView = storeholder.getView(R.id.tv_accept,TextView.class);
                // Status 1 shows the received label; any other status shows not received.
                if(notices.get(i).getStatus()==1){
                    acceptView.setText("已领取");
                }else{
                    acceptView.setText("未领取");
                }
                view = storeholder.itemView;

                break;
            case typeActivity:
                ViewHolder activityholder = ViewHolder.get(convertView,
                        x.app(), R.layout.item_notice_huodong);
                noticeView = activityholder.getView(R.id.tv_notice,TextView.class);
                String s1=notices.get(i).getCtime().substring(0, 19);
                String time1=s1.replace(s1.substring(10, 11), " ");
                // An activity notice's content is JSON read into ContentInfo for its name and
                // start and end times; malformed JSON makes Gson throw.
                String info=notices.get(i).getContent();
                Gson gson = new Gson();
                ContentInfo contentInfo = gson.fromJson(info,ContentInfo.class);
                String name = contentInfo.getName();
                String StartTime = contentInfo.getSTime();
                String EndTime = contentInfo.getETime();

                activityholder.getView(R.id.tv_time,TextView.class).setText(time1);
                activityholder.getView(R.id.tv_notice_name,TextView.class).setText("活动名称："+name);
                activityholder.getView(R.id.tv_notice_starttime,TextView.class).setText("开始时间："+StartTime);
                activityholder.getView(R.id.tv_notice_endtime,TextView.class).setText("结束时间："+EndTime);
                acceptView = activityholder.getView(R.id.tv_tongzhi_accept,TextView.class);
                // Status 1 shows the joined label and enables the view; any other status shows not
                // joined and disables it.
                if(notices.get(i).getStatus()==1){
                    acceptView.setText("已参加");
                    acceptView.setEnabled(true);
                }else{
                    acceptView.setText("未参加");
                    acceptView.setEnabled(false);
                }
                view = activityholder.itemView;
                break;
        }
        // Every type maps to one of the three cases, so view is set before it is returned.
        return view;
    }
}

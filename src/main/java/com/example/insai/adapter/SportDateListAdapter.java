/*
 * Lists sport history grouped by date. Each row shows a date heading and an inner ListView filled
 * by a new SportCompleteStatusAdapter with that date's items. After its adapter is set, the inner
 * ListView is resized to the sum of its item heights so that every item shows inside the outer
 * row.
 */
package com.example.insai.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.bean.GetSportListJson;

import java.util.List;

public class SportDateListAdapter extends BaseAdapter {

    private Context context = null;
    private List<GetSportListJson.DataBean.ResultBean> dateItems =null;
    public SportDateListAdapter(Context context,List<GetSportListJson.DataBean.ResultBean> dateList) {
        this.context = context;
        this.dateItems = dateList;

    }
    @Override
    public int getCount() {
        return dateItems.size()==0?0:dateItems.size();
    }

    @Override
    public Object getItem(int position) {
        return dateItems.size()==0?null:dateItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GetSportListJson.DataBean.ResultBean bean=dateItems.get(position);
        DateHolder holder = null;
        // 每次都重新创建条目视图，不复用convertView
        if(true){
            holder=new DateHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_sportlist_datelist,parent,false);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_getsportlist_date);
            holder.listView = (ListView) convertView.findViewById(R.id.lv__getsportlist_item);
            convertView.setTag(holder);
        }else{
            holder=(DateHolder) convertView.getTag();
        }
        Log.i("historyposition==", String.valueOf(position));
        String date = bean.getDate();
        // The date is read as a date part, a T, then a time. Only the part before the T is kept,
        // and it must have three '-' separated parts, which are shown as year年month月day日.
        String[] datesplit = date.split("T");
        String thisDate = datesplit[0];
        String dateParts[] = thisDate.split("-");
        String shownDate=new StringBuilder().append(dateParts[0]).append("年").append(dateParts[1]).append("月").append(dateParts[2]).append("日").toString();
        holder.dateView.setText(shownDate);
        List<GetSportListJson.DataBean.ResultBean.ListBean> itemlist = bean.getList();
        // A new inner adapter is made on every bind, over the bean's own item list.
        SportCompleteStatusAdapter adapter = new SportCompleteStatusAdapter(context,itemlist);
        holder.listView.setAdapter(adapter);
        // With the divider cleared, getDividerHeight() is 0, so the height sum below adds nothing
        // for dividers.
        holder.listView.setDivider(null);
        setListViewHeightToContent(holder.listView);
        return convertView;
    }

    static class DateHolder {
        TextView dateView;//日期
        ListView listView;//运动项目列表集合
    }

    /**
     * Builds each item view off-screen through the adapter and measures it with unspecified width
     * and height (measure(0, 0)). It then sets the list's height to the total plus a divider
     * between each pair of items, so three items 120 px tall with no divider give 360 px. The list
     * must already have layout parameters, because they are read and changed.
     */
    public void setListViewHeightToContent(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // With no adapter there is nothing to measure, and the height is left as it is.
        if (adapter == null)
            return;

        int totalHeight = 0;
        int size = adapter.getCount();
        for (int i = 0; i < size; i++) {
            View itemView = adapter.getView(i, null, listView);
            itemView.measure(0, 0);
            totalHeight += itemView.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

}

/*
 * Lists one day's completed sport items. Each row shows experience points, a completion value, the
 * item name, a time and a coloured badge holding the name's first character. The badge colours
 * depend on that character, and each row's badge drawable is mutated so that one row's colour
 * stays its own. SportDateListAdapter nests this adapter in each of its date rows and also calls
 * getView for every item to measure the inner list's height. Rows are always inflated afresh; no
 * convertView is reused.
 */
package com.example.insai.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.bean.GetSportListJson;

import java.util.List;

public class SportCompleteStatusAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<GetSportListJson.DataBean.ResultBean.ListBean> items =null;
    public SportCompleteStatusAdapter(Context context,List<GetSportListJson.DataBean.ResultBean.ListBean> dataList) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = dataList;

    }
    @Override
    public int getCount()
    {
        // An empty list gives zero rows; the list itself must not be null.
        return items.size()==0?0:items.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns null for an empty list; otherwise position must be in range.
        return items.size()==0?null:items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        GetSportListJson.DataBean.ResultBean.ListBean bean = items.get(position);
        CompleteStatusHolder holder = null;
        // 每次都重新创建条目视图，不复用convertView
        if (true)
        {
            holder = new CompleteStatusHolder();
            // Inflating against parent without attaching it keeps the row's layout parameters from
            // its XML.
            convertView = this.inflater.inflate(R.layout.item_sportlist_completestatus,parent, false);
            holder.integralView = (TextView) convertView.findViewById(R.id.tv_sportcompletestatus_empiricalvalue);
            holder.headView = (TextView) convertView.findViewById(R.id.tv_sportcompletestatus_head) ;
            // The badge's own copy of the shape, so its colour does not change the other rows'
            holder.headView.getBackground().mutate();
            holder.perfectView = (TextView) convertView.findViewById(R.id.tv_sportcompletestatus_perfectlvalue);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_sportcompletestatus_sportId);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_sportcompletestatus_time);
            holder.dividerView=convertView.findViewById(R.id.view_sportcompletestatus_below);
            convertView.setTag(holder);
        } else {
            holder = (CompleteStatusHolder) convertView.getTag();
        }
        String integral=String.valueOf(bean.getIntegral());
        String aid=String.valueOf(bean.getAid());
        String perfect=String.valueOf(bean.getPerfect());
        String name=bean.getMname();
        // The badge shows the first character, so the name must not be empty, or substring throws.
        String head=name.substring(0, 1);
        String time=bean.getTime();
        holder.integralView.setText(integral);
        holder.headView.setText(head);
        // Five leading characters each pick their own pair of background and text colours, and any
        // other character falls back to the same blue pair as the first. The cast needs the
        // badge's background to be a GradientDrawable, that is a shape.
        if(head.equals("基")){
            ((GradientDrawable)holder.headView.getBackground()).setColor(context.getResources().getColor(R.color.tv_ground_blue));
            holder.headView.setTextColor(context.getResources().getColor(R.color.tv_historyinfo_blue));
        }else if(head.equals("肩")){
            ((GradientDrawable)holder.headView.getBackground()).setColor(context.getResources().getColor(R.color.tv_ground_grey));
            holder.headView.setTextColor(context.getResources().getColor(R.color.tv_historyinfo_grey));
        }else if(head.equals("颈")){
            ((GradientDrawable)holder.headView.getBackground()).setColor(context.getResources().getColor(R.color.tv_ground_green));
            holder.headView.setTextColor(context.getResources().getColor(R.color.tv_historyinfo_green));
        }else if(head.equals("躯")){
            ((GradientDrawable)holder.headView.getBackground()).setColor(context.getResources().getColor(R.color.tv_ground_red));
            holder.headView.setTextColor(context.getResources().getColor(R.color.tv_historyinfo_red));
        }else if(head.equals("强")){
            ((GradientDrawable)holder.headView.getBackground()).setColor(context.getResources().getColor(R.color.tv_ground_yellow));
            holder.headView.setTextColor(context.getResources().getColor(R.color.tv_historyinfo_yellow));
        }else {
            ((GradientDrawable)holder.headView.getBackground()).setColor(context.getResources().getColor(R.color.tv_ground_blue));
            holder.headView.setTextColor(context.getResources().getColor(R.color.tv_historyinfo_blue));
        }
        holder.perfectView.setText(perfect);
        holder.nameView.setText(name);
        holder.timeView.setText(time);
        Log.i("positionvvvv__", "position:"+position+"____"+"datalist.size():"+items.size());
        // Only the last row hides its divider line; since rows are never reused, the others keep
        // it as the layout sets it.
        if(position==(items.size()-1)){
            holder.dividerView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
    /**
     * Holds one row's looked-up views, so they are found once per inflation.
     */
    static class CompleteStatusHolder {
        TextView integralView; // 经验值
        TextView  perfectView; // 完成 度
        TextView nameView; // 运动项目名称
        TextView headView; // 运动项目名称首字
        View		dividerView; //间隔线
        TextView timeView; // 时间
    }
}

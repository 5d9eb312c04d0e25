/*
 * Shows a list of sport items, each row an icon and the item's name with its first three
 * characters removed. The records are copied into the adapter's own list at construction, so later
 * changes to the caller's list are not shown. The icons cycle through five background images by
 * position.
 */
package com.example.insai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.model.SportRecord2;

import java.util.ArrayList;
import java.util.List;

public class SportInstructionsAdapter extends BaseAdapter {
    private List<SportRecord2> items = new ArrayList<SportRecord2>();
    private Context context;
    public SportInstructionsAdapter(Context context,List<SportRecord2> records) {
        this.context = context;
        // The caller's list must not be null; an empty one leaves the adapter empty.
        if (records.size() > 0) {
            this.items.addAll(records);
        }
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        InstructionHolder holder = null;

        // Rows are recycled: a reused row's holder comes from its tag, and its text and icon
        // background are both set again below.
        if(convertView==null){

            holder=new InstructionHolder();
            convertView= LayoutInflater.from(context).inflate(
                    R.layout.item_sportinstructions_list, parent, false);
            holder.iconView = (ImageView) convertView
                    .findViewById(R.id.iv_sportinstructions_head);
            holder.infoView = (TextView) convertView
                    .findViewById(R.id.tv_sportinstructions_info);
            convertView.setTag(holder);
        }else{
            holder=(InstructionHolder) convertView.getTag();
        }
        String info=items.get(position).getName();//获得运动项目详情
        // Names shorter than three characters make substring throw; a five-character name shows
        // its last two.
        String shownInfo=info.substring(3,info.length());//去掉详情的前3个字符
        holder.infoView.setText(shownInfo);
        // Position 7 gives remainder 2 and the third image; the default branch is not reached for
        // non-negative positions.
        int imageIndex =position%5;//设置背景图，共有5张，所以这里%5利用余数使背景图循环选取
        switch (imageIndex) {
            case 0:
                holder.iconView.setBackgroundResource(R.drawable.list_graph_one);
                break;
            case 1:
                holder.iconView.setBackgroundResource(R.drawable.list_graph_two);
                break;
            case 2:
                holder.iconView.setBackgroundResource(R.drawable.list_graph_three);
                break;
            case 3:
                holder.iconView.setBackgroundResource(R.drawable.list_graph_four);
                break;
            case 4:
                holder.iconView.setBackgroundResource(R.drawable.list_graph_five);
                break;
            default:
                break;
        }
        return convertView;
    }
    /**
     * Caches one row's icon and text views, so they are looked up once per inflated row.
     */
    static class InstructionHolder {
        private ImageView iconView; // 图标
        private TextView infoView; // 详情
    }
}

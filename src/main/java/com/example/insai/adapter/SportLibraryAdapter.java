/*
 * Adapter for a grid of sport plans. Each cell is built in code as a vertical LinearLayout with an
 * image on top and a centered label below, and a Holder kept as the view tag lets recycled cells
 * skip construction. It reads the constructor's list directly, so changes to that list appear
 * after notifyDataSetChanged.
 */
package com.example.insai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.insai.bean.SportItemBean;
import com.example.insai.utils.CommonUtils;

import java.util.List;

import org.xutils.x;

/**
 * 运动方案格子：上面是方案图片，下面是方案名称
 */
public class SportLibraryAdapter extends BaseAdapter {
	private List<SportItemBean> sportItems;

	public SportLibraryAdapter(List<SportItemBean> sportItems) {
		this.sportItems = sportItems;
	}

	@Override
	public int getCount() {
		return sportItems.size();
	}

	@Override
	public Object getItem(int position) {
		return sportItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Views are built only when no recycled view is offered; on reuse, the Holder stored as
		// the tag gives the child views directly.
		if (convertView == null) {
			Context context = parent.getContext();
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			holder = new Holder();
			holder.imageView = new ImageView(context);
			holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.imageView.setBackgroundColor(Color.parseColor("#E6E6E6"));
			// The image fills the cell's width at a fixed height of 100dp converted by
			// CommonUtils.dpToPxApp, and CENTER_CROP trims each picture to that box.
			layout.addView(holder.imageView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPxApp(100)));
			holder.labelView = new TextView(context);
			holder.labelView.setGravity(Gravity.CENTER);
			holder.labelView.setTextColor(Color.parseColor("#333333"));
			holder.labelView.setPadding(0, CommonUtils.dpToPxApp(6), 0, CommonUtils.dpToPxApp(6));
			layout.addView(holder.labelView);
			layout.setTag(holder);
			convertView = layout;
		} else {
			holder = (Holder) convertView.getTag();
		}
		SportItemBean item = sportItems.get(position);
		holder.labelView.setText(item.getLabel());
		// Binding on every call replaces whatever image the recycled cell showed for its previous
		// position.
		x.image().bind(holder.imageView, item.getImg());
		return convertView;
	}

	private static class Holder {
		private ImageView imageView;
		private TextView labelView;
	}
}

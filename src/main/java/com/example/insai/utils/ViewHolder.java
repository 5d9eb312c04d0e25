/*
 * Caches the child views of one list-item view so that findViewById runs once per id. The holder
 * stores itself as the item view's tag so that get can recover it when the view is recycled.
 */
package com.example.insai.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

public class ViewHolder {
	SparseArray<View> views = new SparseArray<View>();
	// View对象
	public View itemView;

	public ViewHolder(View view) {
		this.itemView = view;
		this.itemView.setTag(this);
	}

	/**
	 * 返回经过强转的控件对象
	 * 
	 * @param viewId
	 *            控件资源id
	 * @return 已经强转的控件
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		// A lookup that finds nothing stores null, so that id is searched again on every later
		// call.
		if (views.get(viewId) == null) {
			views.put(viewId, itemView.findViewById(viewId));
		}
		return (T) views.get(viewId);
	}

	/**
	 * 返回经过强转的控件对象，类型参数仅用于推断返回类型
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId, Class<T> clazz) {
		if (views.get(viewId) == null) {
			views.put(viewId, itemView.findViewById(viewId));
		}
		return (T) views.get(viewId);
	}

	/**
	 * contentView为空时加载布局并新建ViewHolder，否则从其tag中取出已有的ViewHolder
	 */
	public static ViewHolder get(View contentView, Context mContext, int layoutId) {
		ViewHolder viewHolder;
		if (contentView == null) {
			contentView = View.inflate(mContext, layoutId, null);
			viewHolder = new ViewHolder(contentView);
		} else {
			// Assumes any recycled view was created here; a view carrying a different tag fails
			// the cast.
			viewHolder = (ViewHolder) contentView.getTag();
		}
		return viewHolder;
	}


}

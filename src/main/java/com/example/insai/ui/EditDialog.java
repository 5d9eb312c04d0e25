/*
 * Dialog that lists string choices. setItems and setTargetView must be called before the first
 * show, because onCreate builds the list from the items array only once.
 */
package com.example.insai.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 选项列表对话框：点中的一项写进目标TextView，然后关闭
 */
public class EditDialog extends Dialog {
	/**
	 * Defaults to an empty array, so a dialog without items shows an empty list rather than
	 * failing.
	 */
	private String[] items = new String[0];
	private TextView targetView;

	public EditDialog(Context context) {
		super(context);
	}

	public void setItems(String[] items) {
		this.items = items;
	}

	public void setTargetView(TextView targetView) {
		this.targetView = targetView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("请选择");
		ListView listView = new ListView(getContext());
		listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, items));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Without a target, the choice is dropped but the dialog still closes.
				if (targetView != null) {
					// Indexes this field rather than the adapter, so items must still be the array
					// the adapter was built from.
					targetView.setText(items[position]);
				}
				dismiss();
			}
		});
		setContentView(listView);
	}
}

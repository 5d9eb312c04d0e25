// Stand-in for the XListView library (pull-to-refresh list), which can't be had here.
package me.maxwin.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Stand-in for the XListView library (me.maxwin.view.XListView), not served by Maven: a ListView
 * with a refresh header and a load-more footer, built in code. Pulling down from the top (or
 * tapping the header) calls onRefresh; tapping the "加载更多" footer calls onLoadMore.
 * Pull-refresh starts enabled, load-more disabled.
 */
public class XListView extends ListView {
	private IXListViewListener listener;
	private LinearLayout headerLayout;
	private TextView headerView;
	private LinearLayout footerLayout;
	private TextView footerView;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable;
	private boolean refreshing;
	private boolean loadingMore;
	private String refreshTime;
	private float downY = -1;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerView = newTextView(context);
		headerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startRefresh();
			}
		});
		headerLayout = new LinearLayout(context);
		headerLayout.addView(headerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addHeaderView(headerLayout, null, false);
		footerView = newTextView(context);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footerLayout = new LinearLayout(context);
		footerLayout.addView(footerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footerLayout, null, false);
		setHeaderText("下拉刷新");
		footerView.setText("加载更多");
		footerView.setVisibility(GONE);
	}

	private TextView newTextView(Context context) {
		TextView view = new TextView(context);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.parseColor("#666666"));
		return view;
	}

	private void setHeaderText(String text) {
		headerView.setText(refreshTime == null ? text : text + "\n最近更新：" + refreshTime);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		headerView.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerView.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
		setHeaderText(refreshing ? "正在刷新..." : "下拉刷新");
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderText("下拉刷新");
	}

	public void stopLoadMore() {
		loadingMore = false;
		footerView.setText("加载更多");
	}

	private void startRefresh() {
		if (!pullRefreshEnable || refreshing) {
			return;
		}
		refreshing = true;
		setHeaderText("正在刷新...");
		if (listener != null) {
			listener.onRefresh();
		}
	}

	/**
	 * XListView also loads more when the list is pulled up at its end; here only a tap on the
	 * footer does.
	 */
	private void startLoadMore() {
		if (!pullLoadEnable || loadingMore) {
			return;
		}
		loadingMore = true;
		footerView.setText("正在加载...");
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	/**
	 * A pull is counted from the top of the list; past a quarter of the list's height it refreshes.
	 * Watched here rather than in onTouchEvent, since a row may take the touch down.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The header here never stretches with the finger or springs back; only its text changes.
		// XListView instead grows its header with the pull and refreshes once the header's full
		// height is showing.
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (downY >= 0 && pullRefreshEnable && !refreshing) {
					setHeaderText(ev.getY() - downY > getHeight() / 4 ? "松开刷新" : "下拉刷新");
				}
				break;
			case MotionEvent.ACTION_UP:
				if (downY >= 0 && ev.getY() - downY > getHeight() / 4) {
					startRefresh();
				} else if (!refreshing) {
					setHeaderText("下拉刷新");
				}
				downY = -1;
				break;
		}
		return super.dispatchTouchEvent(ev);
	}
}

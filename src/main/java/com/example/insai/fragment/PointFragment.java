/*
 * Shows the signed-in user's activity list and lets them join, rank or view activities. When a
 * login token is stored, onResume clears allActivityList and posts a signed request.
 * activityListCallback then fills allActivityList from the response's joining, waiting and
 * old-join arrays, and the adapter draws one row per entry, whose status picks one of four icons.
 * The join icon posts a join request whose callback clears and reloads the list. Without a token,
 * the empty layout is shown and login-gated actions open a login prompt; a floating button can be
 * dragged inside screen bounds while a short tap still clicks it.
 */
package com.example.insai.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.activity.AboutPointActivity;
import com.example.insai.activity.AddCodeActivity;
import com.example.insai.activity.InfoActivity;
import com.example.insai.activity.LoginActivity;
import com.example.insai.activity.MyHbActivity;
import com.example.insai.activity.RankingActivity;
import com.example.insai.bean.ActivityInfo;
import com.example.insai.bean.ActivityListInfo;
import com.example.insai.bean.ActivityListJson;
import com.example.insai.bean.RegisterRequestJson;
import com.example.insai.ui.CustomDialog;
import com.example.insai.ui.LoadingDialog;
import com.example.insai.utils.CommonUtils;
import com.example.insai.utils.HttpHelper;
import com.example.insai.utils.PreferenceUtils;
import com.example.insai.utils.StatusBarUtils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;

/**
 * "活动"模块
 */
public class PointFragment extends Fragment implements View.OnClickListener {
	private Context attachedContext;
	private View rootView;
	private ListView activityListView;
	private RelativeLayout addLayout;
	private LinearLayout haveActivityLayout;
	private LinearLayout noActivityLayout;
	private TextView hbCountView;
	private ImageView iconMain;
	private ImageView iconSecond;
	private ImageView iconThird;
	private ImageView bannerView;

	private TextView addCodeView;
	/**
	 * Read from preferences in onCreateView and again in each onResume; null or empty means not
	 * logged in, and every login-gated action checks it before starting a screen.
	 */
	private String token;

	/**
	 * Sent as the "AId" parameter by the confirm button of showJoinDialog.
	 */
	private int noticeAid;

	/**
	 * Each of these holds the row position read from the tag of the icon tapped last.
	 */
	private Integer rankingPosition;
	private Integer waitPosition;
	private Integer joinPosition;
	private String pendingTag;

	/**
	 * Replaced by each join click, so the join callbacks and activityListCallback hide whichever
	 * dialog was created most recently.
	 */
	private LoadingDialog loadingDialog;
	private Button circleButton;
	private ActivityInfo activityInfo;

	/**
	 * Bounds for the drag clamp in TouchDragListener, filled once in onCreate.
	 */
	int screenWidth;
	int screenHeight;
	/**
	 * Press length between ACTION_DOWN and ACTION_UP decides whether a gesture counts as a drag.
	 */
	private long touchDownTime = 0;
	private long touchUpTime = 0;
	/**
	 * Last raw finger position, updated after each move so every move step is measured from the
	 * previous event, not from the first touch.
	 */
	int touchStartX;
	int touchStartY;
	/**
	 * Returned by onTouch; true consumes the event, so the button's click listener does not run.
	 */
	private boolean isDragging;
	private Vibrator vibrator;

	/**
	 * 获取屏幕宽高
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metric = new DisplayMetrics();
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels; // 屏幕宽度（像素）
		// Height is cut by 50 pixels here and the drag clamp removes 150 more, so on a
		// 1920-pixel-tall display the button's bottom edge stops at 1720.
		screenHeight = metric.heightPixels-50; // 屏幕高度（像素）
	}

	/**
	 * 创建视图：
	 * fragment_points
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated and wired only once; later calls return the same rootView, so
		// listeners are never added twice.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_points, container, false);
			hbCountView = (TextView) rootView.findViewById(R.id.tv_hb);
			addCodeView = (TextView) rootView.findViewById(R.id.tv_add_code);
			addCodeView.setOnClickListener(this);
			addLayout = (RelativeLayout) rootView.findViewById(R.id.rl_add);
			activityListView = (ListView) rootView.findViewById(R.id.lv_activity);
			bannerView = (ImageView) rootView.findViewById(R.id.iv_banner);
			token = PreferenceUtils.getString2(getActivity(), "token");

			// 设置ListView适配器
			activityListView.setAdapter(activityAdapter);
			activityListView.setOnItemClickListener(itemClickListener);
			activityListView.setDivider(null);
			// 无数据时显示的布局
			noActivityLayout = (LinearLayout) rootView.findViewById(R.id.ll_no_activity);
			circleButton = (Button) rootView.findViewById(R.id.btn_pointsfrgment_circle);
			circleButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (token == null || "".equals(token)) {
						showLoginPrompt();
						
					} else {
						Intent intent = new Intent(getActivity(), AddCodeActivity.class);
						getActivity().startActivity(intent);
					}
				}
			});
			// The touch listener returns false unless the gesture was a drag, which lets a plain
			// tap fall through to the click listener above.
			circleButton.setOnTouchListener(new TouchDragListener());

			haveActivityLayout = (LinearLayout) rootView.findViewById(R.id.rl_have_activity);
			// 设置统一状态栏颜色
			setStatusBar();
			// The dialog is shown only when logged in, because only then does onResume request the
			// list; activityListCallback.onFinished hides it.
			if (token != null && !token.equals("")) {
				loadingDialog = new LoadingDialog(getActivity(), "加载中...");
				loadingDialog.showLoading();
				
				// 超过五秒仍未关闭则自动关闭
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						loadingDialog.hideLoading();
					}
				}, 5000);
			}

			addLayout.setOnClickListener(this);
			bannerView.setOnClickListener(this);
			Log.i("onCreateView", "onCreateView");
		}
		return rootView;
	}
	
	/**
	 * Moves the view by the finger's delta on each move event, clamped so it stays inside
	 * screenWidth and screenHeight minus 150.
	 */
	class TouchDragListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			Log.i("@@@@@@", "Touch:" + action);
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// Raw coordinates are relative to the screen, so they are unaffected by the view
				// moving under the finger.
				touchStartX = (int) event.getRawX();
				touchStartY = (int) event.getRawY();
				isDragging = false;
				touchDownTime = System.currentTimeMillis();
				break;
			case MotionEvent.ACTION_MOVE:
				// Only a move that changes the place counts toward a drag; a finger held still
				// still taps.
				isDragging = isDragging || (int) event.getRawX() != touchStartX || (int) event.getRawY() != touchStartY;
				// Delta since the previous event: a start of 100 and a current x of 112 give
				// relatX 12, so a view whose left edge is 40 moves to 52.
				int relatX = (int) event.getRawX() - touchStartX;
				int relatY = (int) event.getRawY() - touchStartY;
				// 判断移动轨迹
				int moveX = Math.abs(Math.abs((int) event.getRawX()) - Math.abs(touchStartX));
				int moveY = Math.abs(Math.abs((int) event.getRawY()) - Math.abs(touchStartY));
				int l = v.getLeft() + relatX;
				int t = v.getTop() + relatY;
				int r = v.getRight() + relatX;
				int b = v.getBottom() + relatY;
				// Each clamp pins one edge and rebuilds the opposite one from the view's size: l
				// of -8 with width 120 becomes l 0, r 120.
				if (l < 0) {
					l = 0;
					r = l + v.getWidth();
				}
				if (r > screenWidth) {
					r = screenWidth;
					l = r - v.getWidth();
				}
				if (t < 0) {
					t = 0;
					b = t + v.getHeight();
				}
				// The bottom limit keeps the button 150 pixels above the reduced screen height.
				if (b > screenHeight - 150) {
					b = screenHeight - 150;
					t = b - v.getHeight();
				}
				v.layout(l, t, r, b);
				Log.i("dinwei", "position  " + l + ", " + t + ", " + r + ", " + b + "screenHeight:" + screenHeight);
				// Resetting the anchor makes the next delta relative to this event, which keeps
				// the steps small and the movement smooth.
				touchStartX = (int) event.getRawX();
				touchStartY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_UP:
				// 移动过且按下超过100毫秒视为拖拽
				touchUpTime = System.currentTimeMillis();
				// Moved and held more than 100 ms counts as a drag; a move released after 80 ms
				// returns false, so the view's own handling performs the click.
				if (isDragging && touchUpTime - touchDownTime > 100) {
					isDragging = true;
				} else {
					isDragging = false;
				}
				break;
			}
			return isDragging;// 如果不是拖拽就把这个事件传递下去
		}
	}

	private void noop() {
	}

	/**
	 * 显示提示，登陆
	 */
	private void showLoginPrompt() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		alertDialog.setTitle("请登陆");
		alertDialog.setMessage("您尚未登陆,登陆后可以获取更多权限~");
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("马上去登陆GO", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivity(intent);
			}
		});

		alertDialog.setNegativeButton("我想再看看", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.create().show();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Main");
		// Re-read so a login completed on another screen takes effect when this fragment returns.
		token = PreferenceUtils.getString2(getActivity(), "token");

		// Being offline only shows a toast; the list request below is still sent.
		if (!CommonUtils.isNetworkAvailable()) {
			CommonUtils.showShortToast("当前没有网络,请检查网络设置");
		}

		if (token != null && !token.equals("")) {
			// The list callback appends with addAll, so without this clear every resume would
			// duplicate all rows.
			if (allActivityList != null) {
				allActivityList.clear();
			}
			noActivityLayout.setVisibility(View.GONE);
			haveActivityLayout.setVisibility(View.VISIBLE);
			// 加载活动列表
			loadActivities();
			// Redraws the now-empty list right away; the rows return when activityListCallback
			// notifies the adapter again.
			activityAdapter.notifyDataSetChanged();
		} else {
			noActivityLayout.setVisibility(View.VISIBLE);
			haveActivityLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Main");
	}

	/**
	 * 设置全局状态栏颜色
	 */
	private void setStatusBar() {
		StatusBarUtils.setStatusBarColor(getActivity(), (getResources().getColor(R.color.header_bg)));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		attachedContext = activity;
	}

	/**
	 * The first three are replaced by the server's lists on each successful load; allActivityList
	 * backs the adapter and keeps the order joining, waiting, old.
	 */
	private List<ActivityListInfo> joiningList = new ArrayList<>();
	private List<ActivityListInfo> waitList = new ArrayList<>();
	private List<ActivityListInfo> oldJoinList = new ArrayList<>();
	private List<ActivityListInfo> allActivityList = new ArrayList<>();          // 所有活动（上面三个加在一起）

	/**
	 * 加载所有类型活动
	 */
	private void loadActivities() {
		// An empty parameter map; postSigned is asynchronous and delivers the reply to
		// activityListCallback.
		Map<String, Object> map = new HashMap<String, Object>();
		HttpHelper.postSigned("/getactivitylist", map, activityListCallback, CommonUtils.getDeviceId2());
	}

	private Callback.CommonCallback<String> activityListCallback = new Callback.CommonCallback<String>() {
		@Override
		public void onSuccess(String result) {
			handleActivityList(result);
		}

		public void handleActivityList(String result) {
			Log.i("infoActivity", result);
			Gson gson = new Gson();
			ActivityListJson activityListJson = gson.fromJson(result, ActivityListJson.class);
			// Only code 200 changes the lists; any other code shows the server message and leaves
			// the rows as they were.
			if (activityListJson.getCode() == 200) {
				joiningList = activityListJson.getData().getJoininglist();
				waitList = activityListJson.getData().getWaitlist();
				oldJoinList = activityListJson.getData().getOldjoinlist();
				// Adapter positions index this combined list: with two joining and three waiting
				// entries, positions 0–1 are joining and 2–4 are waiting.
				allActivityList.addAll(joiningList);
				allActivityList.addAll(waitList);
				allActivityList.addAll(oldJoinList);
				Log.i("activityList", allActivityList.toString());
				// 判断有无活动
				if (allActivityList.size() != 0) { // 有活动
					// 刷新ListView（数据绑定改变）
					activityAdapter.notifyDataSetChanged();
				} else { // 无活动
					// 显示没有活动的提示
					noActivityLayout.setVisibility(View.VISIBLE);
					haveActivityLayout.setVisibility(View.GONE);
				}
			} else {
				CommonUtils.showShortToast(activityListJson.getMessage());
			}
		}

		@Override
		public void onFinished() {
			Log.i("infoActivity", "onFinished");
			// Runs after success and after failure, so the loading dialog closes either way.
			if (loadingDialog != null) {
				loadingDialog.hideLoading();
			}
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			Log.i("infoActivity", "onError");
		}

		@Override
		public void onCancelled(Callback.CancelledException cex) {
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// When joiningList has entries, row 0 opens InfoActivity with aid 0; every other row
			// passes the aid of its entry in allActivityList.
			if(joiningList != null && !joiningList.isEmpty()){
				if(position==0){
					Intent intent = new Intent(getActivity(), InfoActivity.class);
					intent.putExtra("activityAid", 0);
					startActivity(intent);
					
				}else{
					Intent intent = new Intent(getActivity(), InfoActivity.class);
					intent.putExtra("activityAid", allActivityList.get(position).getAid());
					startActivity(intent);
				}

			}else{
				Intent intent = new Intent(getActivity(), InfoActivity.class);
				intent.putExtra("activityAid", allActivityList.get(position).getAid());
				startActivity(intent);
			}
		}
	};

	private BaseAdapter activityAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			// Both branches return the list size, so an empty list gives zero rows.
			return ((allActivityList.size() == 0) ? 0 : allActivityList.size());
		}

		@Override
		public Object getItem(int i) {
			return i;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ActivityViewHolder holder;
			// A new holder is made only for a freshly inflated row; its constructor stores itself
			// as the view's tag, so the next line finds it for both new and recycled rows.
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.item_activity_join, null);
				holder = new ActivityViewHolder(convertView);
			}
			holder = (ActivityViewHolder) convertView.getTag();
			Log.i("activityList", allActivityList.toString());

			ActivityListInfo activityListInfo = allActivityList.get(position);
			
	
				holder.activityNameView.setText("" + activityListInfo.getName());
				String stime = activityListInfo.getStime();
				String etime = activityListInfo.getEtime();
				// Keeps the first ten characters of each time and turns dashes into slashes, so
				// yyyy-MM-dd becomes yyyy/MM/dd; both strings need at least ten characters.
				String time = "" + (stime).substring(0, 10).replace("-", "/") + "-" + (etime).substring(0, 10).replace("-", "/");
				holder.numberView.setText("" + activityListInfo.getNum());
				holder.timeView.setText("" + time);
				
				// The tags carry the row position so the shared listeners know which entry was
				// tapped; they are reset on every bind because rows are recycled.
				holder.joinedIcon.setOnClickListener(rankingClickListener);
				holder.joinedIcon.setTag(position);
				holder.waitIcon.setOnClickListener(waitClickListener);
				holder.waitIcon.setTag(position);
				holder.canJoinIcon.setOnClickListener(joinClickListener);
				holder.canJoinIcon.setTag(position);
			// 判断是否是已经参加过的活动【status：1】
			if (activityListInfo.getStatus() == 1) {
				holder.canJoinIcon.setVisibility(View.GONE);
				holder.waitIcon.setVisibility(View.GONE);
				holder.joinedIcon.setVisibility(View.VISIBLE);
				holder.endIcon.setVisibility(View.GONE);
				// 已参加
				holder.statusBarView.setBackgroundColor(getActivity().getResources().getColor(R.color.join));
				// 判断是否是还没参加过的活动【status：99】
			} else if (activityListInfo.getStatus() == 99) {
				holder.joinedIcon.setVisibility(View.GONE);
				holder.waitIcon.setVisibility(View.GONE);
				holder.canJoinIcon.setVisibility(View.VISIBLE);
				holder.endIcon.setVisibility(View.GONE);
				// 可参加
				holder.statusBarView.setBackgroundColor(getActivity().getResources().getColor(R.color.canjoin));
				// 判断是否是正在审核的活动【status：0】
			} else if (activityListInfo.getStatus() == 0) {
				holder.canJoinIcon.setVisibility(View.GONE);
				holder.joinedIcon.setVisibility(View.GONE);
				holder.waitIcon.setVisibility(View.VISIBLE);
				holder.endIcon.setVisibility(View.GONE);
				// 待审核
				holder.statusBarView.setBackgroundColor(getActivity().getResources().getColor(R.color.wait));
			} else {// 当是过期活动【status：其他】
				holder.canJoinIcon.setVisibility(View.GONE);
				holder.joinedIcon.setVisibility(View.GONE);
				holder.waitIcon.setVisibility(View.GONE);
				holder.endIcon.setVisibility(View.VISIBLE);
				// 过期
				holder.statusBarView.setBackgroundColor(getActivity().getResources().getColor(R.color.end));
			}
			return convertView;
		}
	};

	/**
	 * 排名按钮监听
	 */
	private View.OnClickListener rankingClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// RankingActivity is started with no extras; the entry read here only checks that the
			// position indexes allActivityList.
			rankingPosition = (Integer) v.getTag();
			ActivityListInfo activityListInfo = allActivityList.get(rankingPosition);

			if (token != null && !token.equals("")) {
				// 跳转到排名
				Intent intent = new Intent(getActivity(), RankingActivity.class);
				startActivity(intent);
			} else {
				showLoginPrompt();
			}
		}

	};

	/**
	 * 待审核活动监听
	 */
	private View.OnClickListener waitClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			waitPosition = (Integer) v.getTag();
			CommonUtils.showShortToast("活动正在审核中，请耐心等待~");
		}

	};

	/**
	 * 可参加活动监听
	 */
	private View.OnClickListener joinClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// No confirmation is asked; a tap shows the dialog and posts the aid of the tapped row
			// at once.
			joinPosition = (Integer) v.getTag();
			loadingDialog = new LoadingDialog(getActivity(), "参加中...");
			loadingDialog.showLoading();
			int joinAId = allActivityList.get(joinPosition).getAid();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("aid", joinAId);
			HttpHelper.postSigned("/joinactivity", map, joinCallback, CommonUtils.getDeviceId2());
		}

	};

	/**
	 * 参加活动请求回调
	 */
	private Callback.CommonCallback<String> joinCallback = new Callback.CommonCallback<String>() {
		@Override
		public void onSuccess(String result) {
			handleJoin(result);
		}

		public void handleJoin(String result) {
			Gson gson = new Gson();
			RegisterRequestJson registerRequestJson = gson.fromJson(result,
					RegisterRequestJson.class);
			// On success the list is cleared before reloading, because activityListCallback
			// appends and would otherwise repeat every row.
			if (registerRequestJson.getCode() == 200) {
				CommonUtils.showShortToast(registerRequestJson.getMessage());
				// 重新加载活动列表
				if (allActivityList != null) {
					allActivityList.clear();
				}
				loadActivities();
				// 友盟统计测试点：活动参加人数
				MobclickAgent.onEvent(getActivity(), "canjiahuodong");
			} else {
				CommonUtils.showShortToast(registerRequestJson.getMessage());
			}

		}

		@Override
		public void onFinished() {
			// Hides the dialog created by the join click, which loadActivities does not replace.
			loadingDialog.hideLoading();
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			loadingDialog.hideLoading();
		}

		@Override
		public void onCancelled(Callback.CancelledException cex) {
		}
	};


	@Override
	public void onClick(View v) {
		// Dispatches by view id for the views registered with this listener; the add and code
		// entries first check the token and fall back to the login prompt.
		switch (v.getId()) {
		// 点击"添加活动"
		case R.id.rl_add:
			if (token != null && !token.equals("")) {
				Intent hb = new Intent(getActivity(), MyHbActivity.class);
				// Request code 0; onActivityResult only passes the result to super.
				startActivityForResult(hb, 0);
			} else {
				showLoginPrompt();
			}
			break;

		// 点击banner弹出活动规则
		case R.id.iv_banner:
			Intent aboutIntent = new Intent(getActivity(), AboutPointActivity.class);
			startActivity(aboutIntent);
			break;

		// 点击添加邀请码
		case R.id.tv_add_code:
			if (token != null && !token.equals("")) {
				Intent intent = new Intent(getActivity(), AddCodeActivity.class);
				getActivity().startActivity(intent);
			} else {
				showLoginPrompt();
			}
			break;

		case R.id.iv_yicanjia:
			if (token != null && !token.equals("")) {
				startActivity(new Intent(getActivity(), RankingActivity.class));
			} else {
				showLoginPrompt();
			}

			break;
		// 当初审状态时
		case R.id.iv_daishenhe:
			CommonUtils.showShortToast("活动正在审核中，请耐心等待~");
			break;
		}
	}

	/**
	 * 显示加入活动对话框
	 */
	private void showJoinDialog() {
		// The confirm button posts noticeAid, as a string under "AId", to /upnoticestatus, and
		// noticeCallback shows a toast only when the reply code is not 200.
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setMessage("您确定要参加该活动吗?");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("AId", "" + noticeAid);
				HttpHelper.postSigned("/upnoticestatus", map, noticeCallback, CommonUtils.getDeviceId2());
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private Callback.CommonCallback<String> noticeCallback = new Callback.CommonCallback<String>() {
		@Override
		public void onSuccess(String result) {
			handleNotice(result);
		}

		public void handleNotice(String result) {
			Gson gson = new Gson();
			RegisterRequestJson registerRequestJson = gson.fromJson(result,
					RegisterRequestJson.class);
			if (registerRequestJson.getCode() != 200) {
				CommonUtils.showShortToast("参加失败");
			}
		}

		@Override
		public void onFinished() {
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
		}

		@Override
		public void onCancelled(Callback.CancelledException cex) {
		}
	};


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Looks up the eight row views once and attaches itself as the row's tag so getView can reuse
	 * the lookups for recycled rows.
	 */
	private static class ActivityViewHolder {
		private TextView activityNameView;
		private TextView timeView;
		private TextView numberView;
		private ImageView canJoinIcon;
		private ImageView waitIcon;
		private ImageView joinedIcon;
		private ImageView endIcon;
		private View statusBarView;

		public ActivityViewHolder(View view) {
			activityNameView = (TextView) view.findViewById(R.id.tv_activity_name);
			timeView = (TextView) view.findViewById(R.id.tv_activity_time);
			numberView = (TextView) view.findViewById(R.id.tv_redu_list);
			canJoinIcon = (ImageView) view.findViewById(R.id.iv_kecanjia);
			waitIcon = (ImageView) view.findViewById(R.id.iv_daishenhe);
			joinedIcon = (ImageView) view.findViewById(R.id.iv_yicanjia);
			endIcon = (ImageView) view.findViewById(R.id.iv_end);
			statusBarView = view.findViewById(R.id.view_point);
			view.setTag(this);
		}
	}
}

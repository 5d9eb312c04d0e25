/*
 * Shows a monthly sign-in calendar and lets the user sign in for the day. onCreate opens the local
 * DBManager and requests /getcheckInlist; signInfoCallback writes each returned check-in date to
 * the database, and refreshSignedDates reads every stored date back and hands the list to the
 * SignCalendar view. Tapping the sign-in layout posts to /insertuserintegral; on success
 * signInCallback swaps to the signed layout, saves today and refreshes the marks. One shared
 * loadingDialog field is shown before each request and dismissed by the callbacks or after five
 * seconds, and the database is closed in onDestroy.
 */
package com.example.insai.signdate;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.bean.MySignInfo;
import com.example.insai.bean.MySignJson;
import com.example.insai.bean.RegisterRequestJson;
import com.example.insai.dao.DBManager;
import com.example.insai.dao.StringPair;
import com.example.insai.ui.LoadingDialog;
import com.example.insai.utils.CommonUtils;
import com.example.insai.utils.HttpHelper;
import com.example.insai.utils.PreferenceUtils;
import com.example.insai.utils.StatusBarUtils;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;

public class SignDateActivity extends Activity {

	private SignCalendar calendar;// 日历编辑框
	private TextView monthTitle;// 日历标题

	public static final int tagColor = Color.parseColor("#FF0033"); // 事件标记颜色
	private String[][] cellDates = new String[6][7];
	private float tagSize; // 事件标记大小

    private String initialDate = null;
    /**
     * Dates passed to the calendar view; refreshSignedDates appends every date in the database to
     * it.
     */
    private List<String> signedDates = new ArrayList<>();
    
    private ArrayList<String> signedDateList=new ArrayList<String>();
    private List<MySignInfo> signInfos=new ArrayList<MySignInfo>();
    
    /**
     * Set true by refreshSignedDates when a stored date equals todayDate.
     */
    boolean signedToday = false;    //标记今天是否已经签到
    /**
     * Must be set in onCreate before refreshSignedDates runs, because that method dereferences it.
     */
    private String todayDate = null;    //今天日期

	DBManager database;

    private RelativeLayout signedLayout;
    private RelativeLayout clickSignLayout;
    private TextView signDaysText;
    /**
     * Read from the "innum" intent extra; both callbacks unbox it, so the extra has to be present.
     */
    private Integer signDays;
	private RelativeLayout signBackLayout;
	private Map<String,Integer> tagIcons = new HashMap<String,Integer>();
	/**
	 * Replaced on each request, so the callbacks always dismiss the dialog shown most recently.
	 */
	private LoadingDialog loadingDialog;
	private String userToken;

	private static Callback.CommonCallback<String> resultLogCallback = new Callback.CommonCallback<String>(){

		@Override
		public void onSuccess(String result) {
			Calendar now = Calendar.getInstance();
			int year = now.get(Calendar.YEAR);
			int month = now.get(Calendar.MONTH);
			int dateSum = now.get(Calendar.DAY_OF_MONTH) + (year + month);
			RegisterRequestJson registerRequestJson = new Gson().fromJson(result,RegisterRequestJson.class);
			Log.i("result",result);
			if(registerRequestJson.getCode() != 200){
				Log.i("message",registerRequestJson.getMessage());
			}
		}

		@Override
		public void onFinished() {
		}

		@Override
		public void onError(Throwable arg0, boolean arg1) {
		}

		@Override
		public void onCancelled(Callback.CancelledException arg0) {
		}
	};

	/*
	 * 保存签到日期到数据库
	 * @param date
	 */
	public void saveSignDate(String date){
		// Each signed date is stored as a key with the value "true"; the list wraps it because
		// addAll takes a list.
		ArrayList<StringPair> temp = new ArrayList<StringPair>();
		temp.add(new StringPair(date, "true"));
		database.addAll(temp);
	}
	
	/*
	 * 刷新已签到日历
	 */
	public void refreshSignedDates(){
		// Every stored pair's first element is a yyyy-MM-dd date string written by saveSignDate.
		for (StringPair date:database.queryAll()){
			signedDates.add(date.first);
			if (todayDate.equals(date.getFirst())) signedToday = true;
		}
		calendar.markSignedDates(signedDates,0);
	}

	/*
	 * 刷新日历
	 */
	public void refreshCalendar(){
		calendar.refresh();
	}
    private void addTagIcon(RelativeLayout oneDay, int y, int x){
        int childCount = oneDay.getChildCount();
        //查找对应标记id
        if (tagIcons.get(cellDates[y][x]) != null){
            if (childCount < 2) {
                RelativeLayout.LayoutParams lpParams = new RelativeLayout.LayoutParams((int)(tagSize*2),(int)(tagSize*2));
                lpParams.setMargins(0, 0, 1, 1);
                lpParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                ImageView iv = new ImageView(SignDateActivity.this);
                iv.setImageResource(tagIcons.get(cellDates[y][x]));
                iv.setLayoutParams(lpParams);
                iv.setBackgroundResource(R.drawable.calendar_bg_tag);
                oneDay.addView(iv);
            }
        }else {
            if (childCount > 1) {
                oneDay.removeView(oneDay.getChildAt(1));
            }
        }
    }


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_signdate);
		initStatusBar();
		database = new DBManager(this);

		// The same yyyy-MM-dd pattern is used when dates are saved, so plain string equality can
		// find today among the stored keys.
		todayDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
		userToken=PreferenceUtils.getString2(this,"token");
		
        signDays=(Integer)getIntent().getSerializableExtra("innum");
        signDaysText=(TextView)findViewById(R.id.tv_qiandaodays);
        signedLayout=(RelativeLayout)findViewById(R.id.rl_yiqiandao);
        clickSignLayout=(RelativeLayout)findViewById(R.id.rl_click_qiandao);
        
        clickSignLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				loadingDialog = new LoadingDialog(SignDateActivity.this, "加载中...");
				loadingDialog.show();
				// Closes the dialog after 5000 ms even if no response arrives; the callbacks may
				// dismiss it earlier.
				new  Handler().postDelayed(new Runnable() {
	    			public void run() {
	    				loadingDialog.dismiss();
	    			}
	    		}, 5000);
				Map<String,Object> params = new HashMap<>();
				params.put("integral", "20");
				params.put("type", "2");
				// The request is handled by signInCallback.
				HttpHelper.postSigned("/insertuserintegral", params,signInCallback, CommonUtils.getDeviceId2());
			}
		});
        
        signBackLayout=(RelativeLayout)findViewById(R.id.rl_sign_back);
        signBackLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});


		monthTitle = (TextView)findViewById(R.id.popupwindow_calendar_month);
		calendar = (SignCalendar) findViewById(R.id.popupwindow_calendar);
		monthTitle.setText(calendar.getCalendarYear() + "年" + calendar.getCalendarMonth()
				+ "月");
		if (initialDate != null){
			int year = Integer.parseInt(initialDate.substring(0,initialDate.indexOf("-")));
			int month = Integer.parseInt(initialDate.substring(initialDate.indexOf("-")+1,initialDate.lastIndexOf("-")));
			monthTitle.setText(year + "年" + month + "月");
			calendar.setYearMonth(year,month);
			calendar.focusDate(initialDate,R.drawable.calendar_date_focused);
		}

		// The calendar is drawn before any sign-in data arrives; signInfoCallback marks the signed
		// dates later.
		refreshCalendar();
		loadingDialog = new LoadingDialog(SignDateActivity.this,"加载中...");
		loadingDialog.show();
		HttpHelper.postSigned("/getcheckInlist", new HashMap<String,Object>(),signInfoCallback, CommonUtils.getDeviceId2());

        // Keeps the title in step when the user pages to another month.
        calendar.setOnCalendarDateChangedListener(new SignCalendar.OnCalendarDateChangedListener()
        {
            @Override
            public void onCalendarDateChanged(int year, int month)
            {
                monthTitle.setText(year + "年" + month + "月");
            }
        });

	}

	/**
	 * Every outcome dismisses the dialog, so dismiss may be called more than once for one request.
	 */
	private Callback.CommonCallback<String> signInCallback = new Callback.CommonCallback<String>(){

		@Override
		public void onCancelled(Callback.CancelledException arg0) {
			loadingDialog.dismiss();
		}

		@Override
		public void onError(Throwable arg0, boolean arg1) {
			loadingDialog.dismiss();
		}

		@Override
		public void onFinished() {
			loadingDialog.dismiss();
		}

		@Override
		public void onSuccess(String result) {
			RegisterRequestJson registerRequestJson = new Gson().fromJson(result,RegisterRequestJson.class);
			// Codes 200 and 1013 both take the signed path; any other code shows the server
			// message as a toast.
			if(registerRequestJson.getCode() == 200 ||registerRequestJson.getCode() == 1013){
                clickSignLayout.setVisibility(View.GONE);
				signedLayout.setVisibility(View.VISIBLE);
                // Shows the intent count plus one, whereas signInfoCallback shows the count
                // unchanged when the last record is already today.
                signDaysText.setText(signDays+1+"");
                // The static colour is changed before refreshSignedDates marks the calendar again.
                SignCalendar.signedColor = Color.parseColor("#19d9bc");

                //更新日历中的签到日期
				String time = (new SimpleDateFormat("yyyy-MM-dd")).format(new Date(System.currentTimeMillis()));
				// Today is written locally at once, so the calendar shows it without fetching the
				// list again.
				saveSignDate(time);
				refreshSignedDates();
			}
			else{
				CommonUtils.showShortToast(registerRequestJson.getMessage());
			}

		}
		
	};
	/**
	 * Only onFinished dismisses the dialog; errors and cancellation leave the calendar without
	 * server marks.
	 */
	private Callback.CommonCallback<String> signInfoCallback = new Callback.CommonCallback<String>() {

		@Override
		public void onCancelled(Callback.CancelledException arg0) {

		}

		@Override
		public void onError(Throwable arg0, boolean arg1) {

		}

		@Override
		public void onFinished() {
			loadingDialog.dismiss();
		}

		@Override
		public void onSuccess(String result) {
			Log.i("signInfo",result);
			MySignJson mySignJson=new Gson().fromJson(result, MySignJson.class);
			if(mySignJson.getCode() == 200){
				int signNum=mySignJson.getData().getNum();
				signInfos=mySignJson.getData().getResult();
				// 没有签到记录时不判断今天的签到状态
				if(!signInfos.isEmpty()){
					// Only the last element is compared with today, so this check depends on the
					// order the server returns.
					MySignInfo lastSign=signInfos.get(signInfos.size()-1);
					Log.i("qiandaolist",lastSign.toString());
					// The first 10 characters are taken as the yyyy-MM-dd part; a checkintime
					// shorter than 10 characters would throw here.
					String lastTime=lastSign.getCheckintime().substring(0,10);
					String today=(new SimpleDateFormat("yyyy-MM-dd")).format(new Date(System.currentTimeMillis()));
					Log.i("qiandaolist",lastTime);
					Log.i("qiandaolist2",today);
					if(today.equals(lastTime)){
						Log.i("qiandaolist","已签到");
	                    clickSignLayout.setVisibility(View.GONE);
	                    signedLayout.setVisibility(View.VISIBLE);
	                    signDaysText.setText(""+String.valueOf(signDays));
	                    SignCalendar.signedColor = Color.parseColor("#19d9bc");
					}
				}
				for (MySignInfo signInfo:signInfos) {
					String time= signInfo.getCheckintime().substring(0, 10);
					Date date;
					try {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						// Parsing then formatting again zero-pads the date, so a single-digit
						// month or day is stored in the same form as todayDate; unparseable values
						// are logged and skipped.
						date = sdf.parse(time);
 				        saveSignDate(sdf.format(date));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				// The calendar is refreshed once, after all the dates have been saved.
				refreshSignedDates();
			}
		}
	};
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the database opened in onCreate.
		database.close();
	}
	/**
	 * Colours the status bar with the header_bg resource.
	 */
	private void initStatusBar() {
		// 设置状态栏颜色
		StatusBarUtils.setStatusBarColor(this,
				getResources().getColor(R.color.header_bg));
	}

}

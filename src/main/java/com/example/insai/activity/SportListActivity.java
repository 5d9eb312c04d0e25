/*
 * Shows the movements of one exercise set, chosen by the "id" extra, and lets the user download
 * each movement's gif and add the whole set as the current plan. With a network the list comes
 * from a signed POST and is cached in SportRecord rows keyed by the set id; offline it is rebuilt
 * from those rows. The adapter and every click handler read the shared sportList field. A
 * successful server reply swaps that field for a new list. A row's button label is derived on each
 * bind from whether the gif file exists in external storage, so finished downloads change labels
 * once the adapter is refreshed. Adding the plan replaces every SportRecord2 row with the current
 * list and stores the set id in preferences; the screen then offers to start the workout.
 */
package com.example.insai.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.XutilsApplication;
import com.example.insai.model.SportRecord;
import com.example.insai.model.SportRecord2;
import com.example.insai.bean.SportInfo;
import com.example.insai.bean.SportJsonInfo;
import com.example.insai.download2.ButtonDownloadCallback;
import com.example.insai.download2.FileDownloadCallback;
import com.example.insai.ui.AnimDownloadProgressButton;
import com.example.insai.ui.LoadingDialog;
import com.example.insai.utils.CommonUtils;
import com.example.insai.utils.HttpHelper;
import com.example.insai.utils.PreferenceUtils;
import com.example.insai.utils.StatusBarUtils;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class SportListActivity extends Activity{

    private TextView tvRankTitle;

    private ListView listView;
    private View footerView;
    private RelativeLayout footerLayout;
    private TextView footerText;
    private RelativeLayout rlBack;

    /**
     * Obtained from the application in onCreate; shared with each ButtonDownloadCallback, which
     * receives it when a download starts.
     */
    private DbManager dbManager;

    //资源集合
    private List<SportInfo> sportList = new ArrayList<SportInfo>();

    /**
     * Set id read from the launching intent; it keys the server request, the SportRecord cache
     * rows and the saved plan preference.
     */
    private Integer sportId;

    private TextView tvAllLoads;

    private LoadingDialog loadingDialog;

    private Button btAddPlan;

    //被点击的资源
    private Integer clickedPosition;
    //运动Id
    private int planSportId;
    private int scrollOffset=0;
    private Handler handler=new Handler();

    //1：所有动作已下载，2：还有动作未下载
    private   int downloadState=1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sprotlist);

        dbManager = ((XutilsApplication) x.app()).getDatabase();

        tvRankTitle = (TextView) findViewById(R.id.tv_rank_title);
        loadingDialog = new LoadingDialog(this, "加载中...");
        loadingDialog.showLoading();
        btAddPlan = (Button) findViewById(R.id.bt_add_plan);

        sportId = (Integer) getIntent().getSerializableExtra("id");
        planSportId = PreferenceUtils.getInt2(x.app(), "sportId");

        initViews();
        // The button stays unclickable until a list has come from the server or the cache. Set
        // after initViews, whose setOnClickListener makes it clickable again.
        btAddPlan.setClickable(false);
        initStatusBar();

        // Both sides compare as ints because the Integer is unboxed, e.g. 7 == 7 puts the button
        // straight into start mode.
        if(sportId == planSportId){
           btAddPlan.setText("开始运动");
        }
        // The loading dialog shown above is closed by the callbacks of sportListCallback when
        // online, and right after the cache is read when offline.
        if(CommonUtils.isNetworkAvailable()){
            requestSportList();
        }else{
            loadLocalSports();
            loadingDialog.dismissLoading();
        }

    }


    /**
     * Rebuilds sportList from cached SportRecord rows whose keyPlace string equals the set id;
     * e.g. sportId 7 keeps only rows with keyPlace "7". Unlike the server path, the stored button
     * text is carried into each SportInfo. The add button becomes clickable only when findAll
     * returns a non-null list; a DbException leaves the list empty and the button locked.
     */
    private void loadLocalSports() {
        sportList.clear();
        try{
            List<SportRecord> sportRecords = dbManager.findAll(SportRecord.class);
            if(sportRecords != null){
                for(SportRecord record : sportRecords){
                    if(record.getKeyPlace().equals(sportId.toString())){
                        SportInfo sportInfo = new SportInfo(record.getId(),record.getName(),record.getGif(),record.getInterval(),record.getNum(),record.getPlace(),record.getPng(),record.getProfiles(),record.getType(),record.getBtText());
                        sportList.add(sportInfo);
                    }
                }

                btAddPlan.setClickable(true);

                sportAdapter.notifyDataSetChanged();
            }
        }catch (DbException e){
            e.printStackTrace();
        }
    }

    private void requestSportList() {
        Map<String,Object> parms = new HashMap<String,Object>();
        // The id is sent as a string, e.g. 7 becomes "7"; the reply is handled by
        // sportListCallback.
        parms.put("id",""+sportId);
        HttpHelper.postSigned("/GetMovementlist", parms, sportListCallback,
                CommonUtils.getDeviceId2());

    }

    /**
     * Reads the sportList field on every call, so reassigning the field in sportListCallback
     * followed by notifyDataSetChanged is enough to show the new list.
     */
    private BaseAdapter sportAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Both branches yield the list size, so an empty list gives zero rows and only the
            // footer shows.
            return sportList.size() == 0? 0:sportList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the SportInfo; itemClickListener looks the movement up in
            // sportList itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if(convertView == null){
                convertView = View.inflate(getApplicationContext(), R.layout.item_sport_list, null);
                holder = new ViewHolder(convertView);
            }
            // The ViewHolder constructor stores itself as the view's tag, so this works for
            // freshly inflated and recycled rows alike.
            holder = (ViewHolder) convertView.getTag();
            final SportInfo sportInfo = sportList.get(position);

            // The label is recomputed from the file system on each bind: "训练" when the gif file
            // exists, otherwise "立即下载". The stored label of the row's own SportInfo is
            // overwritten, so the add button and the click handler see the current state.
            if(sportList != null) {
                for(SportInfo sportInfo2 : sportList) {
                    if(sportInfo.getId()==sportInfo2.getId()) {
                        if(isGifDownloaded(sportInfo2)){
                            sportInfo.setBt_text("训练");
                        }else{
                            Log.i("checkSport", isGifDownloaded(sportInfo2)+"");
                            sportInfo.setBt_text("立即下载");
                        }
                    }
                }
            }
            holder.nameView.setText(sportInfo.getName());
            holder.countView.setText("训练:"+sportInfo.getNum()+"次");
            holder.areaView.setText("锻炼部位：" + sportInfo.getPlace());
            Picasso.with(getApplicationContext()).load(sportInfo.getPng()).into(holder.imageView);

            // Rows are recycled, so the button's state, progress and text are reset on every bind;
            // without this a reused row could keep another movement's progress. The tag carries
            // the position that downloadClickListener uses to find the movement.
            holder.downloadButton.setOnClickListener(downloadClickListener);
            holder.downloadButton.setTag(position);
            holder.downloadButton.setButtonRadius(CommonUtils.dpToPxApp(8));
            holder.downloadButton.setState(0);
            holder.downloadButton.setCurrentText(sportInfo.getBt_text());
            holder.downloadButton.setProgress(0);
            return convertView;
        }
    };

    /**
     * 资源下载按钮点击事件处理
     */
    private View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stored in a field and also handed to ButtonDownloadCallback, which updates this row
            // of the list it was given when the download ends.
            clickedPosition = (Integer) v.getTag();
            SportInfo sportInfo = sportList.get(clickedPosition);
            String bt_text = null;
            AnimDownloadProgressButton bt_download = (AnimDownloadProgressButton) v;

            // The label decides the action: "训练" opens training, any other label downloads the
            // gif.
            bt_text = bt_download.getCurrentText();
            if("训练".equals(bt_text)){
                // Set 15 trains in TestVideoViewActivity; every other set uses TestSportActivity.
                // Both receive the SportInfo as the "sportInfo" extra.
                if(sportId==15){
                    Intent intent = new Intent(getApplicationContext(),
                            TestVideoViewActivity.class);
                    intent.putExtra("sportInfo",sportInfo);
                    startActivity(intent);
                }else{
                    CommonUtils.showShortToast("开始训练啦");
                    Intent intent = new Intent(getApplicationContext(),
                            TestSportActivity.class);
                    intent.putExtra("sportInfo",sportInfo);
                    startActivity(intent);
                }

            }else{
                //下载动作的gif文件
                String gifLink = sportInfo.getGif();
                // The button itself is passed to the callback so it can show progress, together
                // with the list and adapter it refreshes afterwards.
                new HttpHelper().downloadFile(gifLink,
                        new ButtonDownloadCallback(bt_download, dbManager, sportList,clickedPosition,sportAdapter));
            }

        }
    };

    /**
     * Caches the row's child views so getView avoids repeated findViewById calls on recycled rows.
     */
    private static class ViewHolder {

        private TextView areaView;
        private TextView countView;
        private AnimDownloadProgressButton downloadButton;
        private ImageView imageView;
        private TextView nameView;

        public ViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.tv_sport_name);
            imageView = (ImageView) view.findViewById(R.id.iv_sport);
            countView = (TextView) view.findViewById(R.id.tv_sport_cs);
            areaView = (TextView) view.findViewById(R.id.tv_buwei);
            downloadButton = (AnimDownloadProgressButton) view.findViewById(R.id.bt_download);
            view.setTag(this);
        }
    }

    private void initViews(){
        // Inflated with no parent; only its rl_footer child is added to the list below.
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_sportlist, null);//列表底部视图
        footerLayout = (RelativeLayout) footerView.findViewById(R.id.rl_footer);
        listView = (ListView) findViewById(R.id.lv_sportlist);
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvAllLoads = (TextView) findViewById(R.id.tv_all_loads);
        listView.setDivider(null);
        // Not selectable: the footer is no row of sportList, so a tap on it must not reach
        // itemClickListener.
        listView.addFooterView(footerLayout, null, false);
        // The adapter is attached while sportList is still empty; rows appear once the server
        // reply or the cache fills the list.
        listView.setAdapter(sportAdapter);

        listView.setOnItemClickListener(itemClickListener);

        for(int i=0;i<sportList.size();i++){
            if(sportList.get(i).getBt_text().equals("立即下载")){
               downloadState=2;
               btAddPlan.setText("添加计划");
            }
        }
        // One listener serves two modes, chosen by the button text: adding the plan, or starting
        // the workout once the plan is this set.
        btAddPlan.setOnClickListener(new View.OnClickListener() {
            long clickTime=0;
            @Override
            public void onClick(View v) {
                if(!btAddPlan.getText().equals("开始运动")){
                    // Recomputed on each tap from the files on disk, so the add succeeds only when
                    // every movement's gif exists; with an empty list the state stays 1.
                    downloadState=1;
                    for(int i=0;i<sportList.size();i++){
                        if(!isGifDownloaded(sportList.get(i))){
                            Log.i("本地是否有文件","----"+i+":"+(isGifDownloaded(sportList.get(i))));
                            downloadState=2;
                        }
                    }
                    if(downloadState==1){
                        try {
                            // Deletes every SportRecord2 row first, so the saved plan always holds
                            // exactly this set's movements. Unlike the SportRecord cache, no
                            // keyPlace or button text is copied.
                            dbManager.delete(SportRecord2.class);

                            for(SportInfo sportInfo : sportList){
                                SportRecord2 sportRecord = new SportRecord2();
                                sportRecord.setId(sportInfo.getId());
                                sportRecord.setName(sportInfo.getName());
                                sportRecord.setGif(sportInfo.getGif());
                                sportRecord.setInterval(sportInfo.getInterval());
                                sportRecord.setNum(sportInfo.getNum());
                                sportRecord.setPlace(sportInfo.getPlace());
                                sportRecord.setPng(sportInfo.getPng());
                                sportRecord.setProfiles(sportInfo.getProfiles());
                                sportRecord.setType(sportInfo.getType());

                                dbManager.save(sportRecord);
                            }
                            PreferenceUtils.putValue(x.app(),"currentPage",0);

                            PreferenceUtils.putValue(x.app(), "sportId", sportId);
                            String token = PreferenceUtils.getString2(x.app(), "token");
                            // Without a token the add completes locally. With one, the toast and
                            // the text change wait for insertCallback to succeed.
                            if(token != null &&!token.equals("")){
                                Map<String,Object> parms = new HashMap<String,Object>();
                                parms.put("msid",String.valueOf(sportId));
                                HttpHelper.postSigned("/InsertUserMovementStore",parms,insertCallback,
                                        CommonUtils.getDeviceId2());
                            }else{
                                CommonUtils.showShortToast("添加成功");
                                btAddPlan.setText("开始运动");
                            }

                            Intent intent=new Intent();
                            // Result code 100 reports to the caller that a plan was saved, even
                            // while the server request is still pending.
                            setResult(100,intent);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }else{
                        CommonUtils.showShortToast("下载所有动作才能添加哦~");
                    }
                }else{
                    // Set 15 starts in VideoViewActivity, others in NewStartSportActivity; this
                    // screen closes either way.
                    if(sportId==15){
                        Intent intent = new Intent(x.app(), VideoViewActivity.class);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(x.app(), NewStartSportActivity.class);
                        startActivity(intent);
                    }
                    finish();
                }
            }
        });

        tvAllLoads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(sportList != null){
                    // allSportsDownloaded returns false for an empty list, so an empty list enters
                    // this branch; both loops then do nothing.
                    if(!allSportsDownloaded(sportList)){

                        // Handles only rows outside the visible range, which have no button on
                        // screen. Their gifs are fetched with downloadTo into the same game9666
                        // folder that isGifDownloaded checks, and downloadCallback refreshes the
                        // list when each one ends.
                        for(int i=0;i<sportList.size();i++){
                            if(!isGifDownloaded(sportList.get(i))){
                                SportInfo sportInfo = sportList.get(i);
                                final int location=i;
                                if(location < listView.getFirstVisiblePosition() || location > listView.getLastVisiblePosition()){
                                    // Scrolls the list so this row comes into view.
                                    listView.setSelection(i);

                                    if(!isGifDownloaded(sportList.get(location))){
                                        String giflink=sportInfo.getGif();
                                        final String gifName= giflink.substring(giflink.lastIndexOf("/")+1);
                                        HttpHelper.downloadTo(giflink, Environment.getExternalStorageDirectory()+"/game9666/", downloadCallback);
                                    }
                                }

                            }
                        }
                        // Visible rows are downloaded through their own button, so that row shows
                        // progress the same way a single tap on it does. The other rows were started
                        // above: a second download to the same file would make xUtils cancel the first.
                        for(int i=0;i<sportList.size();i++){
                            if(!isGifDownloaded(sportList.get(i))){
                                SportInfo sportInfo = sportList.get(i);
                                final int location=i;
                                if(location >= listView.getFirstVisiblePosition() && location <= listView.getLastVisiblePosition()){
                                    //子视图下标从第一个可见项算起
                                    View view = listView.getChildAt(location - listView.getFirstVisiblePosition());
                                    // Each row view has its own bt_download button, so progress
                                    // appears on the row being downloaded.
                                    AnimDownloadProgressButton bt_download =(AnimDownloadProgressButton) view.findViewById(R.id.bt_download);
                                    String gifLink = sportInfo.getGif();
                                    new HttpHelper().downloadFile(gifLink,
                                            new ButtonDownloadCallback(bt_download, dbManager, sportList,location,sportAdapter));
                                }

                            }
                        }
                    }else{
                        CommonUtils.showShortToast("已全部下载完毕");
                    }


                }

            }
        });

    }

    /**
     * Handles the reply to requestSportList. Only code 200 replaces the list; any other code
     * leaves the list empty and the add button locked.
     */
    private Callback.CommonCallback<String> sportListCallback = new Callback.CommonCallback<String>() {
        @Override
        public void onSuccess(String result) {
            Log.i("infos", result);
            SportJsonInfo sportJsonInfos = new Gson().fromJson(result, SportJsonInfo.class);

            if(sportJsonInfos.getCode() == 200){
                // The field now points to a new list; ButtonDownloadCallback instances created
                // earlier still hold the list they were given.
                sportList = sportJsonInfos.getSportDataInfo().getSportresult();
                sportAdapter.notifyDataSetChanged();

                try {
                    // Only this set's cached rows are deleted before the fresh ones are saved, so
                    // caches of other sets survive.
                    dbManager.delete(SportRecord.class, WhereBuilder.b("keyPlace","=",sportId.toString()));

                    for(SportInfo sportInfo : sportList){
                        SportRecord sportRecord = new SportRecord();
                        sportRecord.setId(sportInfo.getId());
                        sportRecord.setName(sportInfo.getName());
                        sportRecord.setGif(sportInfo.getGif());
                        sportRecord.setInterval(sportInfo.getInterval());
                        sportRecord.setNum(sportInfo.getNum());
                        sportRecord.setPlace(sportInfo.getPlace());
                        sportRecord.setPng(sportInfo.getPng());
                        sportRecord.setProfiles(sportInfo.getProfiles());
                        sportRecord.setType(sportInfo.getType());
                        sportRecord.setBtText(sportInfo.getBt_text());
                        // Stores the set id as text, matching the string comparison in
                        // loadLocalSports.
                        sportRecord.setKeyPlace(sportId.toString());

                        dbManager.save(sportRecord);
                    }
                    btAddPlan.setClickable(true);

                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            loadingDialog.dismissLoading();
        }

        @Override
        public void onCancelled(CancelledException cex) {
            loadingDialog.dismissLoading();
        }

        @Override
        public void onFinished() {
            // Dismissed here as well as on error and cancel, so the dialog closes whatever the
            // outcome.
            loadingDialog.dismissLoading();
        }
    };

    /**
     * Used by the bulk download for rows not on screen; a refresh on finish makes getView re-check
     * the files and turn finished rows into "训练".
     */
    FileDownloadCallback downloadCallback = new FileDownloadCallback() {

        @Override
        public void onFileDownloaded(File file) {
            super.onFileDownloaded(file);
        }

        @Override
        public void onFinished() {
            sportAdapter.notifyDataSetChanged();
        }

    };

    /**
     * Returns true only if the list has at least one movement and every gif file exists; the first
     * missing file returns false at once.
     */
    private boolean allSportsDownloaded(List<SportInfo> sportList) {
        //空列表视为未下载完
        boolean allDownloaded = false;
        for(int i=0;i<sportList.size();i++){
            if(!isGifDownloaded(sportList.get(i))){
                return false;
            }
            allDownloaded = true;
        }

        return allDownloaded;
    }

    private void showComingSoonDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("此功能正在返回地球的途中~");
        builder.setCancelable(false);
        builder.setNegativeButton("朕知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {}
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The header count is subtracted so the list position maps to a sportList index; no
            // header is added in this class, so the offset is zero here.
            SportInfo sportInfo = sportList.get(position - listView.getHeaderViewsCount());
                Intent intent=new Intent(SportListActivity.this,SportDetailActivity.class);
                intent.putExtra("resultInfo",sportInfo);
                // Passed as the string "0", not as a boolean.
                intent.putExtra("isFromHome", "0");
                startActivity(intent);

        }
    };

    /**
     * On success the set id is also saved under "msid" and the button turns into start mode.
     * Errors and cancellation change nothing, so the button keeps its add text.
     */
    private Callback.CommonCallback<String> insertCallback = new Callback.CommonCallback<String>() {
        @Override
        public void onSuccess(String result) {
            Log.i("result", result);
            CommonUtils.showShortToast("添加成功");
            PreferenceUtils.putValue(x.app(), "msid", sportId);
            btAddPlan.setText("开始运动");
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {

        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    };

    private void initStatusBar() {
        StatusBarUtils.setStatusBarColor(SportListActivity.this, getResources().getColor(R.color.header_bg));
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics page time covers only the time this
        // screen is in front.
        MobclickAgent.onPageStart("SportList"); //统计页面
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SportList");
    }
    /**
     * The file name is the text after the last '/', e.g. "a/b/squat.gif" gives "squat.gif", looked
     * up as game9666/squat.gif under external storage. A link with no '/' gives lastIndexOf -1, so
     * the whole link is used as the name.
     */
    private boolean isGifDownloaded(SportInfo sportInfo){
        String gifLink = sportInfo.getGif();
        String gifName = gifLink.substring(gifLink.lastIndexOf("/")+1);
        String filename= Environment.getExternalStorageDirectory()+"/game9666/"+gifName;
        File file=new File(filename);

        if(file.exists()){
            return true;
        }

        return false;
    }
}

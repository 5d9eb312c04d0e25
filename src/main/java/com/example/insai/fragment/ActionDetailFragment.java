/*
 * Shows one step of an exercise action from arguments passed in a Bundle. onCreateView reads those
 * arguments into fields and inflates the layout. onViewCreated then binds the views, marks the
 * current page dot, shows the group counter and fills in the content. Page "1" shows the action
 * overview from the serialized SportInfo with an animated header, and every other page shows a
 * step image and its text. onCreateView must run first, because every later method reads the
 * fields it sets.
 */
package com.example.insai.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.insai.R;
import com.example.insai.XutilsApplication;
import com.example.insai.bean.SportInfo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.xutils.DbManager;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ActionDetailFragment extends Fragment implements View.OnClickListener{

	private View rootView;
	private ImageView headerImage,backButton;
	private String imageUrl,desc;
	private TextView stepDescText;
	private LinearLayout stepDescLayout,descLayout;
	private ArrayList<String> descs = new ArrayList<>();
	private TextView pot1,pot2,pot3,pot4;
	private String page,emptyText = "";
	private int counter = 0;
	//第一页展示的页面
	private TextView nameText,placeText,intentText;
	private String isFromHome;
	private SportInfo sportInfo;
	private DbManager dbManager;
	private RelativeLayout groupLayout;
	private String currentGroup,totalGroup;
	private TextView currentGroupText,totalGroupText;
	private LinearLayout beforeLayout,nextLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The database handle is fetched from the application object here, but nothing else in
		// this fragment reads it.
		dbManager = ((XutilsApplication)x.app()).getDatabase();
		//接收数据
		Bundle args = getArguments();
		// This replaces the empty list created at the field declaration with the list from the
		// arguments, which may be null if the key is absent.
		descs = args.getStringArrayList("descs");
		imageUrl = args.getString("img");
		desc = args.getString("desc");
		page = args.getString("page");
		// isFromHome is a short digit string that updateGroupView decodes character by character,
		// so it must not be null.
		isFromHome = args.getString("isFromHome");
		sportInfo = (SportInfo) args.getSerializable("detail");
		rootView = inflater.inflate(R.layout.layout_action_detail, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		//初始化布局
		bindViews();
		//初始化底下的小点
		updatePotState();
		//更新组数的显示
		updateGroupView();
		//初始化内容
		if (!"1".equals(page)) {
			descLayout.setVisibility(View.GONE);
			stepDescLayout.setVisibility(View.VISIBLE);
			Picasso.with(x.app()).load(imageUrl).into(headerImage);
			stepDescText.setText(desc);
		}else {
			stepDescLayout.setVisibility(View.GONE);
			descLayout.setVisibility(View.VISIBLE);
			// These options are built but never passed to a loader; Glide below does the actual
			// image loading.
			ImageOptions imageOptions = new ImageOptions.Builder()  
			       .setIgnoreGif(false)  
			       .setImageScaleType(ImageView.ScaleType.CENTER_CROP)  
			       .build();  
			// A gif URL containing "mp4" is not loaded; a fixed drawable is shown instead. Any
			// other URL is decoded as an animated GIF, and its source bytes are cached on disk.
			if (!sportInfo.getGif().contains("mp4")) {
				Log.i("gifurl", sportInfo.getGif());
				Glide.with(this)
				.load(sportInfo.getGif())
				.asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(headerImage);
			}else {
				headerImage.setImageResource(R.drawable.ttwt);
			}
			// substring(3) drops the first three characters of the name, so a name shorter than
			// three characters throws StringIndexOutOfBoundsException.
			nameText.setText(sportInfo.getName().substring(3));
			placeText.setText("锻炼部位:"+sportInfo.getPlace());
			intentText.setText("动作要点:"+sportInfo.getProfiles());
		}
	}

	/**
	 * 更新组数的显示
	 */
	private void updateGroupView(){
		// The first character turns the counter on, the second is a zero-based index and the third
		// is the total. For example, "103" shows "1" and "/3". Each part is a single character, so
		// only totals up to 9 can be shown, and a string starting with "1" needs at least three
		// characters.
		if ("1".equals(isFromHome.charAt(0)+"")) {
			//第一个截取的是当前的操作序列(在总共几个动作里面)
			currentGroup = (Integer.parseInt(isFromHome.charAt(1)+"")+1)+"";
			//第二个截取的是总共有几个动作
			totalGroup = isFromHome.charAt(2)+"";
			currentGroupText.setText(currentGroup);
			totalGroupText.setText("/"+totalGroup);
			groupLayout.setVisibility(View.VISIBLE);
		}else {
			groupLayout.setVisibility(View.GONE);
		}
	}

	private void bindViews(){
		//初始化头部和描述的控件id
		headerImage = (ImageView) rootView.findViewById(R.id.iv_header);
		stepDescText = (TextView) rootView.findViewById(R.id.tv_action_step_desc);
		stepDescLayout = (LinearLayout) rootView.findViewById(R.id.ll_action_step_desc);
		descLayout = (LinearLayout) rootView.findViewById(R.id.ll_action_desc);
		pot1 = (TextView) rootView.findViewById(R.id.tv_pot1);
		pot2 = (TextView) rootView.findViewById(R.id.tv_pot2);
		pot3 = (TextView) rootView.findViewById(R.id.tv_pot3);
		pot4 = (TextView) rootView.findViewById(R.id.tv_pot4);
		nameText = (TextView) rootView.findViewById(R.id.tv_action_detail_name);
		placeText = (TextView) rootView.findViewById(R.id.tv_action_detail_place);
		intentText = (TextView) rootView.findViewById(R.id.tv_action_detail_intent);
		backButton = (ImageView) rootView.findViewById(R.id.iv_back);
		// The back button and both of the before and next layouts all route their clicks to this
		// fragment's onClick.
		backButton.setOnClickListener(this);
		groupLayout = (RelativeLayout) rootView.findViewById(R.id.rl_show_group);
		beforeLayout = (LinearLayout) rootView.findViewById(R.id.ll_action_before);
		nextLayout = (LinearLayout) rootView.findViewById(R.id.ll_action_next);
		currentGroupText = (TextView) rootView.findViewById(R.id.tv_action_current_group);
		totalGroupText = (TextView) rootView.findViewById(R.id.tv_action_total_group);
		beforeLayout.setOnClickListener(this);
		nextLayout.setOnClickListener(this);
	}

	/**
	 * 更新底部小点
	 */
	private void updatePotState(){
		//初始化下面的四个点,根据传过来的页面显示不同操作的步骤页面
		switch (page) {
		// A switch on a null String throws NullPointerException, so page must be set here. Pages
		// "1" to "4" enable exactly one dot, and any other value leaves the dots as the layout
		// inflated them.
		case "1":
			pot1.setEnabled(true);
			pot2.setEnabled(false);
			pot3.setEnabled(false);
			pot4.setEnabled(false);
			break;
		case "2":
			pot2.setEnabled(true);
			pot1.setEnabled(false);
			pot3.setEnabled(false);
			pot4.setEnabled(false);
			break;
		case "3":
			pot3.setEnabled(true);
			pot2.setEnabled(false);
			pot1.setEnabled(false);
			pot4.setEnabled(false);
			break;
		case "4":
			pot4.setEnabled(true);
			pot2.setEnabled(false);
			pot3.setEnabled(false);
			pot1.setEnabled(false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_action_before:
			if ("1".equals(currentGroup)) {

			}
			break;
		case R.id.ll_action_next:
			if (currentGroup.equals(totalGroup)) {

			}
			break;
		case R.id.iv_back:
			// Back closes the whole hosting activity rather than popping only this fragment.
			getActivity().finish();
			break;
		}
	}
}

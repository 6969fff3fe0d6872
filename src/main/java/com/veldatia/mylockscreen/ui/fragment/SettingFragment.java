/*
 * Settings screen shown with a reveal animation that starts from the x and y values in its
 * arguments. It toggles the lock-screen state, kept in the static boolean d.b, and the switch icon
 * and the service start or stop follow that state. It fetches a list of common problems and shows
 * each one as a grid button that opens its URL in WebActivity. The cached rootView makes initData
 * and the fetch run once per fragment instance, even when the view is rebuilt.
 */
package com.veldatia.mylockscreen.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.a.a.c;
import com.veldatia.mylockscreen.b.c.b;
import com.veldatia.mylockscreen.ui.MainActivity;
import com.veldatia.mylockscreen.ui.UserCenterActivity;
import com.veldatia.mylockscreen.ui.WebActivity;
import com.veldatia.mylockscreen.ui.base.a;
import com.veldatia.mylockscreen.ui.view.ListItemRelativeLayout;
import com.veldatia.mylockscreen.ui.view.RevealLayout;
import com.veldatia.mylockscreen.util.ac;
import com.veldatia.mylockscreen.util.ag;
import com.veldatia.mylockscreen.util.d;
import com.veldatia.mylockscreen.vo.Question;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SettingFragment extends Fragment{
	private View rootView;
	/**
	 * Stays null until the problem list arrives; it is created inside the request callback.
	 */
	BaseAdapter gridviewAdapter;
	
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.rl_reveallayout)
	RevealLayout rl_reveallayout;
	
	@ViewInject(R.id.lirl_lock)
	private ListItemRelativeLayout lirl_lock;
	
	@ViewInject(R.id.gv_girdview)
	GridView gv_girdview;
	
	@ResInject(id = R.dimen.setting_gridview_button_padding, type = ResType.Dimension)
	private float setting_gridview_button_padding;
	
	/**
	 * Rebuilt by initQuestionList; the adapter's getView and click handlers read it by position.
	 */
	List<Question> questionList;

	
	private void initData() {
		tv_title.setText("设置");
		
		initRevealLayout(); //展现reveallayout
		
		initQuestionList(); //加载常见问题

		// At creation the switch icon mirrors the current value of d.b.
		if(d.b)
		{
			lirl_lock.getRightImageView().setImageResource(R.drawable.btn_setting_switch_on);
		}
		else
		{
			lirl_lock.getRightImageView().setImageResource(R.drawable.btn_setting_switch_off);
		}
		
	}
	
	// 点击开关锁屏
	final void getLockScreenOnClick(View v) {
		ImageView imageView = lirl_lock.getRightImageView();
		
		// The flag, the icon and the service call change together; for example, when d.b is true
		// it becomes false, the off icon is shown and stopLockService is called.
		if(d.b)
		{
			ag.b(getActivity(), "锁屏已关闭");
			d.b = false;
			//将开关的ui表示出来
			imageView.setImageResource(R.drawable.btn_setting_switch_off);
			((UserCenterActivity) getActivity()).stopLockService();
		}
		else
		{
			ag.b(getActivity(), "锁屏已开启");
			d.b = true;
			//将开关的ui表示出来
			imageView.setImageResource(R.drawable.btn_setting_switch_on);
			((UserCenterActivity) getActivity()).startLockService();
		}
		
		// 记录在本地
		ac.a(getActivity()).a("islock", d.b);
	}
	
	//初始化常见问题数据
	private void initQuestionList(){
		questionList = new ArrayList<Question>();
		
		c.a().a("http://lockscreen.app.example/public/common_problem.php", null, null, new b() {
			@Override
			public void onSuccess(Object result) {
				try {
					LogUtils.i("服务器返回的数据："+result);
					JSONObject jsonObject = new JSONObject(result.toString());
					String status = jsonObject.getString("status");
					// The status is compared as the text "1"; on any other status the server
					// message is passed to ag.b.
					if("1".equals(status)){
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for(int i=0;i<jsonArray.length();i++){
							// Each element is parsed again from its text; a missing name or url
							// throws JSONException, which leaves the list partly filled and no
							// adapter set.
							JSONObject jo = new JSONObject(jsonArray.get(i).toString());
							Question q = new Question(jo.getString("name"), jo.getString("url"));
							
							questionList.add(q);
						}
						
						gridviewAdapter = new a(questionList) {
							@Override
							public View getView(final int position, View convertView, ViewGroup parent) {
									// Each call inflates a new Button; because position is final,
									// every click listener opens the URL of its own row.
									Button bt_question = (Button) View.inflate(getActivity(), R.layout.layout_setting_gridview_button, null);
									bt_question.setText(questionList.get(position).getName());
									bt_question.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(getActivity(), WebActivity.class);
											intent.putExtra("URL", questionList.get(position).getUrl());
											intent.putExtra("ISMAIN", false);
											startActivity(intent);
										}
									});
								return bt_question;
							}
						};
						
						gv_girdview.setAdapter(gridviewAdapter);
						
					}else{
						ag.b(getActivity(), jsonObject.getString("message"));
					}
				} catch (JSONException e) {
					// Parse errors are only printed, so the grid stays empty.
					e.printStackTrace();
				}
				
			}
		});
	}
	
	
	
	// 点击360白名单
	final void get360Phone(View v) {
		Intent intent = new Intent(getActivity(), WebActivity.class);
		intent.putExtra("URL", "http://lockscreen.app.example/help/");
		intent.putExtra("TITLE", "360白名单");
		intent.putExtra("ISMAIN", false);
		startActivity(intent);
	}
	
	//点击左侧按钮 返回上一页
	final void getBack(View v) {
		getFragmentManager().popBackStack();
	}
	
	private void initRevealLayout() {
		// The content stays hidden until the first layout pass, when the view has its size and the
		// reveal can start.
		rl_reveallayout.setContentShown(false); //先隐藏reveal内容
		
		//OnGlobalLayoutListener当某个View树的布局发生变化时会回调  
		rl_reveallayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// The listener removes itself on its first call, so later layout changes do not
				// restart the reveal; a missing x or y key reads as 0.
				rl_reveallayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				
				
				//初始点击的x点 y点
				int x = getArguments().getInt("x");
				int y = getArguments().getInt("y");
				
				// revealLayout开始渲染
				rl_reveallayout.show(x,y, 1000);
			}

		});
	}
	
	@OnClick(value={R.id.lirl_lock,R.id.lirl_phone,R.id.iv_left_icon}) public void onClick(View v){
		switch (v.getId()) {
		case R.id.iv_left_icon://点击返回按钮
			getBack(v);
			break;
		case R.id.lirl_phone://点击360白名单
			get360Phone(v);
			break;
		case R.id.lirl_lock://开关锁屏
			getLockScreenOnClick(v);
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// On a rebuilt view the cached tree is returned as is, so injection, initData and the
		// network fetch are not repeated.
		if(rootView==null){
			rootView = inflater.inflate(R.layout.activity_setting, null);
			ViewUtils.inject(this, rootView);
			
			initData();
		}
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			((MainActivity)getActivity()).unlockDrawer();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}

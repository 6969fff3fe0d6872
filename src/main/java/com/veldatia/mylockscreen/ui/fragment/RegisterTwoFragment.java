/*
 * Second registration step: it shows the phone number from the arguments and starts a countdown on
 * timeText as soon as the view is created. It posts the typed verification code with xverify "2"
 * to the register endpoint. On status 1, jumpToThree tells RegisterActivity to show step three and
 * replaces the content container with RegisterThreeFragment, passing the phone number on. The
 * countdown is stopped in onDestroyView.
 */
package com.veldatia.mylockscreen.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.ui.RegisterActivity;
import com.veldatia.mylockscreen.util.Http.HttpFactory;
import com.veldatia.mylockscreen.util.Http.RequestCallback;
import com.veldatia.mylockscreen.util.tool.TimeCountUtil;
import com.veldatia.mylockscreen.util.tool.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

public class RegisterTwoFragment extends Fragment {

	@ViewInject(R.id.time)
	private TextView timeText;
	@ViewInject(R.id.checkcode)
	private EditText checkcodeEdit;
	@ViewInject(R.id.submit_checkcode)
	private Button submitcheckcodeButton;
	@ViewInject(R.id.phone)
	private TextView phoneTextView;

	private View view;
	private TimeCountUtil timeCountUtil;

	/**
	 * 跳转到填写密码界面
	 */
	final void jumpToThree()
	{
		((RegisterActivity)getActivity()).showStepThree();
		
		// The next step gets a fresh Bundle holding only the phone number, which
		// RegisterThreeFragment reads for its own request and for saveAccount.
		Fragment fragment = new RegisterThreeFragment();
		Bundle bl = new Bundle();
		
		//跳转到第三步 传递手机号
		bl.putString("phone",getArguments().getString("phone"));
		System.out.println(getArguments().getString("phone"));
		fragment.setArguments(bl);

		// The fragment is replaced without addToBackStack, so pressing back does not return to
		// this step.
		getActivity().getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.content, fragment)
				.commit();
	}
	
	/**
	 * 开始验证码倒计时
	 */
	private void timeStart()
	{
		// A new timer is made on each view creation and kept in the field so onDestroyView can
		// stop it.
		timeCountUtil = new TimeCountUtil(timeText);
		timeCountUtil.start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_register_two, null);
		ViewUtils.inject(this, view);
		
		// append adds the number after the label text already in the layout.
		phoneTextView.append(getArguments().getString("phone"));
		
		timeStart();
		
		return view;
	}

	@OnClick(R.id.submit_checkcode)
	public void setSubmit_checkcode_button(View view) {

		String[] requestKeys = { "xphone", "xverify", "xrandnum" };
		// The code is sent exactly as typed, with no local length or format check; the values are
		// matched to the keys by index.
		String[] requestValue = { getArguments().getString("phone"), "2",
				checkcodeEdit.getText().toString() };

		HttpFactory.createHttpManager().POSTHttp(requestKeys, requestValue, "https://lockscreen.app.example/public/register.php",
				new RequestCallback() {

					@Override
					public void onSuccess(Object result) {

						System.out.println(result.toString());
						try {
							
							if (result == null || result == null)
							{
								return;
							}

							// Blank replies are ignored silently.
							if (result.toString().trim().length() > 0) {

								JSONObject jobj = new JSONObject(result
										.toString());

								// Any status other than 1 logs the server's message and shows it
								// as a toast, keeping the user on this step.
								if (jobj.getInt("status") == 1) {
									
									jumpToThree();
									LogUtils.i(jobj.getString("message"));
								
								} 
								else 
								{
									LogUtils.i(jobj.getString("message"));
									
									ToastUtil.toastShort(getActivity(),jobj.getString("message"));
								}
							}

						} catch (Exception e) {
							
							LogUtils.e(e.toString());
							
							Toast.makeText(getActivity(), e.toString(),
									Toast.LENGTH_SHORT).show();
						}

					}
				});

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// The timer exists only once onCreateView has run, hence the null check.
		if(timeCountUtil != null)
		{
			timeCountUtil.finish();
		}
	}
	
}

/*
 * Third and last registration step: it collects a password, a repeated password and an invitation
 * code, then posts them with the phone number passed in the arguments by the previous step to the
 * register endpoint with xverify "3". xUtils binds the fields and the annotated click and focus
 * handlers during onCreateView, so that must run before any handler fires. On a reply with status
 * 1, saveAccount stores the phone and uid in shared preferences and in static Constant fields and
 * starts LockADService. The fragment then opens NewMainActivity and finishes the host activity;
 * any other status only shows the server message.
 */
package com.veldatia.mylockscreen.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.presenter.service.LockADService;
import com.veldatia.mylockscreen.ui.NewMainActivity;
import com.veldatia.mylockscreen.util.Constant;
import com.veldatia.mylockscreen.util.Http.HttpFactory;
import com.veldatia.mylockscreen.util.Http.RequestCallback;
import com.veldatia.mylockscreen.util.tool.CheckInputUtil;
import com.veldatia.mylockscreen.util.tool.SharedPerferenceUtil;
import com.veldatia.mylockscreen.util.tool.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnFocusChange;

import org.json.JSONObject;

public class RegisterThreeFragment extends Fragment{

	private View view;
	
	@ViewInject(R.id.inputpassword)
	private EditText passwordEditText;
	@ViewInject(R.id.repeatpassword)
	private EditText repeatpassEditText;
	@ViewInject(R.id.invitationcode)
	private EditText invitationEditText;
	@ViewInject(R.id.over_register)
	private Button overregisterButton;
	
	/**
	 * Fires on both gaining and losing focus, but acts only on gaining it, warning right away if
	 * the repeat field differs from the first password.
	 */
	@OnFocusChange(R.id.repeatpassword)  
    public void checkTowPassword(View v, boolean hasFocus) 
    {
       if(hasFocus)
       {//获得焦点
    	        	
    	   if (!repeatpassEditText.getText().toString().equals(passwordEditText.getText().toString()))
    	   {
    		   ToastUtil.toastShort(getActivity(), "您输入的两次密码不一致");
    	   }
    	   
    	   CheckInputUtil.checkPassword(passwordEditText.getText().toString());
    	   
        }
       
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_register_three, null);
		// Fills every @ViewInject field and wires the @OnClick and @OnFocusChange methods to this
		// view, so the handlers below depend on this call.
		ViewUtils.inject(this, view);
		return view;
	}


	@OnClick(R.id.over_register)
	public void setSubmit_over_register_button(View view){
		
		// Both the password rule and the equality check must pass; if either fails, the click does
		// nothing and shows no message.
		if(CheckInputUtil.checkPassword(passwordEditText.getText().toString()) && repeatpassEditText.getText().toString().equals(passwordEditText.getText().toString()))
		{
			String[] requestKeys = {"xphone", "xverify", "xpassword", "xpasswordok", "xinvitationuid"};
			// Values are matched to requestKeys by index, so both arrays must keep the same order;
			// the invitation code is sent even when it is empty.
			String[] requestValue = {getArguments().getString("phone"),"3",passwordEditText.getText().toString(),repeatpassEditText.getText().toString(), invitationEditText.getText().toString()};
			HttpFactory.createHttpManager().POSTHttp( requestKeys, requestValue, "https://lockscreen.app.example/public/register.php", new RequestCallback() {

				@Override
				public void onSuccess(Object result) {
				
					System.out.println(result.toString());
					
					try {
						
						if (result == null || result == null)
						{
							return;
						}

						// A blank or whitespace-only body is skipped with no message.
						if (result.toString().trim().length() > 0) {

							JSONObject jobj = new JSONObject(result.toString());

							// getInt throws if "status" is missing or not numeric; that
							// JSONException is caught below and its text shown as a toast.
							if (jobj.getInt("status") == 1) {
								
								//记录信息
								saveAccount(jobj.getString("uid"));
								
								// saveAccount runs before the activity switch, so the uid is
								// already stored when NewMainActivity starts.
								Toast.makeText(getActivity(),
										jobj.getString("message"),
										Toast.LENGTH_SHORT).show();

								getActivity().startActivity(
										new Intent(getActivity(),
												NewMainActivity.class));
								getActivity().finish();
							} else {
								Toast.makeText(getActivity(),
										jobj.getString("message"),
										Toast.LENGTH_SHORT).show();
							}
						}

					} catch (Exception e) {
						
						LogUtils.e(e.toString());
						Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
					}
					
					
				}
			});
			
		}
	}
	
	//保存register 到本地
	final void saveAccount(String key_user_id)
	{
		try
		{
			// Any exception while saving is only logged, so onSuccess still opens the main
			// activity even if storing failed.
			SharedPerferenceUtil.getInstance(getActivity()).putString(Constant.SF_PHONE, getArguments().getString("phone"));
			SharedPerferenceUtil.getInstance(getActivity()).putString(Constant.SF_UID, key_user_id);

			// Static copies of the stored values let code in the same process read the user
			// without going through preferences.
			Constant.USER_UID = key_user_id;
			Constant.USER_PHONE = getArguments().getString("phone");
			
			//启动服务
			getActivity().startService(new Intent(getActivity(), LockADService.class));

		}
		
		catch(Exception e)
		{
			LogUtils.e(e.toString());
		}

	}
}

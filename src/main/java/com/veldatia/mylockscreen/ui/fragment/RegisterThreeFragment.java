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
import com.veldatia.mylockscreen.a.a.c;
import com.veldatia.mylockscreen.ui.MainActivity;
import com.veldatia.mylockscreen.ui.service.LockADService;
import com.veldatia.mylockscreen.util.ac;
import com.veldatia.mylockscreen.util.ag;
import com.veldatia.mylockscreen.util.b;
import com.veldatia.mylockscreen.util.d;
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
	
	@OnFocusChange(R.id.repeatpassword)  
    public void checkTowPassword(View v, boolean hasFocus) 
    {
       if(hasFocus)
       {//获得焦点
    	        	
    	   if (!repeatpassEditText.getText().toString().equals(passwordEditText.getText().toString()))
    	   {
    		   ag.a(getActivity(), "您输入的两次密码不一致");
    	   }
    	   
    	   b.a(passwordEditText.getText().toString());
    	   
        }
       
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_register_three, null);
		ViewUtils.inject(this, view);
		return view;
	}


	@OnClick(R.id.over_register)
	public void setSubmit_over_register_button(View view){
		
		if(b.a(passwordEditText.getText().toString()) && repeatpassEditText.getText().toString().equals(passwordEditText.getText().toString()))
		{
			String[] requestKeys = {"xphone", "xverify", "xpassword", "xpasswordok", "xinvitationuid"};
			String[] requestValue = {getArguments().getString("phone"),"3",passwordEditText.getText().toString(),repeatpassEditText.getText().toString(), invitationEditText.getText().toString()};
			c.a().a( requestKeys, requestValue, "http://lockscreen.app.example/public/register.php", new com.veldatia.mylockscreen.b.c.b() {

				@Override
				public void onSuccess(Object result) {
				
					System.out.println(result.toString());
					
					try {
						
						if (result == null || result == null)
						{
							return;
						}

						if (result.toString().trim().length() > 0) {

							JSONObject jobj = new JSONObject(result.toString());

							if (jobj.getInt("status") == 1) {
								
								//记录信息
								saveAccount(jobj.getString("uid"));
								
								Toast.makeText(getActivity(),
										jobj.getString("message"),
										Toast.LENGTH_SHORT).show();

								getActivity().startActivity(
										new Intent(getActivity(),
												MainActivity.class));
							} else {
								Toast.makeText(getActivity(),
										jobj.getString("message"),
										Toast.LENGTH_SHORT).show();
							}
							
							getActivity().finish();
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
			ac.a(getActivity()).a(d.q, getArguments().getString("phone"));
			ac.a(getActivity()).a(d.r, key_user_id);

			d.i = key_user_id;
			d.j = getArguments().getString("phone");
			
			//启动服务
			getActivity().startService(new Intent(getActivity(), LockADService.class));

		}
		
		catch(Exception e)
		{
			LogUtils.e(e.toString());
		}

	}
}

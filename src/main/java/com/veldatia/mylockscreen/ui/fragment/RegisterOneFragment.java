/*
 * First registration step: it checks a phone number and sends it to the registration endpoint. On
 * status 1 it asks the host RegisterActivity to show step two and replaces itself with
 * RegisterTwoFragment, which carries that number. A second button closes the host and opens
 * LoginActivity.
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
import com.veldatia.mylockscreen.ui.LoginActivity;
import com.veldatia.mylockscreen.ui.RegisterActivity;
import com.veldatia.mylockscreen.util.Http.HttpFactory;
import com.veldatia.mylockscreen.util.Http.RequestCallback;
import com.veldatia.mylockscreen.util.tool.CheckInputUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

/**
 * 注册第一步
 */
public class RegisterOneFragment extends Fragment {

    private View view;
    @ViewInject(R.id.register_userphone)
    private EditText  register_userphone_edit;

    @ViewInject(R.id.submit_register)
    private Button submit_register_button;

    @ViewInject(R.id.go_login)
    private Button go_login_button;

    /**
     * fragment 一页的跳转到 两页,成功获取验证码后的跳转
     */
    public void jumpToTwo(){
        // The cast requires the host to be RegisterActivity. showStepTwo runs before the fragment
        // swap.
        RegisterActivity r = (RegisterActivity) getActivity();
        r.showStepTwo();
        RegisterTwoFragment register_two_Fragment = new RegisterTwoFragment();
        //页面跳转过程间的传递属性
        Bundle  bundle = new Bundle();
        //手机号从输入框中取
        bundle.putString("phone", register_userphone_edit.getText().toString());
        // The phone is read from the field when jumpToTwo runs, so it is whatever the field holds
        // at that moment.
        register_two_Fragment.setArguments(bundle);


        // Replaces whatever occupies R.id.content. commit only schedules the change, so this
        // fragment is still attached for the toast that follows.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content,register_two_Fragment).commit();


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_register_one, null);
        // Binds the annotated fields and the click handlers below to the inflated view.
        ViewUtils.inject(this, view);
        return view;
    }

    /**
     * 跳转到登陆
     */
    @OnClick(R.id.go_login)
    public void setGo_login_button(View v) {

        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // finish only marks the activity to close, so the same activity can still start
        // LoginActivity afterwards.
        getActivity().finish();
        getActivity().startActivity(intent);

    }

    /**
     *  获取验证码
     */
    @OnClick(R.id.submit_register)
    public void setSubmit_register_button(View v) {

        // Nothing is sent unless CheckInputUtil.checkPhone accepts the field's text.
        if (CheckInputUtil.checkPhone(register_userphone_edit.getText().toString(),getActivity())) {

            //检查手机号通过后向服务器提交
            String[] keys = {"xphone", "xverify"};
            // xverify is always sent as 1.
            String [] vals = {register_userphone_edit.getText().toString(),"1"};

            HttpFactory.createHttpManager().POSTHttp(keys, vals,
                    "https://api.example/public/register.php",
                    new RequestCallback() {
                        @Override
                        public void onSuccess(Object obj) {
                        	try {
                        		// A null or blank response is ignored without any feedback.
                        		if (obj==null||obj==null||obj.toString().trim().length()<=0) {
									return ;
								}
                        		
								JSONObject  o = new JSONObject(obj.toString());
								// Status 1 moves to step two; either way the server's message is
								// toasted. A parse error, a missing status or message key, or a
								// failure inside jumpToTwo is caught, and its text is toasted
								// instead.
								if (o.getInt("status")==1) {
									// 页面跳转到第二页
									jumpToTwo();
			                        Toast.makeText(getActivity(), o.getString("message"), Toast.LENGTH_SHORT).show();
								}else {
			                        Toast.makeText(getActivity(), o.getString("message"), Toast.LENGTH_SHORT).show();
								}
								
							} catch (Exception e) {
								LogUtils.e(e.toString());
		                        Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
							}
                        }
                    });
        }
    }

}

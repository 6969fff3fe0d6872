/*
 * Builds the personal-center screen. It shows the cached phone, email, version and avatar at once,
 * then replaces them with what the user-center endpoint returns. The xUtils injector binds the
 * annotated views and routes the listed click ids to onClick. onClick opens the phone, password,
 * email and about screens, picks a gallery image, opens SettingFragment or logs out. A picked
 * image returns through onActivityResult, which resolves its file path and passes it to
 * uploadAvatar. Shared state lives in Constant's static user fields and in shared preferences,
 * which the server callbacks update.
 */
package com.veldatia.mylockscreen.presenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.presenter.service.LockService;
import com.veldatia.mylockscreen.ui.AboutActivity;
import com.veldatia.mylockscreen.ui.BindEmailActivity;
import com.veldatia.mylockscreen.ui.LockApplication;
import com.veldatia.mylockscreen.ui.LoginActivity;
import com.veldatia.mylockscreen.ui.UnBindEmailActivity;
import com.veldatia.mylockscreen.ui.UpdatePasswordActivity;
import com.veldatia.mylockscreen.ui.UpdatePhone1Activity;
import com.veldatia.mylockscreen.ui.view.CircleImageView;
import com.veldatia.mylockscreen.ui.view.ListItemRelativeLayout;
import com.veldatia.mylockscreen.util.Constant;
import com.veldatia.mylockscreen.util.Http.HttpFactory;
import com.veldatia.mylockscreen.util.Http.RequestCallback;
import com.veldatia.mylockscreen.util.tool.CommonUtil;
import com.veldatia.mylockscreen.util.tool.SharedPerferenceUtil;
import com.veldatia.mylockscreen.util.tool.ToastUtil;
import com.veldatia.mylockscreen.util.tool.XUtilInstance;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心 包括设置界面
 *
 */

public class FragmentUserCenter extends BaseFragment {

    @ViewInject(R.id.iv_left_icon)
    private ImageView iv_left_icon;
    @ViewInject(R.id.iv_user_icon)
    private CircleImageView iv_user_icon;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.ll_common_title_content)
    private View ll_common_title_content;
    @ViewInject(R.id.tv_set)
    private TextView tv_set;//右上角设置按钮

    //顶部设置的点击事件
    @ViewInject(R.id.lirl_phone)
    private ListItemRelativeLayout lirl_phone;
    @ViewInject(R.id.lirl_email)
    private ListItemRelativeLayout lirl_email;
    @ViewInject(R.id.lirl_about)
    private ListItemRelativeLayout lirl_about;
    @ViewInject(R.id.lirl_password)
    private ListItemRelativeLayout lirl_password;
    /**
     * Built in initData, so stopLockService and startLockService work only after onCreateView has
     * run.
     */
    private Intent lockServiceIntent;
    private View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.activity_usercenter, null);
        // Fills every @ViewInject field and wires the @OnClick handler from contentView. initData
        // uses those fields, so it must come after this call.
        ViewUtils.inject(this, contentView);
        initData();
        return contentView;
    }


    private void initData() {
        lockServiceIntent = new Intent(getActivity(), LockService.class);
        tv_title.setText("个人中心");
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        ll_common_title_content.setBackgroundResource(android.R.color.transparent);
        // Cached values from Constant appear first; the server reply below overwrites them.
        lirl_phone.setRightText(Constant.USER_PHONE);
        // The email is shown only when it is non-null and non-empty; otherwise the row keeps its
        // layout default.
        if (Constant.USER_EMAIL != null && !"".equals(Constant.USER_EMAIL)) {
            lirl_email.setRightText(Constant.USER_EMAIL);
        }
        lirl_about.setRightText("v" + CommonUtil.getVersionName(getActivity()));

        // A cached avatar URL is loaded at once with the shared display config; without one the
        // view keeps its layout image.
        if(!TextUtils.isEmpty(Constant.USER_AVATAR)){
        	XUtilInstance.getBitmapUtils(getActivity()).display(iv_user_icon, Constant.USER_AVATAR,
					XUtilInstance.getBitmapDisplayConfig(getActivity()));
        }

        // No parameters are sent. The reply is parsed as JSON with status and message, and with a
        // data object when status is "1". A missing key throws JSONException, which is printed,
        // and every field not yet set keeps its cached value.
        HttpFactory.createHttpManager().POSTHttp(null, null, "http://app.example/zcsv3.4/ucenter.php", new RequestCallback() {

            @Override
            public void onSuccess(Object data) {
                LogUtils.i("服务返回的是：" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    String status = jsonObject.getString("status");
                    if ("1".equals(status)) {
                        JSONObject dataJson = jsonObject.getJSONObject("data");
                        String phone = dataJson.getString("phone");
                        String email = dataJson.getString("email");
                        String email_status = dataJson.getString("email_status");
                        String avatar = dataJson.getString("avatar");

                        lirl_phone.setRightText(phone);
                        Constant.USER_PHONE = phone;
                        Constant.USER_EMAIL = email;
                        // email_status "1" shows the real email, "-1" shows and stores 验证中, and
                        // anything else shows and stores 未绑定. onClick checks these same
                        // placeholders to choose between binding and unbinding.
                        if ("1".equals(email_status)) {
                            if (email != null && !"".equals(email)) {
                                lirl_email.setRightText(email);
                            }
                        } else if ("-1".equals(email_status)) {
                            lirl_email.setRightText("验证中");
                            Constant.USER_EMAIL = "验证中";
                        } else {
                            lirl_email.setRightText("未绑定");
                            Constant.USER_EMAIL = "未绑定";
                        }
                        // A non-empty avatar is saved to Constant and to preferences under
                        // "avatar", then displayed.
                        if (avatar != null && !"".equals(avatar)) {
                            Constant.USER_AVATAR = avatar;
                            SharedPerferenceUtil.getInstance(LockApplication.context).putString("avatar", Constant.USER_AVATAR);
                            XUtilInstance.getBitmapUtils(LockApplication.context).display(iv_user_icon, Constant.USER_AVATAR);
                        } else {
                        	iv_user_icon.setImageResource(R.drawable.avatar);
                        	// The caches are cleared by the previous URL before
                        	// Constant.USER_AVATAR is nulled, so the old image's cached copies are
                        	// dropped under that URL.
                        	XUtilInstance.getBitmapUtils(LockApplication.context).clearCache(Constant.USER_AVATAR);
                        	XUtilInstance.getBitmapUtils(LockApplication.context).clearDiskCache(Constant.USER_AVATAR);
                        	XUtilInstance.getBitmapUtils(LockApplication.context).clearMemoryCache(Constant.USER_AVATAR);
                        	Constant.USER_AVATAR = null;
                        }

                    } else {
                        // When status is not "1", the server's message is toasted and the cached
                        // values stay on screen.
                        ToastUtil.toastShort(LockApplication.context, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });

    }

    /**
     * Request code for the gallery pick; onActivityResult acts only on this value.
     */
    private final static int RESULT_LOAD_IMAGE = 0;

    @OnClick({R.id.btn_loginout,R.id.iv_user_icon, R.id.lirl_password, R.id.lirl_email, R.id.lirl_about, R.id.tv_set, R.id.lirl_phone, R.id.usercenter_unused_click, R.id.tv_user_icon_title})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_user_icon:
            case R.id.tv_user_icon_title:
                // Any exception from launching the picker, such as no app handling ACTION_PICK,
                // becomes a long toast instead of a crash.
                try {
                    //单击头像，拉出相册获取图像
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, RESULT_LOAD_IMAGE);

                } catch (Exception e) {
                    Toast.makeText(LockApplication.context, "找不到能够打开[图像]的系统程序", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                break;
            case R.id.lirl_phone:
                startActivity(new Intent(getActivity(), UpdatePhone1Activity.class));
                break;
            case R.id.tv_set:
                //弹出设置界面
                LogUtils.i("这里这里");
                SettingFragment fragment = new SettingFragment();
                Bundle bundle = new Bundle();
                // Passes tv_set's centre in its parent's coordinates; for left 600 and width 80, x
                // is 600 + 40 = 640.
                bundle.putInt("x", tv_set.getLeft() + tv_set.getWidth() / 2);
                bundle.putInt("y", tv_set.getTop() + tv_set.getHeight() / 2);
                fragment.setArguments(bundle);
                FragmentTransaction beginTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                beginTransaction.addToBackStack(null);//添加退回栈
                // Added on top of drawerLayout under the tag "setting"; the back-stack entry lets
                // the back key remove it.
                beginTransaction.add(R.id.drawerLayout, fragment, "setting").commit();
                break;
            case R.id.lirl_password:
                startActivity(new Intent(getActivity(), UpdatePasswordActivity.class));
                break;
            case R.id.lirl_email:
                // The choice rests on the row's displayed text, so it follows whatever placeholder
                // initData last wrote.
                if ("未绑定".equals(lirl_email.getRightText()) || "验证中".equals(lirl_email.getRightText())) {
                    startActivity(new Intent(getActivity(), BindEmailActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), UnBindEmailActivity.class));
                }
                break;
            case R.id.lirl_about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.btn_loginout:
            	// loginOut only queues the request. The login screen opens and this activity
            	// finishes right away, and the preferences are cleared later, only if the server
            	// replies with status "1".
            	loginOut();
            	startActivity(new Intent(getActivity(), LoginActivity.class));
            	getActivity().finish();
            	break;
        }
    }

    private void loginOut(){
    	//退出登录
		HttpFactory.createHttpManager().POSTHttp(new String[]{"xphone"}, new String[]{Constant.USER_PHONE}, "http://app.example/zcsv3.4/xlogout.php", new RequestCallback() {

			@Override
			public void onSuccess(Object data) {
				try {
					LogUtils.i("服务器返回数据:" + data.toString());
					JSONObject jsonObject = new JSONObject(data.toString());
					
					String status = jsonObject.getString("status");
					if ("1".equals(status)) {
						// Blanks the stored uid and phone and sets Constant.isLoginOut. The server
						// message below is toasted whatever the status.
						SharedPerferenceUtil.getInstance(LockApplication.context).putString(Constant.SF_UID, "");
						SharedPerferenceUtil.getInstance(LockApplication.context).putString(Constant.SF_PHONE, "");
						Constant.isLoginOut = true;
					}
					ToastUtil.toastShort(LockApplication.context, jsonObject.getString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});
    }
    
    /**
	 * 上传头像
	 * 
	 * @param avatarPath
	 *            头像本地路径
	 */
	private void uploadAvatar(String avatarPath) {
		ToastUtil.toastShort(getActivity(), "正在上传...");
		// Uploads the local file. On status "1" the reply carries the new avatar URL under
		// "avatar".
		HttpFactory.createHttpManager().upload("http://app.example/zcsv3.4/avatar.php", avatarPath, new RequestCallback() {

			@Override
			public void onSuccess(Object data) {
				try {
					LogUtils.i("服务器返回："+data);
					JSONObject jsonObject = new JSONObject(data.toString());
					String status = jsonObject.getString("status");
					if("1".equals(status)){
						// All three caches are cleared for the returned URL before it is
						// displayed, so a reused URL is fetched again rather than served from
						// cache.
						XUtilInstance.getBitmapUtils(LockApplication.context).clearCache(jsonObject.getString("avatar"));
						XUtilInstance.getBitmapUtils(LockApplication.context).clearDiskCache(jsonObject.getString("avatar"));
						XUtilInstance.getBitmapUtils(LockApplication.context).clearMemoryCache(jsonObject.getString("avatar"));
						XUtilInstance.getBitmapUtils(LockApplication.context).display(iv_user_icon, jsonObject.getString("avatar"));
					}
					ToastUtil.toastShort(LockApplication.context, jsonObject.getString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful gallery pick with a result intent; a cancel or another request
        // code does nothing.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK && null != data) {
            try {
                Uri selectedImage = data.getData();
                String[] filePathColumn = { MediaStore.Images.Media.DATA };

                // Resolves the picked content URI to a file path through the MediaStore DATA
                // column, reading the first row. Any failure here is printed, and no upload
                // starts.
                Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String filePath = cursor.getString(columnIndex);
                cursor.close();
                LogUtils.i("filePath:"+filePath);
                uploadAvatar(filePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 停止服务
     */
    public void stopLockService() {
        // Stops LockService through the intent built in initData.
        getActivity().stopService(lockServiceIntent);
    }

    /**
     * 开启服务
     */
    public void startLockService() {
        // Starts LockService through the same intent built in initData.
        getActivity().startService(lockServiceIntent);
    }

}

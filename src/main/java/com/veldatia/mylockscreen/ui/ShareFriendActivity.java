/*
 * Runs the invite-friends screen: it loads today's and total invite counts and earnings, plus a
 * suggested share text and download link, from the server. The suggested text goes into an
 * editable field, and every share tap reads the field's current trimmed text, so edits made by the
 * user are what gets shared. Each share call also sends the fixed title, the launcher-icon
 * thumbnail and the download link, except systemShare, which gets only the text.
 */
package com.veldatia.mylockscreen.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.util.Http.HttpFactory;
import com.veldatia.mylockscreen.util.Http.RequestCallback;
import com.veldatia.mylockscreen.util.tool.AndroidShareUtil;
import com.veldatia.mylockscreen.util.tool.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.media.UMImage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请好友
 */
public class ShareFriendActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView tv_title; //标题

    @ViewInject(R.id.dayfriends)
    private TextView tv_dayfriends; //今日邀请好友 的人数
    @ViewInject(R.id.dayrevenue)
    private TextView tv_dayrevenue; //今日邀请好友 的收益金额
    @ViewInject(R.id.totalfriends)
    private TextView tv_totalfriends; //累计邀请好友 的人数
    @ViewInject(R.id.totalrevenue)
    private TextView tv_totalrevenue; //累计邀请好友 的收益金额

    @ViewInject(R.id.et_content)
    private EditText et_content; //分享内容

    @ViewInject(R.id.shred_switch)
    private View shred_switch; // 分享
    @ViewInject(R.id.iv_share_wechat)
    private View iv_share_wechat; // 微信
    @ViewInject(R.id.iv_share_sms)
    private View iv_share_sms; // 短信
    @ViewInject(R.id.iv_share_qzone)
    private View iv_share_qzone; // QQQzone

    private AndroidShareUtil shareUtil;
    private UMImage image; //分享的缩略图
    @ResInject(id = R.string.activity_sharefriend_text, type = ResType.String)
    private String activity_sharefriend_text;
    /**
     * A fixed share title used by every targeted share call.
     */
    private String title = "收到红包啦";
    /**
     * The default download link, replaced by the server's "url" after a status "1" response.
     */
    private String downurl = "http://dl.example/lockscreen/s1089/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharefriend);
        ViewUtils.inject(this);
        initData();
    }

    private void initData() {
        shareUtil = new AndroidShareUtil(this);
        // The share thumbnail is the app's launcher icon.
        image = new UMImage(this, BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        tv_title.setText("邀请好友");
        // A plain GET with no parameters; the counters stay at their layout defaults until it
        // succeeds.
        HttpFactory.createHttpManager().GETHttp("http://api.example/zcsv3.4/invite_friend.php", null, null, new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    LogUtils.e("分享好友服务器返回的数据：" + obj.toString());
                    JSONObject json = new JSONObject(obj.toString());
                    // Status "1" fills the four counters, the share text and the link; any other
                    // status shows the server's "message" as a toast.
                    if ("1".equals(json.getString("status"))) {
                        JSONObject data = json.getJSONObject("data");
                        tv_totalrevenue.setText(data.getString("summoney"));
                        tv_totalfriends.setText(data.getString("suminvite"));
                        tv_dayrevenue.setText(data.getString("todaymoney"));
                        tv_dayfriends.setText(data.getString("todayinvite"));
                        et_content.setText(data.getString("content"));
                        downurl = data.getString("url");
                    } else {
                        ToastUtil.toastShort(ShareFriendActivity.this, json.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @OnClick({R.id.shred_switch, R.id.iv_share_wechat, R.id.iv_share_qzone, R.id.iv_share_sms,
            R.id.iv_share_sina, R.id.tv_friend, R.id.tv_wechat, R.id.tv_qq, R.id.tv_msn, R.id.iv_left_icon})
    public void onClick(View view) {
        // An icon and its text label share one case, so both taps trigger the same call.
        switch (view.getId()) {
            case R.id.iv_left_icon:
                finish();
                break;
            case R.id.shred_switch:
                //分享
                shareUtil.systemShare(et_content.getText().toString().trim());
                break;
            case R.id.iv_share_wechat:
            case R.id.tv_wechat:
                //微信
                shareUtil.sharedWeChat(et_content.getText().toString().trim(), downurl, image, title);
                break;
            case R.id.iv_share_qzone:
            case R.id.tv_qq:
                //QQ
                shareUtil.sharedQQ(et_content.getText().toString().trim(), downurl, image, title);
                break;
            case R.id.iv_share_sms:
            case R.id.tv_msn:
                //短信
                shareUtil.sharedSms(et_content.getText().toString().trim(), downurl, image, title);
                break;
            case R.id.iv_share_sina:
            case R.id.tv_friend:
                //朋友圈
                shareUtil.sharedWeChatCricl(et_content.getText().toString().trim(), downurl, image, title);
                break;
        }
    }

}

/*
 * Shows the invite progress of the hosting MidautumnActivity, which must be that class for the
 * casts to succeed. It reads the invite count and the threshold grade, updates the labels in init,
 * and prepares the share helper. The button checks the same threshold. Once reached, it shows a
 * popup about the red packet; below it, it opens a share dialog whose ids 1 to 7 share, copy, SMS
 * or turn into a QR code the invite link carrying the stored uid. The popupWindow field is shared
 * by the payout popup and the QR popup, and each dismiss clears it.
 */
package com.veldatia.mylockscreen.presenter.fragment;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.ui.LockApplication;
import com.veldatia.mylockscreen.ui.MidautumnActivity;
import com.veldatia.mylockscreen.ui.view.SharDialog;
import com.veldatia.mylockscreen.util.Constant;
import com.veldatia.mylockscreen.util.tool.AndroidShareUtil;
import com.veldatia.mylockscreen.util.tool.QRCodeUtil;
import com.veldatia.mylockscreen.util.tool.ScreenUtil;
import com.veldatia.mylockscreen.util.tool.SharedPerferenceUtil;
import com.veldatia.mylockscreen.util.tool.UIUtils;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.IOException;

/**
 * 美丽的中秋节气Fragment
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FragmentMidAutumnComeon extends Fragment implements
        View.OnClickListener {
    private Button mid_autumn_bt;
    private PopupWindow popupWindow;
    private TextView yiyaoqingtv;
    private TextView man;
    /**
     * Invite count copied from the host activity in onCreateView; init and onClick both read it,
     * so it must be set first.
     */
    private int zq_sum = 0;
    /**
     * Threshold kept as text and parsed on each check; it must be a decimal integer string, or
     * Integer.parseInt throws.
     */
    private String grade;
    /**
     * Read from preferences with an empty default, in which case every invite link ends in "uid="
     * with no value.
     */
    private String Uid;
    private AndroidShareUtil shareUtil;
    /**
     * Used as both the width and the height of the generated QR image.
     */
    private int qrcode_size;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mid_autumn_comeon, null);
        // Sizes the root to the container's current size, so container must be non-null; if it is
        // not laid out yet, both values are 0.
        v.setLayoutParams(new RelativeLayout.LayoutParams(container.getWidth(), container.getHeight()));
        TextView zq_sum_tv = (TextView) v.findViewById(R.id.zq_sum_num);
        mid_autumn_bt = (Button) v.findViewById(R.id.mid_autumn_bt);
        yiyaoqingtv = (TextView) v.findViewById(R.id.mid_au_yiyaoqing);
        man = (TextView) v.findViewById(R.id.mid_au_man);
        mid_autumn_bt.setOnClickListener(this);
        MidautumnActivity midautumnActivity = (MidautumnActivity) getActivity();
        zq_sum = midautumnActivity.getZq_num();
        grade = midautumnActivity.getGrade();
        zq_sum_tv.setText("+" + zq_sum);

        // Example: zq_sum 5 and grade "5" switch the label to the withdraw text; 4 keeps the
        // layout's own text.
        if (zq_sum >= Integer.parseInt(grade)) {
            mid_autumn_bt.setText("点我提现");
        }
        // 初始化资源
        init();
        return v;
    }

    /**
     * Reads zq_sum for the label, so it must run after onCreateView has copied the count from the
     * activity.
     */
    public void init() {
        MidautumnActivity midautumnActivity = (MidautumnActivity) getActivity();
        grade = midautumnActivity.getGrade();
        yiyaoqingtv.setText("已邀请" + zq_sum + "位好友");
        man.setText("满" + grade + "个就能提现哦，加油吧！");
        Uid = SharedPerferenceUtil.getInstance(LockApplication.context)
                .getString(Constant.SF_UID, "");
        qrcode_size = ScreenUtil.dip2px(128,
                getActivity().getResources().getDisplayMetrics().density);
        shareUtil = new AndroidShareUtil(getActivity());

        shareUtil.shareCallback(new AndroidShareUtil.shareListener() {

            @Override
            public void onResult(SHARE_MEDIA platform) {

            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {

            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Same test as in onCreateView, so the button's label and its action always agree.
        if (zq_sum >= Integer.parseInt(grade)) {
            LogUtils.i("-----grade--------" + grade);
            popupWindow = new PopupWindow(LockApplication.context);
            View dialogview = View.inflate(getActivity(),
                    R.layout.dialog_mid_gomoney, null);
            TextView tv = (TextView) dialogview
                    .findViewById(R.id.mid_au_gomoney);
            tv.setText(grade + "元红包将在1-2个工作日内发到您的账户收益中，请注意查看！");
            dialogview.findViewById(R.id.mid_iknow).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clearing the field after dismissing means each click builds a fresh
                            // popup.
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                    });
            popupWindow.setContentView(dialogview);
            // Integer halves and thirds are added. A 1080 px wide screen gives 540 + 360 = 900 px;
            // the height is a third, for example 640 px of 1920.
            popupWindow.setWidth(UIUtils.getScreenWidth(LockApplication.context) / 2 + UIUtils.getScreenWidth(LockApplication.context) / 3);
            popupWindow.setHeight(UIUtils.getScreenHeight(LockApplication.context) / 3);
            popupWindow.setFocusable(true);
            // ARGB colour: black with alpha 0xb0, a dark translucent backdrop.
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            popupWindow.setBackgroundDrawable(dw);
            popupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 50);

        } else {
            // Each id from the share dialog selects one AndroidShareUtil call with the same invite
            // link and image. Id 5 copies the link, 6 builds a QR code, 7 sends it by SMS, and any
            // other id does nothing.
            SharDialog sharDialog = new SharDialog(getActivity(),
                    R.layout.layout_sharedialog, new SharDialog.onClickback() {
                @Override
                public void onShare(int id) {
                    UMImage image = new UMImage(getActivity(),
                            BitmapFactory.decodeResource(getResources(),
                                    R.drawable.midaushare));
                    switch (id) {
                        case 1:
                            shareUtil.sharedWeChatCricl(
                                    "招财锁",
                                    "https://invite.example/zcsv3.4/task/zqWeishare1.php?uid="
                                            + Uid, image, "中秋节送你一个大红包，点击领取！");
                            break;
                        case 2:
                            shareUtil
                                    .sharedWeChat(
                                            "招财锁",
                                            "https://invite.example/zcsv3.4/task/zqWeishare1.php?uid="
                                                    + Uid,
                                            image, "中秋节送你一个大红包，点击领取！");
                            break;
                        case 3:
                            shareUtil
                                    .sharedQQ(
                                            "招财锁",
                                            "https://invite.example/zcsv3.4/task/zqWeishare1.php?uid="
                                                    + Uid, image, "中秋节送你一个大红包，点击领取！");
                            break;

                        case 4:
                            shareUtil
                                    .sharedQZone(
                                            "招财锁",
                                            "https://invite.example/zcsv3.4/task/zqWeishare1.php?uid="
                                                    + Uid, image, "中秋节送你一个大红包，点击领取！");
                            break;
                        case 5:
                            shareUtil
                                    .copy("https://invite.example/zcsv3.4/task/zqWeishare1.php?uid="
                                            + Uid);
                            break;
                        case 6:

                            // Makes sure the target file and its folders exist before
                            // createQRImage writes to that path. If creating it throws, the trace
                            // is printed and QR creation is still attempted.
                            String path = "/sdcard/DCIM/Camera/";
                            File file = new File(path + "qrcode.jpg");
                            try {
                                if (!file.exists()) {
                                    file.getParentFile().mkdirs();
                                    file.createNewFile();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            boolean success = QRCodeUtil
                                    .createQRImage(
                                            "https://invite.example/zcsv3.4/task/zqWeishare1.php?uid="
                                                    + Uid, qrcode_size,
                                            qrcode_size,
                                            BitmapFactory.decodeResource(
                                                    getResources(),
                                                    R.drawable.ic_launcher), path
                                                    + "qrcode.jpg");
                            // On success the saved file is decoded and shown; on failure only the
                            // file path is logged.
                            if (success) {
                                Bitmap bt = BitmapFactory
                                        .decodeFile(path + "qrcode.jpg");
                                showqrcode(bt);
                            } else
                                LogUtils.i("" + file);

                            break;
                        case 7:
                            shareUtil
                                    .sharedSms(
                                            "https://invite.example/zcsv3.4/task/zqWeishare1.php?uid="
                                                    + Uid, "", null, "");
                            break;
                        default:
                            break;
                    }
                }
            });

            sharDialog.showAtLocation(getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        }

    }

    /**
     * Reuses the shared popupWindow field for a full-screen popup showing the bitmap; the back
     * view dismisses it and clears the field.
     */
    public void showqrcode(Bitmap bt) {
        popupWindow = new PopupWindow(LockApplication.context);
        View mMenuView = View.inflate(LockApplication.context, R.layout.layout_showqrcode,
                null);
        ImageView imageView = (ImageView) mMenuView
                .findViewById(R.id.mid_showqrcode);
        TextView backtv = (TextView) mMenuView.findViewById(R.id.bt_dialog_back);
        backtv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
        imageView.setImageBitmap(bt);
        popupWindow.setContentView(mMenuView);
        popupWindow.setWidth(UIUtils.getScreenWidth(LockApplication.context));
        popupWindow.setHeight(UIUtils.getScreenHeight(LockApplication.context));
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.dialogWindowAnim);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
    }

}

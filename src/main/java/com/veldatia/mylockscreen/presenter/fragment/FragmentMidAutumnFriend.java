/*
 * Shows the mid-autumn red-envelope screen inside MidautumnActivity and lets the user share an
 * invite link in several ways. onCreateView inflates the layout, binds three views and calls init.
 * init reads the grade from the host activity, fills the texts, loads the stored uid and prepares
 * the share helper and the QR size. A tap on the button opens SharDialog, whose onShare callback
 * maps an id to a share route; every route carries the same link with the uid appended. The QR
 * route writes a code image to a file, decodes it back and hands it to showqrcode for a
 * full-screen popup.
 */
package com.veldatia.mylockscreen.presenter.fragment;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
 * 
 *中秋节界面
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FragmentMidAutumnFriend extends Fragment implements View.OnClickListener{
	private Button mid_autumn_friendbt;
	private TextView gradetv,mid_autumn_money;
	/**
	 * Held as a field so the back button's listener can dismiss it; each showqrcode call replaces
	 * it.
	 */
	PopupWindow popupWindow;
	/**
	 * Read in init from shared preferences, falling back to an empty string, and appended to every
	 * share link.
	 */
	private String Uid;
	/**
	 * Created in init and used by onShare, so share choices depend on init having run.
	 */
	private AndroidShareUtil shareUtil;
	/** 生成二维码的大小 */
	private int qrcode_size;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Sized to the container's current width and height, so container must be non-null here.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				container.getWidth(), container.getHeight());
		View v = inflater.inflate(R.layout.mid_autumn_friend, null);
		v.setLayoutParams(params);
		mid_autumn_friendbt=(Button) v.findViewById(R.id.mid_autumn_friendbt);
		gradetv=(TextView) v.findViewById(R.id.mid_au_gradetext);
		mid_autumn_money=(TextView) v.findViewById(R.id.mid_autumn_money);
		mid_autumn_friendbt.setOnClickListener(this);
		// init writes to gradetv and mid_autumn_money, so it must follow the findViewById calls.
		init();
		return v;

	}
	public void init(){
		MidautumnActivity midautumnActivity=(MidautumnActivity)getActivity();
		String grade=midautumnActivity.getGrade();
		// Example: grade "5" shows a 5-yuan envelope needing 5 invites and the amount "5.00".
		// Grade "0" finishes the host activity instead, though the rest of init still runs.
		if(!grade.equals("0")){
			gradetv.setText("恭喜你获得一个"+grade+"元红包,邀请"+grade+"个好友就能提现哦");
			mid_autumn_money.setText(grade+".00");
		}else{
			getActivity().finish();
		}
		Uid=SharedPerferenceUtil.getInstance(LockApplication.context).getString(Constant.SF_UID, "");
		// Computed once from 128 dp and the screen density, then used as both the QR width and
		// height.
		qrcode_size = ScreenUtil.dip2px(128, getActivity().getResources().getDisplayMetrics().density);
		shareUtil=new AndroidShareUtil(getActivity());
		// All three callbacks are empty, so share results, errors and cancels produce no feedback.
		shareUtil.shareCallback(new AndroidShareUtil.shareListener() {
			
			@Override
			public void onResult(SHARE_MEDIA share_media) {
			}
			
			@Override
			public void onError(SHARE_MEDIA share_media, Throwable throwable) {
			}
			
			@Override
			public void onCancel(SHARE_MEDIA share_media) {
			}
		});
		
	}
	@Override
	public void onClick(View v) {
		SharDialog sharDialog=new SharDialog(getActivity(), R.layout.layout_sharedialog, new SharDialog.onClickback() {
			
			@Override
			public void onShare(int id) {
				// Decoded again on every share choice, including the copy, QR and SMS routes that
				// do not pass it on.
				Bitmap bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.midaushare);
				UMImage umImage=new UMImage(getActivity(), bitmap);
				switch (id) {
				case 1:
					//分享到微信朋友圈
					shareUtil.sharedWeChatCricl("招财锁", "https://app.example/zcsv3.4/task/zqWeishare1.php?uid="+Uid, umImage, "中秋节送你一个大红包，点击领取！");
					break;
				case 2:
					//微信好友
					shareUtil.sharedWeChat("招财锁", "https://app.example/zcsv3.4/task/zqWeishare1.php?uid="+Uid, umImage, "中秋节送你一个大红包，点击领取！");
					break;
				case 3:
					//QQ好友
					shareUtil.sharedQQ("招财锁", "https://app.example/zcsv3.4/task/zqWeishare1.php?uid="+Uid, umImage, "中秋节送你一个大红包，点击领取！");
					break;
				case 4:
					//QQ空间
					shareUtil.sharedQZone("招财锁", "https://app.example/zcsv3.4/task/zqWeishare1.php?uid="+Uid, umImage, "中秋节送你一个大红包，点击领取！");
					break;
				case 5:
					//复制链接
					shareUtil.copy("https://app.example/zcsv3.4/task/zqWeishare1.php?uid="+Uid);					
					break;
				case 6:
					//二维码分享
					String filePath="/sdcard/DCIM/Camera/";
					String fileName="qrcode.jpg";
					File file = new File(filePath+fileName);
						
					// Creates the parent folders and an empty file only when the file is missing;
					// an existing qrcode.jpg is reused as the target.
					try{
						
						if (!file.exists()) {
							file.getParentFile().mkdirs();
							file.createNewFile();
						}
					}catch (IOException e) {
						// If creating the file fails, the target becomes qrcode.jpg in the public
						// DCIM directory, and that file is not created first.
						file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "qrcode.jpg");
						
					}
					// The generator gets the launcher icon as a logo and the file path to write
					// to. Only on a true result is the file read back and shown; otherwise the
					// path is just logged.
					if(QRCodeUtil.createQRImage("https://app.example/zcsv3.4/task/zqWeishare1.php?uid="+Uid,
						qrcode_size, qrcode_size,BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher),file.getPath())){
						
						Bitmap bitmap1=BitmapFactory.decodeFile(file.getPath());	
						
						showqrcode(bitmap1);
					}else {
							
							LogUtils.i(file+"");
					}
					break;
				case 7:
					//短信
					shareUtil.sharedSms("https://app.example/zcsv3.4/task/zqWeishare1.php?uid="+Uid, "", null, "");
					break;
				}
			}			
		});
		sharDialog.showAtLocation(getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	/**
	 * 展示二维码
	 */
	public void showqrcode(Bitmap bt){
		 // Both the popup and its view are built on the application context; only the anchor in
		 // showAtLocation comes from this fragment.
		 popupWindow = new PopupWindow(LockApplication.context);
			View mMenuView = View.inflate(LockApplication.context, R.layout.layout_showqrcode, null);
			ImageView imageView=(ImageView) mMenuView.findViewById(R.id.mid_showqrcode);
			TextView backtv=(TextView) mMenuView.findViewById(R.id.bt_dialog_back);
			backtv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// After dismiss the field stays null until the next showqrcode call.
					popupWindow.dismiss();
					popupWindow = null;
				}
			});
			imageView.setImageBitmap(bt);
			popupWindow.setContentView(mMenuView);
			popupWindow.setWidth(UIUtils.getScreenWidth(LockApplication.context));
			popupWindow.setHeight(UIUtils.getScreenHeight(LockApplication.context));
			// Focusable so the popup takes input while it covers the full screen width and height.
			popupWindow.setFocusable(true);
			popupWindow.setAnimationStyle(R.style.dialogWindowAnim);
			popupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
	}
}

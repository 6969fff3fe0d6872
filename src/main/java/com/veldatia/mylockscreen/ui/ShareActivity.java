/*
 * Presents a share screen for content passed in through the launching intent: a text, a link, a
 * title and an image address. The link is encoded with ZXing into a QR code bitmap and is also
 * shown as text. Each share button hands the same four values to AndroidShareUtil, while the copy
 * button passes only the link. Activity results are forwarded to UMShareAPI so that share flows
 * returning to this screen can finish.
 */
package com.veldatia.mylockscreen.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.ui.view.IconText;
import com.veldatia.mylockscreen.util.tool.AndroidShareUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;

/**
 * 分享页面
 */
public class ShareActivity extends BaseActivity{

    private String ShareString;
    private String ShareTitle;
    private String ShareURL;
    private AndroidShareUtil androidShareUtil;

    private UMImage image;
    @ViewInject(R.id.it_qrimag)
    private IconText it_qrimag;
    private Bitmap QRBitmap;//二维码图片
    @ViewInject(R.id.tv_share_url)
    private TextView tv_share_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_share);
        ViewUtils.inject(this);
        androidShareUtil = new AndroidShareUtil(ShareActivity.this);
        initView();
    }

    /**
     * 初始化界面，二维码。
     */
    private void initView() {
        //获得分享数据，内容，网址
        ShareString = getIntent().getExtras().getString("ShareString");
        // The link read here is the QR content, the visible text and what the copy button passes
        // on.
        ShareURL = getIntent().getExtras().getString("url");
        ShareTitle = getIntent().getExtras().getString("title");
        System.out.println("ShareString" + ShareString + "url" + ShareURL + "title" + ShareTitle);
        //生成二维码
        QRBitmap = generateQRCode(ShareURL);
        //分享图片
        image = new UMImage(ShareActivity.this, getIntent().getExtras().getString("imgurl"));

        // The QR bitmap is null if encoding failed in generateQRCode.
        it_qrimag.setIcon(QRBitmap);
        tv_share_url.setText(ShareURL);
    }

    /**
     * 事件
     *
     * @param view
     */
    @OnClick({R.id.it_share_qq, R.id.it_share_qqz, R.id.it_share_wechat, R.id.it_share_wechatq, R.id.it_share_sms,
            R.id.bt_share_copy})
    public void onClick(View view) {
        // Every share target receives the same text, link, image and title.
        switch (view.getId()) {
            case R.id.it_share_qq:
                androidShareUtil.sharedQQ(ShareString, ShareURL, image, ShareTitle);
                break;
            case R.id.it_share_qqz:
                androidShareUtil.sharedQZone(ShareString, ShareURL, image, ShareTitle);
                break;
            case R.id.it_share_wechat:
                androidShareUtil.sharedWeChat(ShareString, ShareURL, image, ShareTitle);
                break;
            case R.id.it_share_wechatq:
                androidShareUtil.sharedWeChatCricl(ShareString, ShareURL, image, ShareTitle);
                break;
            case R.id.it_share_sms:
                androidShareUtil.sharedSms(ShareString, ShareURL, image, ShareTitle);
                break;
            case R.id.bt_share_copy:
                androidShareUtil.copy(ShareURL);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMShareAPI needs these results to complete share flows that started another activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private Bitmap generateQRCode(String contents) {// 生成二维码的bitmap
        Bitmap bitmap = null;
        // This is the requested output size in pixels; the matrix returned by the encoder gives
        // the actual dimensions used below.
        int width = 500;
        int height = 500;
        try {
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(contents, BarcodeFormat.QR_CODE,
                    width, height);
            bitmap = bitMatrix2Bitmap(matrix);
        } catch (WriterException e) {
            // On an encoding failure the exception is only printed and null is returned.
            e.printStackTrace();
        }
        return bitmap;
    }

    //二维码转换成bitmap格式
    private Bitmap bitMatrix2Bitmap(BitMatrix matrix) {
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] rawData = new int[w * h];
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                int color = Color.WHITE;
                if (matrix.get(i, j)) {
                    color = Color.BLACK;
                }
                // The pixel array is row-major with i as the column and j as the row: in a
                // 500-wide matrix, the cell (3, 2) lands at 3 + 2 × 500 = 1003.
                rawData[i + (j * w)] = color;
            }
        }

        // Two colours need no alpha, so RGB_565 is enough.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        bitmap.setPixels(rawData, 0, w, 0, 0, w, h);
        return bitmap;
    }
}

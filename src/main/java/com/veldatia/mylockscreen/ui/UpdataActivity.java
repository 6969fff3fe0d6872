/*
 * Shows an update prompt built from the UpVersonBean passed in the intent under "downBean", and
 * can download the new APK through the shared DownManager's download service. The download button
 * fills a DownBean from the prompt's URL and MD5 and hands it to the service. A listener
 * registered on that same service drives the screen: the buttons hide and a progress bar shows
 * while downloading, the bar fills as bytes arrive, and on MD5 success the package name is passed
 * to RunAPK. On an MD5 failure or a download error the buttons come back so the user can try
 * again; when the service is null, no listener is set and no download starts.
 */
package com.veldatia.mylockscreen.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.model.bean.UpVersonBean;
import com.veldatia.mylockscreen.ui.view.MyDownProgressBar;
import com.veldatia.mylockscreen.util.Constant;
import com.veldatia.mylockscreen.util.download.DownManager;
import com.veldatia.mylockscreen.util.tool.PackageManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalvabex.down.Downloader;
import com.zalvabex.down.bean.DownBean;
import com.zalvabex.down.bean.Task;
import com.zalvabex.down.listener.DownLoadListener;

public class UpdataActivity extends BaseActivity {


    @ViewInject(R.id.tv_notify_title)
    private TextView tv_notify_title;
    @ViewInject(R.id.tv_notify_content_title)
    private TextView tv_notify_content_title;
    @ViewInject(R.id.tv_notify_content)
    private TextView tv_notify_content;
    @ViewInject(R.id.pbar)
    private MyDownProgressBar pbar;
    @ViewInject(R.id.bt_update_cancel)
    private Button bt_update_cancel;
    @ViewInject(R.id.bt_update_down)
    private Button bt_update_down;
    /**
     * Update description taken from the intent; it supplies the three texts, the forced-update
     * flag, the download URL and the expected MD5.
     */
    private UpVersonBean bean;
    /**
     * Singleton handle whose download service may be null; every use in this class checks for that
     * before calling it.
     */
    private DownManager mDownManager = DownManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_updata_layout);
        ViewUtils.inject(this);
        bean = (UpVersonBean) getIntent().getParcelableExtra("downBean");
        initView();
        // Registers the listener as soon as the screen opens, before any download is requested.
        setDownListener();
    }

    private void initView() {
        if (bean != null) {
            tv_notify_title.setText(bean.getTitle());
            tv_notify_content_title.setText(bean.getSecond_title());
            tv_notify_content.setText(bean.getContent());
        }
    }

    @OnClick({R.id.bt_update_cancel, R.id.bt_update_down})
    public void onClick(View v) {
        if (v.getId() == R.id.bt_update_cancel) {
            // A forcibly value of "1" means the update cannot be skipped, so cancel ends the whole
            // process with System.exit instead of only closing this screen; any other value,
            // including null, just finishes the activity.
            if ("1".equals(bean.getForcibly())) {
                System.exit(0);
            } else {
                finish();
            }
        } else {
            // Describes the file to fetch: it is saved under Constant.DOWNLOADPATH as package name
            // plus postfix, that is "com.veldatia.mylockscreen.apk", and the bean's MD5 is the
            // expected checksum behind the onVerifyMd5 callbacks below.
            DownBean downBean = new DownBean();
            downBean.setId("0");
            downBean.setPackageName("com.veldatia.mylockscreen");
            downBean.setPostfix(".apk");
            downBean.setSavePath(Constant.DOWNLOADPATH);
            downBean.setTitle("招财锁");
            downBean.setLink(bean.getUrl());
            downBean.setDataType("1");
            downBean.setPredictFileMd5(bean.getMd5());
            downBean.setIgnoreHijacked(true);
            downBean.setSaveFileName("com.veldatia.mylockscreen" + downBean.getPostfix());
            // Re-registers the listener right before queuing, so this activity's callbacks are the
            // ones set on the service when the download runs.
            setDownListener();
            if (mDownManager.getmDownService() != null) {
                mDownManager.getmDownService().down(downBean);
            }
        }
    }


    //下载失败后把按钮还给用户
    private final Runnable showButtons = new Runnable() {
        @Override
        public void run() {
            bt_update_cancel.setVisibility(View.VISIBLE);
            bt_update_down.setVisibility(View.VISIBLE);
            pbar.setVisibility(View.GONE);
        }
    };

    /**
     * Installs one DownLoadListener on the download service. Several callbacks only mark stages,
     * while start, progress, MD5 results and errors change the views. Those changes go through
     * runOnUiThread so they run on the main thread, whichever thread the service calls back on.
     */
    public void  setDownListener(){
        if (mDownManager.getmDownService() != null ) {
            mDownManager.getmDownService().setListener(new DownLoadListener() {

                @Override
                public void onDownQueueOffer(Task task) {
                    // 任务已加入下载队列
                }

                @Override
                public void onAppDownFirst(Downloader downloader) {
                    // 有软件被优先下载。

                }

                @Override
                public void onDownCanceled(Downloader downloader, Task task) {
                    // 用户操作取消下载

                }

                @Override
                public void onDownStart(Downloader downloader) {
                    // 下载开始
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                                bt_update_cancel.setVisibility(View.GONE);
                                bt_update_down.setVisibility(View.GONE);
                                pbar.setVisibility(View.VISIBLE);
                        }
                    });
                }

                @Override
                public void onDownProgressChange(Downloader downloader,long downloadSpeed, long downSize, long fileSize) {
                    // 下载中...
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                               // Max and progress are both divided by the same 100, which keeps
                               // their ratio: fileSize 500000 and downSize 250000 give max 5000
                               // and progress 2500, a half-full bar.
                               pbar.setMax((int) fileSize/100);
                               pbar.setProgress((int)downSize/100);
                        }
                    });
                }

                @Override
                public void onVerifyMd5(Downloader downloader) {
                    // 下载完成，开始md5校验
                }

                @Override
                public void onVerifyMd5Success(Downloader downloader) {
                    // 下载完成，MD5校验成功
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Sets the bar to full before hiding it, regardless of the last
                            // progress numbers received.
                            pbar.setMax(100);
                            pbar.setProgress(100);
                            pbar.setVisibility(View.GONE);
                        }
                    });
                    if (UpdataActivity.this != null) {
                        // Uses the package name from the finished DownBean, the same name the
                        // saved file was built from.
                        PackageManager.RunAPK(UpdataActivity.this, downloader.getDownBean().getPackageName());
                    }
                }

                @Override
                public void onVerifyMd5Fail(Downloader downloader) {
                    // 下载完成，MD5校验失败
                    PackageManager.DeleteAPK(downloader.getDownBean().getPackageName());
                    runOnUiThread(showButtons);
                }

                @Override
                public void onDownError(Downloader downloader, int error,
                                        int errorType) {
                    // 下载失败
                    System.out.println("onDownError+++++++++++++++");
                    // Restores the buttons and hides the bar so the user can retry or cancel.
                    runOnUiThread(showButtons);
                }

                @Override
                public void onRequestHijacked(Downloader downloader) {
                    // 请求流程被劫持

                    System.out.println("onRequestHijacked+++++++++++++++");
                }

                @Override
                public void onHijackedIsGood(Downloader downloader) {
                    // 劫持检测为正常

                    System.out.println("onHijackedIsGood+++++++++++++++");
                }

                @Override
                public void onMuMaYiDomainNameCorrection(Downloader downloader,boolean httpDNSisWrong) {
                    System.out.println("onMuMaYiDomainNameCorrection+++++++++++++++");
                }
            });
        }

    }


}

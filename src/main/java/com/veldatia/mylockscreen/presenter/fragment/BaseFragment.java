/*
 * Gives main-screen fragments a helper that colours the status bar with the solid background
 * colour of a given view, on API 21 and later. It does nothing on older versions, for a null view,
 * or when the background is not a plain colour.
 */
package com.veldatia.mylockscreen.presenter.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;

/**
 * 主界面各页的基类
 */
public class BaseFragment extends Fragment {

    /**
     * 沉浸式状态栏：状态栏染成标题栏的颜色
     */
    public void setImmerseLayout(View view) {
        if (Build.VERSION.SDK_INT >= 21 && view != null && view.getBackground() instanceof ColorDrawable) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getActivity().getWindow().setStatusBarColor(((ColorDrawable) view.getBackground()).getColor());
        }
    }
}

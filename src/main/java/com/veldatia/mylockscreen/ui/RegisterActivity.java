/*
 * Hosts the three-step sign-up. onCreate highlights step one and puts RegisterOneFragment into
 * R.id.content, and later steps call showStepTwo and showStepThree to move the highlight. showStep
 * paints the chosen label white and the other two translucent white.
 */
package com.veldatia.mylockscreen.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.ui.fragment.RegisterOneFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 注册：三个步骤的Fragment依次放在R.id.content中，顶部标出当前步骤
 */
public class RegisterActivity extends BaseActivity {
    @ViewInject(R.id.tv_step_one)
    private TextView tv_step_one;
    @ViewInject(R.id.tv_step_two)
    private TextView tv_step_two;
    @ViewInject(R.id.tv_step_three)
    private TextView tv_step_three;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ViewUtils.inject(this);
        showStep(tv_step_one);
        // This runs only on a fresh start. After a recreate the fragment manager restores the
        // fragment already shown, and replacing it would drop that state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content, new RegisterOneFragment()).commit();
        }
    }

    /** 第二步：填写短信验证码 */
    public void showStepTwo() {
        showStep(tv_step_two);
    }

    /** 第三步：设置密码 */
    public void showStepThree() {
        showStep(tv_step_three);
    }

    private void showStep(TextView step) {
        for (TextView tv : new TextView[]{tv_step_one, tv_step_two, tv_step_three}) {
            // 0x99FFFFFF is white with alpha 0x99 (153 of 255, about 60% opacity).
            tv.setTextColor(tv == step ? Color.WHITE : 0x99FFFFFF);
        }
    }
}

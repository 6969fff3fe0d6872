/*
 * Hosts one of two red-packet fragments, chosen by the iscutred extra, in a single container. It
 * keeps the zq_inviter_sum count (default 0) and the grade amount from its intent and exposes both
 * through getters.
 */
package com.veldatia.mylockscreen.ui;

import android.os.Bundle;

import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.presenter.fragment.FragmentMidAutumnComeon;
import com.veldatia.mylockscreen.presenter.fragment.FragmentMidAutumnCutred;

/**
 * 中秋红包：已拆红包(iscutred)时显示邀请进度，否则先显示拆红包
 */
public class MidautumnActivity extends BaseActivity {

    private int zq_num;
    private String grade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_midautumn);
        zq_num = getIntent().getIntExtra("zq_inviter_sum", 0);
        grade = getIntent().getStringExtra("grade");
        final boolean iscutred = getIntent().getBooleanExtra("iscutred", false);
        setTitleBar("中秋红包");
        // the fragments size their views from the container, so they are added once it is laid out
        findViewById(R.id.mid_autumn_redpackge).post(new Runnable() {
            @Override
            public void run() {
                // Skips the transaction when the screen started closing before the posted runnable
                // ran, so no fragment is added to a closing screen.
                if (!isFinishing()) {
                    getFragmentManager().beginTransaction().replace(R.id.mid_autumn_redpackge,
                            iscutred ? new FragmentMidAutumnComeon() : new FragmentMidAutumnCutred()).commit();
                }
            }
        });
    }

    public int getZq_num() {
        return zq_num;
    }

    public String getGrade() {
        return grade;
    }
}

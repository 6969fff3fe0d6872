/*
 * Shows a layout with one button that swaps the mid_autumn_redpackge container over to a new
 * FragmentMidAutumnFriend.
 */
package com.veldatia.mylockscreen.presenter.fragment;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.veldatia.mylockscreen.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FragmentMidAutumnCutred extends Fragment implements View.OnClickListener {
    private Button mid_autumn_cutbt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mid_autumn_cutred, null);
        // Sizes the root to the container, so container must be non-null.
        v.setLayoutParams(new RelativeLayout.LayoutParams(container.getWidth(), container.getHeight()));
        mid_autumn_cutbt = (Button) v.findViewById(R.id.mid_autumn_cutbt);
        mid_autumn_cutbt.setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View view) {
        // The replace is committed without a back-stack entry, so Back does not bring this
        // fragment back.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.mid_autumn_redpackge,
                        new FragmentMidAutumnFriend()).commit();

    }

}

/*
 * Shows a settings layout with two text items, each opening its own activity when tapped. The
 * listeners are attached to the inflated view before it is returned.
 */
package com.solmetec.apps.ctlaugh.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solmetec.apps.ctlaugh.R;

/**
 * Settings page: the privacy policy and the user agreement.
 */
public class SettingFragment extends Fragment {

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_setting, container, false);
        v.findViewById(R.id.tv_setting_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hosting activity serves as the Intent's context, and the fragment's
                // startActivity launches it.
                startActivity(new Intent(getActivity(), PrivacyActivity.class));
            }
        });
        v.findViewById(R.id.tv_setting_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The agreement item follows the same pattern and opens UserProtocalActivity.
                startActivity(new Intent(getActivity(), UserProtocalActivity.class));
            }
        });
        return v;
    }
}

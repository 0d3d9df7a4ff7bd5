/*
 * Shows the layout inflated from R.layout.assess under a title bar with fixed title text and a
 * logo image in the centre. A left image in the bar calls the hosting MainActivity's toggle() when
 * tapped. The activity reference stored in onAttach is what that click handler later uses.
 */
package com.valvolix.homexpress.loadplatform.server.fragment;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvolix.homexpress.loadplatform.server.MainActivity;
import com.valvolix.homexpress.loadplatform.server.R;

import in.srain.cube.mints.base.TitleBaseFragment;

public class AssessFragment extends TitleBaseFragment {

    private MainActivity activity;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.assess, container, false);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if this fragment is attached to any activity other
        // than MainActivity, so it can only be hosted there.
        this.activity = (MainActivity) activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHeaderTitle("居家通");
        // A custom centre view is set after setHeaderTitle, and the left click listener needs the
        // activity field that onAttach has already set.
        ImageView logoImg = new ImageView(getActivity());
        logoImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.homexpress));
        mTitleHeaderBar.setCustomizedCenterView(logoImg);

        ImageView imageView = new ImageView(getActivity());
        imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_drawer));
        mTitleHeaderBar.setCustomizedLeftView(imageView);

        mTitleHeaderBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.toggle();
            }
        });
    }


    @Override
    public void onBackPressed() {

    }
}

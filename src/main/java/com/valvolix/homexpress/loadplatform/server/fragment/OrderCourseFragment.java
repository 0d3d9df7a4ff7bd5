/*
 * Shows the order_course layout under a title bar whose centre is a logo image and whose left side
 * is a drawer icon. onAttach stores the host as a MainActivity so the left-button click can call
 * its toggle(). onAttach runs before onViewCreated, so that field is already set when the listener
 * is wired.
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

public class OrderCourseFragment extends TitleBaseFragment {

    private MainActivity activity;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_course, container, false);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a MainActivity; any other activity throws
        // ClassCastException here.
        this.activity = ((MainActivity) activity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHeaderTitle("居家通");

        ImageView logoImg = new ImageView(getActivity());
        logoImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.homexpress));
        mTitleHeaderBar.setCustomizedCenterView(logoImg);

        ImageView imageView = new ImageView(getActivity());
        imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_drawer));
        mTitleHeaderBar.setCustomizedLeftView(imageView);
        // Each tap on the left area calls toggle() on the host stored in onAttach.
        mTitleHeaderBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.toggle();
            }
        });
    }

    /**
     * Left empty, so this fragment adds no back-key handling of its own.
     */
    @Override
    public void onBackPressed() {

    }
}

/*
 * Bottom tab bar of five text items. Tapping one makes it the only item shown in the active colour
 * and forwards the tap to the hosting activity through BottomMenuFace. onAttach takes the activity
 * as the callback target, onViewCreated wires the five views to this listener, and onClick uses
 * selectChange to filter out taps on the item that is already active.
 */
package com.valvolix.homexpress.loadplatform.server.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.face.BottomMenuFace;

import in.srain.cube.app.CubeFragment;

public class BottomMenuFragment extends CubeFragment implements View.OnClickListener {
    private TextView tv_home;
    private TextView tv_exception_order;
    private TextView tv_assess;
    private TextView tv_vie_price_market;
    private TextView tv_order_course;
    /**
     * Null when the host activity does not implement BottomMenuFace; taps then only recolour the
     * items.
     */
    private BottomMenuFace face;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The CubeFragment hook is unused because onCreateView below is overridden to inflate the
        // layout directly.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_menu, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_home = findView(view, R.id.home);
        tv_exception_order = findView(view, R.id.exception_order);
        tv_assess = findView(view, R.id.assess);
        tv_vie_price_market = findView(view, R.id.vie_price_market);
        tv_order_course = findView(view, R.id.order_course);
        tv_home.setOnClickListener(this);
        tv_exception_order.setOnClickListener(this);
        tv_assess.setOnClickListener(this);
        tv_vie_price_market.setOnClickListener(this);
        tv_order_course.setOnClickListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof BottomMenuFace) {
            this.face = (BottomMenuFace) activity;
        }
    }

    /**
     * Uses the text colour as the selection state, so there is no separate selected index to keep
     * in sync. Returns false if the tapped item already has the active colour. Otherwise it resets
     * all five items to the normal colour, paints the tapped one active and returns true.
     */
    private boolean selectChange(TextView view) {
        if (view.getCurrentTextColor() == (getResources().getColor(R.color.bottom_menu_text_active_color))) {
            return false;
        }
        tv_home.setTextColor(getResources().getColor(R.color.bottom_menu_text_color));
        tv_exception_order.setTextColor(getResources().getColor(R.color.bottom_menu_text_color));
        tv_assess.setTextColor(getResources().getColor(R.color.bottom_menu_text_color));
        tv_vie_price_market.setTextColor(getResources().getColor(R.color.bottom_menu_text_color));
        tv_order_course.setTextColor(getResources().getColor(R.color.bottom_menu_text_color));
        view.setTextColor(getResources().getColor(R.color.bottom_menu_text_active_color));
        return true;
    }

    @Override
    public void onClick(View v) {
        // The cast is valid because only the five TextViews register this listener. Recolouring
        // happens before the face check, so the highlight moves even when there is no callback
        // target. Example: tapping home twice calls homeClickEvent once, because the second tap
        // finds home already active and selectChange returns false.
        boolean flag = selectChange((TextView) v);
        if (!flag || face == null) return;
        // The switch is on view ids; an id not listed here is recoloured but forwarded nowhere.
        switch (v.getId()) {
            case R.id.home:
                face.homeClickEvent();
                break;
            case R.id.vie_price_market:
                face.viePriceMarketClickEvent();
                break;
            case R.id.order_course:
                face.orderCourseClickEvent();
                break;
            case R.id.assess:
                face.assessClickEvent();
                break;
            case R.id.exception_order:
                face.exceptionOrderClickEvent();
                break;
        }

    }


}

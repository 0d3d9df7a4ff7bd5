/*
 * Displays a single order product: its name, count, type, remark and a square image, along with a
 * state label. onEnter must run before onViewCreated, because onViewCreated reads the product and
 * state that onEnter takes from the passed map. The submit button only calls back into the host
 * XActivity to go back.
 */
package com.valvolix.homexpress.loadplatform.server.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.model.BusiOrderProduct;

import in.srain.cube.app.CubeFragment;
import in.srain.cube.app.XActivity;
import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.Map;

/**
 * 订单货物
 */
public class OrderProductionFragment extends CubeFragment implements View.OnClickListener {

    private ImageLoader mImageLoader;
    /**
     * Set in onAttach by casting the host, so attaching to an activity that is not an XActivity
     * throws ClassCastException.
     */
    private XActivity activity;

    private BusiOrderProduct product;
    private String state;

    private TextView tv_product_name,tv_count,tv_product_type,tv_remark, tv_submit, tv_state;
    private CubeImageView img1;


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.order_product_item, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        img1 = (CubeImageView) findView(view, R.id.img1);
        tv_submit = (TextView) findView(view, R.id.submit);
        tv_state = (TextView) findView(view, R.id.state);

        mImageLoader = ImageLoaderFactory.create(getContext()).attachToCubeFragment(this);


        tv_product_name = (TextView) findView(view, R.id.product_name);
        tv_count = (TextView) findView(view, R.id.count);
        tv_product_type = (TextView) findView(view, R.id.product_type);
        tv_remark = (TextView) findView(view, R.id.remark);

        tv_submit.setOnClickListener(this);

        // Posted so the image runs after layout, when its measured width is known. Setting the
        // height equal to the width makes the image square; for example, a 300px width gives a
        // 300px height. Only then is the product image loaded.
        img1.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img1.getLayoutParams();
                params.height = img1.getMeasuredWidth();
                img1.setLayoutParams(params);

                img1.loadImage(mImageLoader, product.getImage());
            }
        }, 1);



        // If onEnter has not run, product is null at this point and the next lines throw
        // NullPointerException.
        tv_state.setText(state);

        tv_product_name.setText(product.getProductName());
        // Concatenating with an empty string turns the count into text, so setText treats it as
        // characters whatever its type.
        tv_count.setText(product.getProductSum()+"");
        tv_product_type.setText(product.getProductType());
        tv_remark.setText(product.getRemark());
    }




    @Override
    public void onAttach(Activity activity) {
        this.activity = (XActivity) activity;
        super.onAttach(activity);
    }



    @Override
    public void onEnter(Object data) {
        super.onEnter(data);

        // The unchecked cast needs data to be a Map. A missing "state" key makes toString throw
        // NullPointerException, and a missing "production" key leaves product null.
        Map<String,Object> map = (Map<String, Object>) data;

        product = (BusiOrderProduct) map.get("production");
        state = map.get("state").toString();
    }


    private void submit() {


        // Submitting sends nothing; it only asks the host activity to return back.
        activity.doReturnBack();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.submit:
                submit();
                break;
        }
    }

}

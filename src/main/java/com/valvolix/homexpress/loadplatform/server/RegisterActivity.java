/*
 * Registration screen that places RegisterFragment in the container with the title "注册". Most
 * overrides here only call the base class. The one local behaviour is onClick: a click on the
 * title bar's right area opens LoginActivity and closes this screen.
 */
package com.valvolix.homexpress.loadplatform.server;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.valvolix.homexpress.loadplatform.server.fragment.register.RegisterFragment;

import in.srain.cube.mints.base.TitleBaseActivity;

public class RegisterActivity extends TitleBaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置布局
        setContentView(R.layout.container);
        setHeaderTitle("注册");


        pushFragmentToBackStack(RegisterFragment.class, null); // 设置第一页

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean enableDefaultBack() {
        return super.enableDefaultBack();
    }

    /**
     * The base class's value is computed but not used; the fragments always go into
     * R.id.container.
     */
    @Override
    protected int getFragmentContainerId() {
        super.getFragmentContainerId();
        return R.id.container;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void doReturnBack() {
        super.doReturnBack();
    }

    @Override
    public void setHeaderTitle(String title) {
        super.setHeaderTitle(title);
    }

    /**
     * Only the right title-bar area is handled. It starts login, plays the switch animation and
     * finishes, so back does not return to registration. Other view ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ly_title_bar_right://登录
                startActivity(new Intent(this,LoginActivity.class));
                switchAnim();
                finish();
                break;
        }
    }
}

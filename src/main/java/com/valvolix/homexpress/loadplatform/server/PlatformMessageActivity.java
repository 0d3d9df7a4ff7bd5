/*
 * Hosts the message centre, switching between a push-message list and a platform-activity list
 * with a radio group. The push-message fragment is pushed first. Each radio change pushes the
 * matching fragment into the container returned by getFragmentContainerId.
 */
package com.valvolix.homexpress.loadplatform.server;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.valvolix.homexpress.loadplatform.server.fragment.message.MessagePushFragment;
import com.valvolix.homexpress.loadplatform.server.fragment.message.PlatformActivityFragment;

import in.srain.cube.mints.base.TitleBaseActivity;

/**
 * 平台消息中心
 */
public class PlatformMessageActivity  extends TitleBaseActivity implements RadioGroup.OnCheckedChangeListener{

    private RadioGroup radioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_platform_message);
        setHeaderTitle("消息中心");

        radioGroup = (RadioGroup) findViewById(R.id.radioGroup_PlatformMessage);
        radioGroup.setOnCheckedChangeListener(this);

        pushFragmentToBackStack(MessagePushFragment.class, null);

    }

    /**
     * Reads the group's checked id instead of the checkedId argument. Each change pushes a fresh
     * fragment onto the back stack, and an id matching neither case pushes nothing.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getCheckedRadioButtonId()) {
            case R.id.activity_PlatformMessage:
                pushFragmentToBackStack(PlatformActivityFragment.class, null);
                break;
            case R.id.message_PlatformMessage:
                pushFragmentToBackStack(MessagePushFragment.class, null);
                break;
        }
    }



    /**
     * Container view that receives every fragment this activity pushes.
     */
    @Override
    protected int getFragmentContainerId() {

        return R.id.fl_PlatformMessage;

    }
}

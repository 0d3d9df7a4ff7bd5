/*
 * Shows the order task list as four swipeable pages (appointment, delivery, door visit and sign)
 * in a ViewPager with a tab indicator above it. The starting page comes from a "position" extra,
 * and the same extra is read again in onNewIntent when the activity is reused. When the activity
 * is opened with extras and no client is logged in, it goes to the login screen instead. The
 * adapter refreshes a page's fragment whenever that page is instantiated or selected. A
 * "messageid" extra is passed to MessageUtils, and a read message with state 2 triggers a
 * broadcast to MainActivity.
 */
package com.valvolix.homexpress.loadplatform.server;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvolix.homexpress.loadplatform.server.app.LoadPlatFormApplication;
import com.valvolix.homexpress.loadplatform.server.dialog.CustomProgressDialog;
import com.valvolix.homexpress.loadplatform.server.face.MarkReadFace;
import com.valvolix.homexpress.loadplatform.server.face.OrderTaskFragmentFace;
import com.valvolix.homexpress.loadplatform.server.fragment.OrderTaskAppointmentFragment;
import com.valvolix.homexpress.loadplatform.server.fragment.OrderTaskDeliveryFragment;
import com.valvolix.homexpress.loadplatform.server.fragment.OrderTaskSendFragment;
import com.valvolix.homexpress.loadplatform.server.fragment.OrderTaskSignFragment;
import com.valvolix.homexpress.loadplatform.server.model.PushMessage;
import com.valvolix.homexpress.loadplatform.server.utils.MessageUtils;

import in.srain.cube.mints.base.TitleBaseActivity;
import in.srain.cube.views.pager.TabPageIndicator;

public class OrderTaskActivity extends TitleBaseActivity implements MarkReadFace{
    private FragmentPagerAdapter adapter;
    private ViewPager pager;
    private MessageUtils messageUtils;

    /**
     * Tab titles in page order. Their length (4) sets the page count, and each index must match
     * the fragment that getItem creates for it.
     */
    private static final String[] CONTENT = new String[] { "预约", "提货", "上门", "签收" };

    public CustomProgressDialog progressDialog;


    /**
     * Each stage has a REFRESH bit and a JUMP bit, all distinct powers of two, so one result code
     * can carry several of them. This class reads only the JUMP bits, in onActivityResult.
     */
    public static int DELIVERY_REFRESH = 0x01;//提货
    public static int DELIVERY_JUMP = 0x02;
    public static int APPOINTMENT_REFRESH = 0x04;//预约
    public static int APPOINTMENT_JUMP = 0x08;
    public static int SEND_REFRESH = 0x10;//上门
    public static int SEND_JUMP = 0x20;
    public static int SIGN_REFRESH = 0x40;//签收
    public static int SIGN_JUMP = 0x80;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_task);
        progressDialog = new CustomProgressDialog(this, "正在加载中",R.anim.frame);
        // This activity is passed in as the MarkReadFace, so MessageUtils can report back through
        // handMarkRead.
        messageUtils = new MessageUtils(this, progressDialog,this);
        setHeaderTitle("订单列表");
        // The header's left area calls the same back() as the hardware back key.
        this.getTitleHeaderBar().getLeftViewContainer().setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        back();
                    }
                });

        pager = (ViewPager) findView(R.id.pager);
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);

        indicator.setViewHolderCreator(new TabPageIndicator.ViewHolderCreator() {

            @Override
            public TabPageIndicator.ViewHolderBase createViewHolder() {
                return new OrderTaskViewHolder();
            }
        });

        adapter = new OrderTaskAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // The indicator follows the pager, so swiping and tab taps stay in sync.
        indicator.setViewPager(pager, CONTENT.length - 1);


        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if(extras != null){
            // The login check runs only when extras are present. Without a client, the user is
            // sent to LoginActivity with a notice and this activity finishes, and the page
            // listener below is never added.
            if(LoadPlatFormApplication.instance.getClient() == null){
                Intent mIntent = new Intent(this,LoginActivity.class);
                Bundle mbundle = new Bundle();
                mbundle.putString("crashInfo", "请先登录");
                mIntent.putExtras(mbundle);
                startActivity(mIntent);
                switchAnim();
                finish();
                return ;
            }
            //判断bundle 是否有位置信息
            if (extras.getString("position") != null){
                // The extra is a string page index; for example, "2" opens the door-visit page.
                int position = Integer.parseInt(extras.getString("position"));
                pager.setCurrentItem(position);
            } else {
                pager.setCurrentItem(0);
            }

            // The message is marked read on the server side through MessageUtils, which may call
            // back into handMarkRead.
            if (extras.getString("messageid") != null){
                messageUtils.messageMarkRead(extras.getString("messageid"));
            }

        } else {
            pager.setCurrentItem(0);

        }

        //更新当前的fragment
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                adapter.instantiateItem(pager, position);
            }
        });

    }

    /**
     * Called when the activity is reused with a new intent. Unlike onCreate, a missing "position"
     * leaves the current page unchanged instead of resetting to page 0.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if(bundle != null){
            if (bundle.getString("position") != null){
                int position = Integer.parseInt(bundle.getString("position"));
                pager.setCurrentItem(position);
            }
            if (bundle.getString("messageid") != null){
                messageUtils.messageMarkRead(bundle.getString("messageid"));
            }
        }
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.container;
    }




    /**
     * Creates one fragment per page index. FragmentPagerAdapter keeps the created fragments, so
     * getItem runs only when a page has no fragment yet.
     */
    class OrderTaskAdapter extends FragmentPagerAdapter {

        public OrderTaskAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment = null;

            // Index-to-fragment order must match CONTENT. getCount caps positions at 3, so the
            // null result is not reached through the pager.
            if(position == 0){ //预约

                fragment = new OrderTaskAppointmentFragment();
            }else if (position == 1) {//提货

                fragment = new OrderTaskDeliveryFragment();
            }else if (position == 2) {//上门

                fragment = new OrderTaskSendFragment();
            }else if (position == 3) {//签收
                fragment = new OrderTaskSignFragment();
            }
            return fragment;

        }

        /**
         * Called both for new and for already existing fragments, so every call refreshes the
         * page's data. Every fragment returned by getItem must implement OrderTaskFragmentFace, or
         * the cast fails.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // 取得页面并刷新其数据
            OrderTaskFragmentFace fragment = (OrderTaskFragmentFace)super.instantiateItem(container, position);

            fragment.refresh();
            return fragment;
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }
    }

    /**
     * One holder per tab, created through the indicator's creator, so each holder keeps references
     * to its own title and selection marker.
     */
    private class OrderTaskViewHolder extends TabPageIndicator.ViewHolderBase {

        private TextView mTitleTextView;
        private View mViewSelected;
        @Override
        public View createView(LayoutInflater layoutInflater, int position) {

            View view = layoutInflater.inflate(R.layout.order_task_tab_title_item, null, false);
            mTitleTextView = (TextView) view.findViewById(R.id.title);
            mTitleTextView.setText(CONTENT[position]);
            mViewSelected = view.findViewById(R.id.icon);
            // A width of 0 with weight 1 makes the four tabs share the indicator's width equally.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            view.setLayoutParams(layoutParams);
            return view;

        }

        @Override
        public void updateView(int position, boolean isCurrent) {

            // The selected tab gets the highlight colour and a visible marker. Other tabs hide the
            // marker with INVISIBLE rather than GONE, so their layout keeps the same size.
            if (isCurrent) {

                // 更新为选定标签样式
                mTitleTextView.setText(CONTENT[position]);
                mTitleTextView.setTextColor(getResources().getColor(R.color.tab_selected_color));
                mViewSelected.setVisibility(View.VISIBLE);

            } else {

                // 更新为未选中标签样式
                mViewSelected.setVisibility(View.INVISIBLE);
                mTitleTextView.setTextColor(getResources().getColor(R.color.border_color));
            }

        }

    }

    /**
     * Each JUMP bit is tested in turn, so when several are set the last match wins. For example, a
     * resultCode of 0x28 (SEND_JUMP | APPOINTMENT_JUMP) moves to page 0 and then to page 2, ending
     * on the door-visit page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((APPOINTMENT_JUMP&resultCode) == APPOINTMENT_JUMP){
            pager.setCurrentItem(0);
        }

        if ((DELIVERY_JUMP&resultCode) == DELIVERY_JUMP){
            pager.setCurrentItem(1);
        }

        if ((SEND_JUMP&resultCode) == SEND_JUMP){
            pager.setCurrentItem(2);
        }

        if ((SIGN_JUMP&resultCode) == SIGN_JUMP){
            pager.setCurrentItem(3);
        }

    }

    // 处理消息已读的状态
    @Override
    public void handMarkRead(PushMessage message) {
        // Only a message whose state is 2 triggers the broadcast that tells MainActivity to update
        // its read state.
        if (message.getState() == 2) {
            Intent mIntent = new Intent(MainActivity.ACTION_INTENT_MARKREAD);
            sendBroadcast(mIntent);
        }
    }


    /**
     * When at most one fragment remains and this activity is the task root,
     * MessageUtils.isMainRunning is called before finishing. Otherwise the base class's
     * doReturnBack handles the step back.
     */
    private void back() {
        // 如果是最后一个堆栈
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1
                && this.isTaskRoot()) {

            messageUtils.isMainRunning();


            finish();
        } else {
            doReturnBack();
        }
    }

    // 处理返回键逻辑
    @Override
    public void onBackPressed() {
        back();
    }
}

/*
 * Binds an OrderTask into the order row layout, in one of two modes chosen by whether a fragment
 * was passed in. Without a fragment the bid-money section is shown and a bid status is worked out.
 * With a fragment the offer section is shown instead, the remaining time is reduced by the
 * fragment's delayCount, and the colours switch between active and greyed-out. In both modes
 * showData writes its results back into the item through setBidStatus, and in fragment mode
 * through setBidTime too. A Config grab flag then chooses between showing a price and a bid count,
 * and the products and avatar are filled the same way as in the grab list.
 */
package com.valvolix.homexpress.loadplatform.server.holders;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.fragment.OrderAboutUnOfferFragment;
import com.valvolix.homexpress.loadplatform.server.image.ImageSize;
import com.valvolix.homexpress.loadplatform.server.image.PlatFormImageLoadHandler;
import com.valvolix.homexpress.loadplatform.server.model.BusiOrderProduct;
import com.valvolix.homexpress.loadplatform.server.model.BusiOrderUser;
import com.valvolix.homexpress.loadplatform.server.model.CommonUserClient;
import com.valvolix.homexpress.loadplatform.server.model.OrderTask;
import com.valvolix.homexpress.loadplatform.server.utils.Config;
import com.valvolix.homexpress.loadplatform.server.utils.DateUtils;
import com.valvolix.homexpress.loadplatform.server.view.CircleImageView;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.util.LocalDisplay;
import in.srain.cube.views.list.ViewHolderBase;

import java.util.ArrayList;

public class OrderAboutHolder extends ViewHolderBase<OrderTask> {

	private ImageLoader loader;
	private TextView tv_name, tv_service_type, tv_service_date, tv_offer_info,
			tv_status, money;
	private TextView tv_consignee_address;
	private TextView tv_leave_time;
	private TextView tv_count;
	private CubeImageView img1, img2, img3, img4;
	private ImageView clock;
	private CircleImageView headImg;
	private Context context;
	private LinearLayout offer_linear, un_offer_linear;
	private OrderAboutUnOfferFragment fragment;
	/**
	 * Bid limit read in createView, so showData depends on createView having run first.
	 */
	private int maxCount;

	/**
	 * Passing a fragment selects the un-offered mode, in which delayCount is subtracted from the
	 * remaining time.
	 */
	public OrderAboutHolder(ImageLoader loader, OrderAboutUnOfferFragment fragment) {
		this.loader = loader;
		this.fragment=fragment;
	}
	
	public OrderAboutHolder(ImageLoader loader) {
		this.loader = loader;
	}

	@SuppressLint("InflateParams")
	@Override
	public View createView(LayoutInflater layoutInflater) {
		context = layoutInflater.getContext();
		
		// The limit is read once per created view, so a later change in Config does not reach
		// views that already exist.
		maxCount=Config.getMaxBidNumber(context);
		
		View view = layoutInflater.inflate(R.layout.order_about_un_offer_item,
				null);

		offer_linear = (LinearLayout) view.findViewById(R.id.offer_linear);
		un_offer_linear = (LinearLayout) view
				.findViewById(R.id.un_offer_linear);
		tv_name = (TextView) view.findViewById(R.id.name);
		tv_service_type = (TextView) view.findViewById(R.id.service_type);
		tv_service_date = (TextView) view.findViewById(R.id.create_date);
		tv_status = (TextView) view.findViewById(R.id.status);

		tv_service_date = (TextView) view.findViewById(R.id.tv_service_date);

		tv_offer_info = (TextView) view.findViewById(R.id.tv_offer_info);
		tv_consignee_address = (TextView) view
				.findViewById(R.id.consignee_address);
		tv_leave_time = (TextView) view.findViewById(R.id.tv_leave_time);
		clock = (ImageView) view.findViewById(R.id.clock);
		tv_count = (TextView) view.findViewById(R.id.count);
		img1 = (CubeImageView) view.findViewById(R.id.img1);
		img2 = (CubeImageView) view.findViewById(R.id.img2);
		img3 = (CubeImageView) view.findViewById(R.id.img3);
		img4 = (CubeImageView) view.findViewById(R.id.img4);

		img1.setVisibility(View.INVISIBLE);
		img2.setVisibility(View.INVISIBLE);
		img3.setVisibility(View.INVISIBLE);
		img4.setVisibility(View.INVISIBLE);

		headImg = (CircleImageView) view.findViewById(R.id.head_img);
		money = (TextView) view.findViewById(R.id.money);
		return view;
	}

	@Override
	public void showData(int position, OrderTask itemData) {
		un_offer_linear.setVisibility(View.VISIBLE);
		offer_linear.setVisibility(View.VISIBLE);

		// Without a fragment only the bid money shows, and the computed state is stored on the
		// item rather than displayed.
		if (fragment == null) {
			un_offer_linear.setVisibility(View.GONE);
			// 竞标金额
			money.setText(itemData.getBidMoney());
			String state = "竞价中";
			// The time check comes last, so it overrides. For example, with maxCount 5, bidnumber
			// 5 and timRemaining -1, the state ends up as the time-expired text.
			if (itemData.getBidnumber() >= maxCount) {
				state = "竞价人数已满";
			}
			if (itemData.getTimRemaining() < 0) {
				state = "竞价时间已过";
			} 
			
			if (itemData.getIsCancel() != 0) {
				
			}
			if (!TextUtils.isEmpty(itemData.getBranchNo())) {
			}
			itemData.setBidStatus(state);
			// The status text set here is replaced below by the grab-flag branch.
			tv_status.setText("竞价中");
		} else {
			offer_linear.setVisibility(View.GONE);

			// 订单状态
			String text = "竞价中";
			boolean isValid = true;
			if (itemData.getBidnumber() >= maxCount) {
				text = "竞价人数已满";
				isValid = false;
			}
			// Expiry uses the remaining time minus the fragment's elapsed delayCount. For example,
			// timRemaining 30 with delayCount 40 gives -10, so the bid counts as expired and
			// isValid becomes false.
			if (itemData.getTimRemaining() - fragment.delayCount < 0) {
				text = "竞价时间已过";
				isValid = false;
			}

			itemData.setBidStatus(text);

			// 订单信息
			if (isValid) {
				tv_offer_info.setTextColor(context.getResources().getColor(
						R.color.dark_text_color));
				tv_leave_time.setTextColor(context.getResources().getColor(
						R.color.green_color));
				clock.setImageResource(R.drawable.clock_green);
			} else {
				tv_offer_info.setTextColor(context.getResources().getColor(
						R.color.info_text_color));
				tv_leave_time.setTextColor(context.getResources().getColor(
						R.color.info_text_color));
				clock.setImageResource(R.drawable.clock_drak);
			}
			// The adjusted time is stored as bidTime, which is the value the countdown line
			// formats below. For example, 30 minus 10 gives 20.
			itemData.setBidTime(itemData.getTimRemaining() - fragment.delayCount);
		}
		
		this.img1.setVisibility(View.INVISIBLE);
		img2.setVisibility(View.INVISIBLE);
		img3.setVisibility(View.INVISIBLE);
		img4.setVisibility(View.INVISIBLE);
		
		// A new Config is built on each bind to read the grab flag.
		Config config=new Config(context);
		//判断能否抢单
		if(config.getGrab()){
			// A null order price is shown as "0.00元".
			if(itemData.getOrderPrice()==null){
				tv_offer_info.setText("0.00"+"元");
			} else{
				tv_offer_info.setText(itemData.getOrderPrice()+"元");
			}
			
			tv_offer_info.setTextColor(context.getResources().getColor(R.color.red_text_color));
			tv_status.setText("立即抢单");
		}else{
			// With no grab, a bid number below 1 shows the no-offers text, and otherwise the text
			// includes the bid count.
			tv_offer_info.setText(itemData.getBidnumber()<1?"暂无人报价":"已有" + itemData.getBidnumber() + "/n人报价");
			tv_status.setText("竞价中");
		}

		// In fragment mode this formats the delay-adjusted value stored above; otherwise it uses
		// the item's own bidTime.
		tv_leave_time.setText(DateUtils.getInstance().format(
				itemData.getBidTime()));

		itemData.setUserClient(itemData.getUserClient() == null ? new CommonUserClient()
				: itemData.getUserClient());

		tv_name.setText(itemData.getUserClient().getUserName());

		tv_service_type.setText(itemData.getServiceType());
		tv_service_date.setText(DateUtils.getInstance().format(
				itemData.getAppointmentServiceTime(), "yyyy.MM.dd"));

		itemData.setBusiOrderUser(itemData.getBusiOrderUser() == null ? new BusiOrderUser()
				: itemData.getBusiOrderUser());
		tv_consignee_address.setText(itemData.getBusiOrderUser()
				.getAdderssInfo());
		if (itemData.getBusiOrderProducts() == null) {
			itemData.setBusiOrderProducts(new ArrayList<BusiOrderProduct>());
		}
		String flag = "";
		// As in the grab list, the prefix marks an item with more than four products, and only the
		// first four are shown and counted.
		if (itemData.getBusiOrderProducts().size() > 4) {
			flag = "等";
		}

		BusiOrderProduct data;
		CubeImageView img;
		int count = 0;
		for (int i = 0; i < itemData.getBusiOrderProducts().size(); i++) {
			data = itemData.getBusiOrderProducts().get(i);
			img = null;
			if (i == 0) {
				img = img1;
			}
			if (i == 1) {
				img = img2;
			}
			if (i == 2) {
				img = img3;
			}
			if (i == 3) {
				img = img4;
			}

			// Products beyond the fourth have no slot, so the loop ends at index 4.
			if (img == null) {
				break;
			}

			count += data.getProductSum();

			// Each thumbnail gets its own loader with 5dp rounded corners, while the avatar uses
			// the constructor's loader.
			PlatFormImageLoadHandler handler = new PlatFormImageLoadHandler(
					context);
			handler.setImageRounded(true, LocalDisplay.dp2px(5));
			ImageLoader loader = ImageLoaderFactory.create(context, handler);
			img.setVisibility(View.VISIBLE);
			img.loadImage(loader, data.getImage(), ImageSize.sSmallImageReuseInfo);
		}
		tv_count.setText(flag + "共" + count + "件");

		itemData.setUserClient(itemData.getUserClient() == null ? new CommonUserClient()
				: itemData.getUserClient());
		headImg.loadImage(loader, itemData.getUserClient().getHeadphoto(), ImageSize.sSmallImageReuseInfo);

	}
}

/*
 * Binds an OrderTask to a list row showing the requester, order status step, recipient contact and
 * address, order price, total product quantity and up to four product thumbnails. createView
 * inflates the layout and caches its views and Context, and showData fills them for each item, so
 * it depends on createView having run first. showData first fills the recipient fields for every
 * item, then for appointment-status orders overwrites them with pickup phone, logistics company
 * and pickup address while hiding the recipient name and phone label; for other statuses it
 * restores the recipient labels and visibility. Missing nested objects are replaced with empty
 * ones and stored back on the item.
 */
package com.valvolix.homexpress.loadplatform.server.holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.image.ImageSize;
import com.valvolix.homexpress.loadplatform.server.image.PlatFormImageLoadHandler;
import com.valvolix.homexpress.loadplatform.server.model.BusiOrderArtery;
import com.valvolix.homexpress.loadplatform.server.model.BusiOrderProduct;
import com.valvolix.homexpress.loadplatform.server.model.BusiOrderUser;
import com.valvolix.homexpress.loadplatform.server.model.CommonUserClient;
import com.valvolix.homexpress.loadplatform.server.model.OrderTask;
import com.valvolix.homexpress.loadplatform.server.model.ServiceType;
import com.valvolix.homexpress.loadplatform.server.utils.DateUtils;
import com.valvolix.homexpress.loadplatform.server.utils.OrderStatusUtils;
import com.valvolix.homexpress.loadplatform.server.view.CircleImageView;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.util.LocalDisplay;
import in.srain.cube.views.list.ViewHolderBase;

import java.util.ArrayList;

public class OrderTaskHolder extends ViewHolderBase<OrderTask> {
	private Context context;
	
	private TextView tv_name, tv_service_type,tv_create_date,tv_status,
	tv_consignee_name,tv_consignee_phone,tv_consignee_address,tv_consignee_address_info,tv_money,tv_count ,tv_consignee_name_label , tv_consignee_phone_label, tv_consignee_address_label;
	private CubeImageView img1 ,img2 ,img3 ,img4;
	private CircleImageView headImg ;
	
	/**
	 * Injected loader used only for the avatar; thumbnails use their own rounded-corner loaders.
	 */
	private ImageLoader loader ; 
	
	public OrderTaskHolder(ImageLoader loader) {
		this.loader = loader;
	}

	@Override
	public View createView(LayoutInflater layoutInflater) {
		// Kept so showData can build image load handlers with it.
		context = layoutInflater.getContext();
		View view = layoutInflater.inflate(R.layout.order_task_sign_item, null);
		tv_name = (TextView) view.findViewById(R.id.name);
		tv_service_type = (TextView) view.findViewById(R.id.service_type);
		tv_create_date = (TextView) view.findViewById(R.id.create_date);
		
		tv_status = (TextView) view.findViewById(R.id.status);
		tv_consignee_name = (TextView) view.findViewById(R.id.consignee_name);

		tv_consignee_phone = (TextView) view.findViewById(R.id.consignee_phone);
		tv_consignee_address = (TextView) view.findViewById(R.id.consignee_address);
		tv_consignee_address_info = (TextView) view.findViewById(R.id.consignee_address_info);
		tv_money = (TextView) view.findViewById(R.id.money);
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
		tv_consignee_name_label = (TextView) view.findViewById(R.id.consignee_name_label);
		tv_consignee_phone_label = (TextView) view.findViewById(R.id.consignee_phone_label);
		tv_consignee_address_label = (TextView) view.findViewById(R.id.consignee_address_label);
		return view;
	}

	@Override
	public void showData(int position, OrderTask itemData) {
		
		// The empty client is stored on the item so both the name here and the avatar read later
		// need no null check.
		itemData.setUserClient(null == itemData.getUserClient() ? new CommonUserClient() : itemData.getUserClient());
		
		tv_name.setText(itemData.getUserClient().getUserName()); // 姓名
		tv_service_type.setText(itemData.getServiceType()); // 业务类型
		// The enter date is formatted as a four-digit year, then two-digit month and day, joined
		// by dots.
		tv_create_date.setText(DateUtils.getInstance().format(itemData.getEnterDate() ,"yyyy.MM.dd"));
		// The status text comes from OrderStatusUtils mapping the service status code to a step
		// description.
		tv_status.setText(OrderStatusUtils.getOrderStatusStep(itemData.getServiceStatus())); // 获取订单状态
		
		if(itemData.getBusiOrderUser() == null){
			itemData.setBusiOrderUser(new BusiOrderUser());
		}
		BusiOrderUser busiOrderUser = itemData.getBusiOrderUser();
		
		tv_consignee_name.setText(busiOrderUser.getConsigneeName());
		tv_consignee_phone.setText(busiOrderUser.getConsigneePhone());
		// This field gets only the detail part, while the field below gets province, city,
		// district and detail joined with no separator; for appointment orders both are
		// overwritten further down.
		tv_consignee_address.setText(busiOrderUser.getAdderssInfo());
		
		String address = busiOrderUser.getProvince() + busiOrderUser.getCity() + 
				busiOrderUser.getDistrict() + busiOrderUser.getAdderssInfo();
		tv_consignee_address_info.setText(address);
		
		// Appending an empty string turns the order price into text as is.
		tv_money.setText(itemData.getOrderPrice() + "");
		
		if(itemData.getBusiOrderProducts() == null){
			itemData.setBusiOrderProducts(new ArrayList<>());
		}
		
		String dengTitle = "";
		// The prefix depends on the number of product entries, not on their quantities; more than
		// four entries means some products have no thumbnail.
		if(itemData.getBusiOrderProducts().size() > 4){
			dengTitle = "等";
		}
		
		// This sums getProductSum() over every product, though only the first four get a
		// thumbnail. For example, quantities 2, 1, 3, 1, 5 display "等共12件". A recycled row first
		// hides the thumbnails of its last order.
		int count = 0;
		img1.setVisibility(View.INVISIBLE);
		img2.setVisibility(View.INVISIBLE);
		img3.setVisibility(View.INVISIBLE);
		img4.setVisibility(View.INVISIBLE);
		for(int i = 0; i < itemData.getBusiOrderProducts().size();i++){
			
			CubeImageView imageView = null;
			BusiOrderProduct busiOrderProduct = itemData.getBusiOrderProducts().get(i);
			count += busiOrderProduct.getProductSum();
			
			if(i == 0){
				imageView = img1;
			}else if(i == 1){
				imageView = img2;
			}else if(i == 2){
				imageView = img3;
			}else if(i == 3){
				imageView = img4;
			}
			
			if(imageView == null){
				break;
			}
			
			// A new loader per thumbnail, rounding corners by 5dp converted to pixels.
			PlatFormImageLoadHandler loadHandler = new PlatFormImageLoadHandler(context);
			loadHandler.setImageRounded(true, LocalDisplay.dp2px(5));
			ImageLoader imageLoader = ImageLoaderFactory.create(context,loadHandler);
		
			imageView.setVisibility(View.VISIBLE);
			imageView.loadImage(imageLoader,busiOrderProduct.getImage(),ImageSize.sSmallImageReuseInfo);
		}
		
		tv_count.setText(dengTitle + "共"+ count +"件");
		
		itemData.setUserClient(null == itemData.getUserClient() ? new CommonUserClient() : itemData.getUserClient());
		headImg.loadImage(loader, itemData.getUserClient().getHeadphoto(),ImageSize.sSmallImageReuseInfo);
		
		// 预约状态处理
		if(itemData.getServiceStatus() == ServiceType.Appointment.getValue()){
			
			itemData.setBusiOrderArtery(null == itemData.getBusiOrderArtery() ? new BusiOrderArtery() : itemData.getBusiOrderArtery());
			
			// The name label is reused to carry the pickup-phone heading, while the name value and
			// the phone label are hidden.
			tv_consignee_name_label.setText("提货电话：");
			tv_consignee_name.setVisibility(View.GONE);
			
			tv_consignee_phone.setText(itemData.getBusiOrderArtery().getDeliveryPhone());
			tv_consignee_phone_label.setVisibility(View.GONE);
			
			tv_consignee_address_label.setText("物流公司：");
			tv_consignee_address.setText(itemData.getBusiOrderArtery().getLogisticsName());
			
			// The pickup address goes into the address-info field with its own prefix, replacing
			// the joined recipient address.
			tv_consignee_address_info.setText("提货地址："+itemData.getBusiOrderArtery().getDeliveryAdderss());
		}else{
			// A recycled appointment row gets the recipient labels back.
			tv_consignee_name_label.setText("收件人：");
			tv_consignee_name.setVisibility(View.VISIBLE);
			tv_consignee_phone_label.setVisibility(View.VISIBLE);
			tv_consignee_address_label.setText("地址：");
		}
		
	}

}

/*
 * Binds an OrderException to a list row showing the requester, a status line chosen by the quest
 * status code, either pickup or recipient contact details, a product count and up to four product
 * thumbnails. createView inflates the layout once and caches its views and Context in fields, and
 * showData reuses them for each item bound to this holder, so createView must run before showData.
 * A missing user, order user or product list on the item is replaced with an empty object and
 * written back into the item before use. Thumbnails load through a new rounded-corner loader per
 * image, while the avatar uses the loader passed to the constructor.
 */
package com.valvolix.homexpress.loadplatform.server.holders;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.image.ImageSize;
import com.valvolix.homexpress.loadplatform.server.image.PlatFormImageLoadHandler;
import com.valvolix.homexpress.loadplatform.server.model.BusiOrderProduct;
import com.valvolix.homexpress.loadplatform.server.model.BusiOrderUser;
import com.valvolix.homexpress.loadplatform.server.model.CommonUserClient;
import com.valvolix.homexpress.loadplatform.server.model.OrderException;
import com.valvolix.homexpress.loadplatform.server.utils.DateUtils;
import com.valvolix.homexpress.loadplatform.server.utils.OrderStatusUtils;
import com.valvolix.homexpress.loadplatform.server.view.CircleImageView;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.util.LocalDisplay;
import in.srain.cube.views.list.ViewHolderBase;

import java.util.ArrayList;

public class OrderExceptionHolder extends ViewHolderBase<OrderException> {
	private Context context;
	
	private TextView tv_name, tv_service_type ,tv_create_date ,tv_status ,tv_delivery_phone ,tv_artery ,tv_delivery_address ,
	tv_exception_type ,tv_delivery_type ,tv_count ,tv_tuikuan_status;
	private TextView delivery_label ,delivery_address_label ,artery_label;
	
	private CubeImageView img1 ,img2 ,img3 ,img4;
	private CircleImageView headImg ;
	
	/**
	 * Injected loader, used only for the avatar in showData; the product thumbnails build their
	 * own loaders.
	 */
	private ImageLoader loader ; 
	
	public OrderExceptionHolder(ImageLoader loader) {
		this.loader = loader;
	}

	@SuppressLint("InflateParams")
	@Override
	public View createView(LayoutInflater layoutInflater) {
		// Kept so showData can resolve colour resources and build image load handlers.
		context = layoutInflater.getContext();
		View view = layoutInflater.inflate(R.layout.order_exception_item, null);
		tv_name = (TextView) view.findViewById(R.id.name);
		tv_service_type = (TextView) view.findViewById(R.id.service_type);
		tv_create_date = (TextView) view.findViewById(R.id.create_date);
		
		tv_status = (TextView) view.findViewById(R.id.status);
		tv_delivery_phone = (TextView) view.findViewById(R.id.delivery_phone);

		tv_artery = (TextView) view.findViewById(R.id.artery);
		tv_delivery_address = (TextView) view.findViewById(R.id.delivery_address);
		tv_exception_type = (TextView) view.findViewById(R.id.exception_type);
		tv_delivery_type = (TextView) view.findViewById(R.id.delivery_type);
		tv_count = (TextView) view.findViewById(R.id.count);
		
		img1 = (CubeImageView) view.findViewById(R.id.img1);
		img2 = (CubeImageView) view.findViewById(R.id.img2);
		img3 = (CubeImageView) view.findViewById(R.id.img3);
		img4 = (CubeImageView) view.findViewById(R.id.img4);
		// Thumbnails start hidden; showData reveals only the slots that get a product.
		img1.setVisibility(View.INVISIBLE);
		img2.setVisibility(View.INVISIBLE);
		img3.setVisibility(View.INVISIBLE);
		img4.setVisibility(View.INVISIBLE);
		
		headImg = (CircleImageView) view.findViewById(R.id.head_img);
		tv_tuikuan_status = (TextView) view.findViewById(R.id.tuikuan_status);
		delivery_label = (TextView) view.findViewById(R.id.delivery_label);
		delivery_address_label = (TextView) view.findViewById(R.id.delivery_address_label);
		artery_label = (TextView) view.findViewById(R.id.artery_label);
		return view;
	}

	@Override
	public void showData(int position, OrderException itemData) {
		// Defaulting to an empty CommonUserClient lets getUserName be read without a null check;
		// the replacement is stored on the item, so later reads of the item see it too.
		itemData.setUserClient(null == itemData.getUserClient() ? new CommonUserClient() : itemData.getUserClient());
		
		tv_name.setText(itemData.getUserClient().getUserName()); // 姓名
		tv_service_type.setText(itemData.getServiceType()); // 业务类型
		// The quest date is formatted as a four-digit year, then two-digit month and day, joined
		// by dots.
		tv_create_date.setText(DateUtils.getInstance().format(itemData.getQuestDate() ,"yyyy.MM.dd"));
		
		// Status codes: below 100, exactly 100, 150, 350, 250 and 400 each get their own text. Any
		// other value, such as 200, 300 or 500, falls to the negotiated-settlement branch. Text
		// colour is red unless the below-100 and 350 branches change it, and the refund label shows
		// only for 400 and the settlement branch.
		tv_status.setTextColor(context.getResources().getColor(R.color.red_text_color)) ;
		// Hidden by default so a recycled row that last showed a 400 or settlement item does not
		// keep its refund text.
		tv_tuikuan_status.setVisibility(View.GONE) ;
		if(itemData.getQuestStatus() < 100){
			tv_status.setText("等待下单人选择") ; 
			tv_status.setTextColor(context.getResources().getColor(R.color.info_text_color)) ;
		}else if(itemData.getQuestStatus() == 100){
			tv_status.setText("请报维修费") ; 
		}else if(itemData.getQuestStatus() == 150){
			// The price is appended as is; for example a price of 12.5 shows "维修费：12.5元".
			tv_status.setText("维修费："+itemData.getPrice()+"元") ;
		}else if(itemData.getQuestStatus() == 350){
			// A null or zero price means nothing is owed, so the text switches to the info colour;
			// any other price stays red. For example a null price gives the info colour and
			// "结算0.0".
			if(itemData.getPrice()==null || 0==itemData.getPrice().doubleValue()){ // 等于0，代表不用花钱
				tv_status.setTextColor(context.getResources().getColor(R.color.info_text_color)) ;
			}else{
				tv_status.setTextColor(context.getResources().getColor(R.color.red_text_color)) ;
			}
			tv_status.setText("结算"+(itemData.getPrice()==null ? "0.0" : itemData.getPrice())) ;
		}else if(itemData.getQuestStatus() == 250){
			tv_status.setText("放弃维修，等待确认") ;
		}else if(itemData.getQuestStatus() == 400){
			tv_tuikuan_status.setVisibility(View.VISIBLE) ;
			tv_status.setText("拒绝退款金额") ;
			tv_tuikuan_status.setText("等待客服仲裁") ;
		}else{
			tv_tuikuan_status.setVisibility(View.VISIBLE) ;
			tv_status.setText("协商结算："+itemData.getPrice()) ;
			// The refund amount falls back to 0.0 when either the order price or the quest price
			// is missing; otherwise it shows the quest price, so 30.5 gives "需退30.5元，等待确认".
			if(itemData.getOrderDataInfo().getOrderPrice()==null || itemData.getPrice()==null){
				tv_tuikuan_status.setText("需退0.0元，等待确认") ;
			}else{
				tv_tuikuan_status.setText("需退"+itemData.getPrice()+"元，等待确认") ;
			}
		}
		
		// Defaulted here so the recipient branch below can read its fields without a null check.
		if(itemData.getBusiOrderUser() == null){
			itemData.setBusiOrderUser(new BusiOrderUser());
		}
		
		// The type derived from getQuestType decides which contact block fills the three shared
		// label and value pairs: the pickup-damage type shows pickup phone, pickup address and
		// logistics company from getBusiOrderArterie, and any other type shows recipient phone,
		// full address and name. Labels are rewritten on every bind because a recycled row may
		// carry the other set.
		if("提货前货损".equals(OrderStatusUtils.getOrderExceptionType(itemData.getQuestType()))){ // 提货点信息
			delivery_label.setText("提货电话：");
			tv_delivery_phone.setText(itemData.getBusiOrderArterie().getDeliveryPhone());
			
			delivery_address_label.setText("提货地址：");
			tv_delivery_address.setText(itemData.getBusiOrderArterie().getDeliveryAdderss());;
			
			artery_label.setText("物流公司：");;
			tv_artery.setText(itemData.getBusiOrderArterie().getLogisticsName());
		}else{ // 收件人信息
			BusiOrderUser busiOrderUser = itemData.getBusiOrderUser();
			
			delivery_label.setText("收件电话：");
			tv_delivery_phone.setText(busiOrderUser.getConsigneePhone());
			
			delivery_address_label.setText("收件地址：");
			// The address parts are joined with no separator, so province, city, district, street
			// and detail run together as one string.
			tv_delivery_address.setText(busiOrderUser.getProvince() + busiOrderUser.getCity() + 
					busiOrderUser.getDistrict() + busiOrderUser.getStreet() + busiOrderUser.getAdderssInfo());
			
			artery_label.setText("收件姓名：");;
			tv_artery.setText(busiOrderUser.getConsigneeName());
		}
		// An empty list replaces null, which gives a count of 0 and leaves all thumbnails hidden.
		if(itemData.getBusiOrderProducts() == null){
			itemData.setBusiOrderProducts(new ArrayList<>());
		}
		
		String dengTitle = "";
		// The count is the number of product entries, not their quantities, and the prefix marks
		// more entries than thumbnail slots: six entries show "等共6件", four show "共4件".
		if(itemData.getBusiOrderProducts().size() > 4){
			dengTitle = "等";
		}
		
		tv_count.setText(dengTitle+"共"+itemData.getBusiOrderProducts().size() + "件");
		
		tv_exception_type.setText(itemData.getQuestName()); //订单异常类型
		// The intervention-state text is cleared when no service status exists.
		if(itemData.getOrderDataInfo().getServiceStatus() != null){
			tv_delivery_type.setText(OrderStatusUtils.getOrderExceptionStepDescribe(itemData.getOrderDataInfo().getServiceStatus())); //物流介入状态
		}else{
			tv_delivery_type.setText("");
		}
		
		// Products 0 to 3 map to img1 to img4. The loop stops at the fifth product, which has no
		// slot. A recycled row first hides the thumbnails of its last order.
		img1.setVisibility(View.INVISIBLE);
		img2.setVisibility(View.INVISIBLE);
		img3.setVisibility(View.INVISIBLE);
		img4.setVisibility(View.INVISIBLE);
		for(int i = 0; i < itemData.getBusiOrderProducts().size();i++){
			
			CubeImageView imageView = null;
			BusiOrderProduct busiOrderProduct = itemData.getBusiOrderProducts().get(i);
			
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
			
			// Each visible thumbnail gets a new loader whose handler rounds corners by 5dp,
			// converted to pixels for the current display.
			PlatFormImageLoadHandler loadHandler = new PlatFormImageLoadHandler(context);
			loadHandler.setImageRounded(true, LocalDisplay.dp2px(5));
			ImageLoader imageLoader = ImageLoaderFactory.create(context,loadHandler);
		
			imageView.setVisibility(View.VISIBLE);
			imageView.loadImage(imageLoader,busiOrderProduct.getImage(),ImageSize.sSmallImageReuseInfo);
			
		}
		
		
		// Same default as at the start of the method, applied again just before the avatar is
		// loaded with the injected loader.
		itemData.setUserClient(null == itemData.getUserClient() ? new CommonUserClient() : itemData.getUserClient());
		headImg.loadImage(loader, itemData.getUserClient().getHeadphoto(),ImageSize.sSmallImageReuseInfo);
		
	}

}

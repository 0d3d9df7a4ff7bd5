/*
 * Binds one OrderTask into a row of the grab-order list. createView inflates the order item layout
 * once and keeps its child views in fields, and showData fills those fields for each item, so
 * createView must run before showData. showData also writes empty defaults back into the item for
 * a missing user client, order user or product list, so later reads of those parts do not meet
 * null. At most four product thumbnails are shown, each loaded through its own rounded-corner
 * loader, while the avatar uses the loader given to the constructor.
 */
package com.valvolix.homexpress.loadplatform.server.holders;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.valvolix.homexpress.loadplatform.server.utils.DateUtils;
import com.valvolix.homexpress.loadplatform.server.view.CircleImageView;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.util.LocalDisplay;
import in.srain.cube.views.list.ViewHolderBase;

import java.util.ArrayList;

/**
 * 抢单订单展示Item
 */
public class GrabOrderHolder extends ViewHolderBase<OrderTask> {

	/**
	 * Loader supplied by the list owner. showData uses it only for the head image; thumbnails get
	 * their own loaders.
	 */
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

	public GrabOrderHolder(ImageLoader loader) {
		this.loader = loader;

	}

	@SuppressLint("InflateParams")
	@Override
	public View createView(LayoutInflater layoutInflater) {
		// Kept for colour lookups and for building thumbnail loaders in showData.
		context = layoutInflater.getContext();
		// Inflated without a parent, which is why the InflateParams lint warning is suppressed.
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

		// Thumbnails start hidden, and only slots that receive a product are made visible in
		// showData.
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
		// Visibility is reset on every bind because a recycled row may have been changed while
		// showing another item.
		un_offer_linear.setVisibility(View.VISIBLE);
		offer_linear.setVisibility(View.VISIBLE);

		tv_status.setText("立即抢单");
		// All four slots are hidden again before the loop, so a row that last showed four products
		// does not keep stale images when the new item has fewer.
		this.img1.setVisibility(View.INVISIBLE);
		img2.setVisibility(View.INVISIBLE);
		img3.setVisibility(View.INVISIBLE);
		img4.setVisibility(View.INVISIBLE);

		// The offer text here is a fixed amount shown in red, not a value taken from the item.
		tv_offer_info.setText("280元");
		tv_offer_info.setTextColor(context.getResources().getColor(
				R.color.red_text_color));

		tv_leave_time.setText(DateUtils.getInstance().format(
				itemData.getBidTime()));

		// A null user client is replaced by an empty one and stored on the item, so the
		// getUserName call below always has an object to read from.
		itemData.setUserClient(itemData.getUserClient() == null ? new CommonUserClient()
				: itemData.getUserClient());

		tv_name.setText(itemData.getUserClient().getUserName());

		tv_service_type.setText(itemData.getServiceType());
		tv_service_date.setText(DateUtils.getInstance().format(
				itemData.getAppointmentServiceTime(), "yyyy.MM.dd"));

		// Same defaulting for the order user, so the address line reads from an empty object
		// rather than null.
		itemData.setBusiOrderUser(itemData.getBusiOrderUser() == null ? new BusiOrderUser()
				: itemData.getBusiOrderUser());
		tv_consignee_address.setText(itemData.getBusiOrderUser()
				.getAdderssInfo());
		if (itemData.getBusiOrderProducts() == null) {
			itemData.setBusiOrderProducts(new ArrayList<BusiOrderProduct>());
		}
		String flag = "";
		// The prefix is added only when there are more than four products, because the loop counts
		// and shows just the first four. For example, six products with sums 1, 2, 1, 1, 3, 2 give
		// count 5 and the text "等共5件".
		if (itemData.getBusiOrderProducts().size() > 4) {
			flag = "等";
		}

		BusiOrderProduct data;
		CubeImageView img;
		int count = 0;
		// Product i goes into thumbnail slot i. With no products the loop does not run and the
		// count reads 0.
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

			// Index 4 and above has no slot, so the loop stops, and those products are not
			// counted.
			if (img == null) {
				break;
			}

			// The total holds only the quantities of the displayed products.
			count += data.getProductSum();

			// Each thumbnail gets a new handler with 5dp rounded corners and a loader built from
			// it.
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
		// The head image goes through the constructor's loader, so it does not use the rounded
		// handler made for the thumbnails.
		headImg.loadImage(loader, itemData.getUserClient().getHeadphoto(), ImageSize.sSmallImageReuseInfo);

	}
}

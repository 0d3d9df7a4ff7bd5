/*
 * Lets the user attach up to four delivery-complete photos and four sign-for photos to an order,
 * upload both sets, and then submit the sign-for request with the returned image keys. The order
 * is handed in through onEnter, and onViewCreated fills the header from it. A photo tile tells
 * PhotoDialog a request code from 0 to 7. takePhoto or cellPhoto records the source and starts the
 * picker with that code, and onActivityResult maps the code back to a bitmap slot. On submit, a
 * worker thread uploads both bitmap lists. Each batch callback sets its flag and keys, and
 * whichever finishes second calls uploadComplete, which posts the keys to the sign endpoint.
 */
package com.valvolix.homexpress.loadplatform.server.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.photomanagement.PhotoManagement;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvolix.homexpress.loadplatform.server.MainActivity;
import com.valvolix.homexpress.loadplatform.server.OrderTaskActivity;
import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.app.LoadPlatFormApplication;
import com.valvolix.homexpress.loadplatform.server.dialog.CustomProgressDialog;
import com.valvolix.homexpress.loadplatform.server.dialog.PhotoDialog;
import com.valvolix.homexpress.loadplatform.server.face.PhotoFace;
import com.valvolix.homexpress.loadplatform.server.face.QiNiuBatchBack;
import com.valvolix.homexpress.loadplatform.server.model.LoadResult;
import com.valvolix.homexpress.loadplatform.server.model.OrderTask;
import com.valvolix.homexpress.loadplatform.server.request.HttpUrls;
import com.valvolix.homexpress.loadplatform.server.request.RequestHandler;
import com.valvolix.homexpress.loadplatform.server.utils.DateUtils;
import com.valvolix.homexpress.loadplatform.server.utils.QiNiuUtils;
import com.valvolix.homexpress.loadplatform.server.utils.RequestExceptionHandler;
import com.valvolix.homexpress.loadplatform.server.utils.ToastUtils;
import com.valvolix.homexpress.loadplatform.server.view.CircleImageView;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.mints.base.TitleBaseFragment;
import in.srain.cube.request.FailData;
import in.srain.cube.request.JsonData;
import in.srain.cube.request.RequestData;
import in.srain.cube.request.SimpleRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for every tile, close button and submit, as the PhotoFace that
 * PhotoDialog reports the camera or album choice to, and as the QiNiuBatchBack for the
 * completion-photo batch.
 */
public class OrderTaskSignConfirmFragment extends TitleBaseFragment implements View.OnClickListener, PhotoFace, QiNiuBatchBack {
	//图片管理
	private PhotoDialog photoDialog;
	/**
	 * Launches the camera or gallery with a request code and decodes the returned image into a
	 * Bitmap.
	 */
	private PhotoManagement photoManagement;

	//提交按钮
	private TextView submit;
	//送货完成的图片
	private CubeImageView completeImageView1;
	private CubeImageView completeImageView2;
	private CubeImageView completeImageView3;
	private CubeImageView completeImageView4;
	//签收的图片
	private CubeImageView signImageView1;
	private CubeImageView signImageView2;
	private CubeImageView signImageView3;
	private CubeImageView signImageView4;
	// 头像
	private CircleImageView iv_head;
	//完成图片关闭按钮
	private ImageView completeCloseImage1;
	private ImageView completeCloseImage2;
	private ImageView completeCloseImage3;
	private ImageView completeCloseImage4;
	//签收图片关闭按钮
	private ImageView signCloseImage1;
	private ImageView signCloseImage2;
	private ImageView signCloseImage3;
	private ImageView signCloseImage4;

	//得到的图片
	private Bitmap[] completeBits = new Bitmap[4];
	/**
	 * Slot i belongs to signImageView(i+1) and request code i+4. A null entry means the tile is
	 * empty and is skipped on submit; completeBits uses the same layout with request codes 0 to 3.
	 */
	private Bitmap[] signBits = new Bitmap[4];

	/**
	 * Together with signImageUpload, this gates uploadComplete. Each submit resets both flags, and
	 * each batch callback sets only its own flag.
	 */
	private boolean completeImageUpload = false;    //完成图片是否上传成功
	private boolean signImageUpload = false;    //签收图片是否上传成功
	//运单实体
	private OrderTask order;

	//运单
	private TextView tv_doccode;
	//产品类型
	private TextView tv_service_type;
	//客户姓名
	private TextView tv_name;
	//送货时间
	private TextView tv_delivery_time;
	//收件人姓名
	private TextView tv_consignee_name;
	//收件人手机
	private TextView tv_consignee_phone;
	//收件人地址
	private TextView tv_consignee_address;


	//用来区分是相机还是相册
	private int flag = 0;

	/**
	 * Created on each submit and kept open through the upload and the sign request. It is
	 * dismissed by the request callbacks or by the empty-keys guard.
	 */
	private CustomProgressDialog dialog;

	//七牛上传完成之后
	private List<String> signKeys;
	/**
	 * Keys returned by the completion-photo batch, in the order the bitmaps were collected. They
	 * are joined into the productImages query value.
	 */
	private List<String> completeKeys;

	//imageload
	private ImageLoader mImageLoader;

	/**
	 * The layout is inflated by the onCreateView override below, so this hook returns nothing.
	 */
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.order_task_sign_confirm, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Everything below dereferences order, so onEnter must have run first.
		super.onViewCreated(view, savedInstanceState);

		// Passing this as the PhotoFace means the dialog's camera or album choice arrives in
		// takePhoto or cellPhoto.
		photoDialog = new PhotoDialog(getContext(), this);
		photoManagement = new PhotoManagement(this);
		//签收提交按钮
		submit = (TextView) findView(view, R.id.submit);
		submit.setText("签收");
		submit.setOnClickListener(this);
		//完成图片
		completeImageView1 = (CubeImageView) findView(view, R.id.complete_img1);
		completeImageView2 = (CubeImageView) findView(view, R.id.complete_img2);
		completeImageView3 = (CubeImageView) findView(view, R.id.complete_img3);
		completeImageView4 = (CubeImageView) findView(view, R.id.complete_img4);

		completeImageView1.setOnClickListener(this);
		completeImageView2.setOnClickListener(this);
		completeImageView3.setOnClickListener(this);
		completeImageView4.setOnClickListener(this);
		//签收图片
		signImageView1 = (CubeImageView) findView(view, R.id.sign_img1);
		signImageView2 = (CubeImageView) findView(view, R.id.sign_img2);
		signImageView3 = (CubeImageView) findView(view, R.id.sign_img3);
		signImageView4 = (CubeImageView) findView(view, R.id.sign_img4);
		// 头像
		iv_head = (CircleImageView) findView(view, R.id.head_img);
		signImageView1.setOnClickListener(this);
		signImageView2.setOnClickListener(this);
		signImageView3.setOnClickListener(this);
		signImageView4.setOnClickListener(this);

		//让所有图片与第一张图片的尺寸一致
		completeImageView1.post(new Runnable() {
			@Override
			public void run() {
				int width = completeImageView1.getWidth();
				int height = completeImageView1.getHeight();
				ViewGroup.LayoutParams params = completeImageView1.getLayoutParams();

				params.width = width;
				params.height = height;

				completeImageView1.setLayoutParams(params);

				// getLayoutParams returns the params object just set on the first tile, so every
				// later view is given that same object with the same pixel size.
				params = completeImageView1.getLayoutParams();

				params.width = width;
				params.height = height;

				completeImageView2.setLayoutParams(params);
				params = completeImageView1.getLayoutParams();

				params.width = width;
				params.height = height;

				completeImageView3.setLayoutParams(params);

				params = completeImageView1.getLayoutParams();

				params.width = width;
				params.height = height;

				completeImageView4.setLayoutParams(params);

				params = completeImageView1.getLayoutParams();

				params.width = width;
				params.height = height;

				signImageView1.setLayoutParams(params);
				params = completeImageView1.getLayoutParams();

				params.width = width;
				params.height = height;

				signImageView2.setLayoutParams(params);

				params = completeImageView1.getLayoutParams();

				params.width = width;
				params.height = height;

				signImageView3.setLayoutParams(params);

				params = completeImageView1.getLayoutParams();

				params.width = width;
				params.height = height;

				signImageView4.setLayoutParams(params);

			}
		});

		//完成关闭按钮
		completeCloseImage1 = (ImageView) findView(view, R.id.complete_close1);
		completeCloseImage2 = (ImageView) findView(view, R.id.complete_close2);
		completeCloseImage3 = (ImageView) findView(view, R.id.complete_close3);
		completeCloseImage4 = (ImageView) findView(view, R.id.complete_close4);
		//签收关闭按钮
		signCloseImage1 = (ImageView) findView(view, R.id.sign_close1);
		signCloseImage2 = (ImageView) findView(view, R.id.sign_close2);
		signCloseImage3 = (ImageView) findView(view, R.id.sign_close3);
		signCloseImage4 = (ImageView) findView(view, R.id.sign_close4);

		// The close buttons share onClick, which clears the matching slot.
		completeCloseImage1.setOnClickListener(this);
		completeCloseImage2.setOnClickListener(this);
		completeCloseImage3.setOnClickListener(this);
		completeCloseImage4.setOnClickListener(this);
		signCloseImage1.setOnClickListener(this);
		signCloseImage2.setOnClickListener(this);
		signCloseImage3.setOnClickListener(this);
		signCloseImage4.setOnClickListener(this);

		//订单信息初始化
		//运单
		tv_doccode = (TextView) findView(view, R.id.doccode);
		//产品类型
		tv_service_type = (TextView) findView(view, R.id.service_type);
		//客户姓名
		tv_name = (TextView) findView(view, R.id.name);
		//送货时间
		tv_delivery_time = (TextView) findView(view, R.id.delivery_time);
		//收件人姓名
		tv_consignee_name = (TextView) findView(view, R.id.consignee_name);
		//收件人手机号
		tv_consignee_phone = (TextView) findView(view, R.id.consignee_phone);
		//收件人地址
		tv_consignee_address = (TextView) findView(view, R.id.consignee_address);

		tv_doccode.setText(order.getDocCode());
		tv_service_type.setText(order.getServiceType());
		// The appointment time is held as a numeric string of epoch milliseconds, so Long.valueOf
		// throws NumberFormatException if it is not numeric. It is then shown as, for example,
		// 2-digit month and day with 24-hour time.
		tv_delivery_time.setText(DateUtils.getInstance().format(Long.valueOf(order.getAppointmentTime()), "yyyy-MM-dd HH:mm"));
		tv_consignee_name.setText(order.getBusiOrderUser().getConsigneeName());
		tv_consignee_phone.setText(order.getBusiOrderUser().getConsigneePhone());
		tv_consignee_address.setText(order.getBusiOrderUser().getAdderssInfo());
		tv_name.setText(order.getUserClient().getUserName());
		// 加载头像
		mImageLoader = ImageLoaderFactory.create(getContext()).attachToCubeFragment(this);
		iv_head.loadImage(mImageLoader, order.getUserClient().getHeadphoto());
	}


	@Override
	public void onEnter(Object data) {
		// The order is stored before the base class handles the entry, so it is in place when the
		// view is built.
		this.order = (OrderTask) data;
		super.onEnter(data);
	}

	/**
	 * 选择图片完成
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request codes 0 to 3 are the completion tiles, and each code is also the index into
		// completeBits.
		if (requestCode == 0 || requestCode == 1 || requestCode == 2 || requestCode == 3) {
			// flag is 0 after takePhoto and 1 after cellPhoto, and it selects how the returned
			// intent is decoded.
			if (flag == 0) {
				completeBits[requestCode] = photoManagement.resultTakePhoto(resultCode, completeBits[requestCode], data);
			} else {
				completeBits[requestCode] = photoManagement.resultCellPhoto(data, resultCode, completeBits[requestCode]);
			}

			if (completeBits[requestCode] != null) {
				// The tile and its close button change only when a bitmap came back and the result
				// is RESULT_OK.
				if (resultCode == Activity.RESULT_OK) {
					switch (requestCode) {
						case 0:
							completeImageView1.setImageBitmap(completeBits[requestCode]);
							completeCloseImage1.setVisibility(View.VISIBLE);
							break;
						case 1:
							completeImageView2.setImageBitmap(completeBits[requestCode]);
							completeCloseImage2.setVisibility(View.VISIBLE);
							break;
						case 2:
							completeImageView3.setImageBitmap(completeBits[requestCode]);
							completeCloseImage3.setVisibility(View.VISIBLE);
							break;
						case 3:
							completeImageView4.setImageBitmap(completeBits[requestCode]);
							completeCloseImage4.setVisibility(View.VISIBLE);
							break;
					}
				}
			}
		} else if (requestCode == 4 || requestCode == 5 || requestCode == 6 || requestCode == 7) {
			// Codes 4 to 7 map to sign slots 0 to 3; for example, code 6 gives slot 2 and
			// signImageView3.
			int slot = requestCode - 4;
			if (flag == 0) {
				signBits[slot] = photoManagement.resultTakePhoto(resultCode, signBits[slot], data);
			} else {
				signBits[slot] = photoManagement.resultCellPhoto(data, resultCode, signBits[slot]);
			}

			if (signBits[slot] != null) {
				if (resultCode == Activity.RESULT_OK) {
					switch (slot) {
						case 0:
							signImageView1.setImageBitmap(signBits[slot]);
							signCloseImage1.setVisibility(View.VISIBLE);
							break;
						case 1:
							signImageView2.setImageBitmap(signBits[slot]);
							signCloseImage2.setVisibility(View.VISIBLE);
							break;
						case 2:
							signImageView3.setImageBitmap(signBits[slot]);
							signCloseImage3.setVisibility(View.VISIBLE);
							break;
						case 3:
							signImageView4.setImageBitmap(signBits[slot]);
							signCloseImage4.setVisibility(View.VISIBLE);
							break;
					}
				}
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.submit:

				// Resetting the flags means a repeated submit waits again for both new batches
				// before signing.
				completeImageUpload = false;
				signImageUpload = false;    //把状态重置

				//七牛上传，处理图片
				final List<Bitmap> completeImages = new ArrayList<>();
				final List<Bitmap> signImages = new ArrayList<>();
				// Filled slots are packed in slot order and gaps are dropped. For example, photos
				// in slots 0 and 2 give a two-element list.
				for (Bitmap bitmap : completeBits) {
					if (bitmap != null)
						completeImages.add(bitmap);
				}
				for (Bitmap bitmap : signBits) {
					if (bitmap != null)
						signImages.add(bitmap);
				}
				// At least one photo of each kind is required; otherwise only a toast is shown and
				// nothing is uploaded.
				if (completeImages.size() < 1 || signImages.size() < 1) {
					ToastUtils.toast(getContext(), "签收需上传完成照片和签收照片！");
					break;
				}
				dialog = new CustomProgressDialog(getContext(), "正在上传图片", R.anim.frame);
				dialog.show();

				// The token fetch and both uploads run on a new thread, so the click handler
				// returns at once while the progress dialog stays visible.
				new Thread(new Runnable() {
					@Override
					public void run() {
						QiNiuUtils qiNiuUtils = new QiNiuUtils();
						String token = qiNiuUtils.getUpToken(getContext());
						// Both batches share one upload token. The completion batch reports to
						// this fragment's complete(), while the sign batch reports to the
						// anonymous callback below.
						qiNiuUtils.uploadBitmap(completeImages, null, token, null, OrderTaskSignConfirmFragment.this);
						new QiNiuUtils().uploadBitmap(signImages, null, token, null, new QiNiuBatchBack() {
							@Override
							public void complete(List<String> key) {
								// Whichever of the two callbacks finishes second sees both flags
								// true and starts the sign request.
								signImageUpload = true;
								signKeys = key;
								if (completeImageUpload && signImageUpload) {
									uploadComplete();
								}
							}
						});
					}
				}).start();
				break;
			case R.id.complete_img1:
				// The dialog keeps this request code and hands it back through getFlag when the
				// user picks a source.
				photoDialog.setFlag(0);
				photoDialog.show();
				break;

			case R.id.complete_close1:
				// Clearing a tile restores the placeholder, recycles the bitmap's pixel memory,
				// nulls the slot so submit skips it, and hides the close button.
				completeImageView1.setImageResource(R.drawable.add_photo);
				completeBits[0].recycle();
				completeBits[0] = null;
				completeCloseImage1.setVisibility(View.GONE);
				break;

			case R.id.complete_img2:
				photoDialog.setFlag(1);
				photoDialog.show();
				break;
			case R.id.complete_close2:
				completeImageView2.setImageResource(R.drawable.add_photo);
				completeBits[1].recycle();
				completeBits[1] = null;
				completeCloseImage2.setVisibility(View.GONE);
				break;

			case R.id.complete_img3:
				photoDialog.setFlag(2);
				photoDialog.show();
				break;
			case R.id.complete_close3:
				completeImageView3.setImageResource(R.drawable.add_photo);
				completeBits[2].recycle();
				completeBits[2] = null;
				completeCloseImage3.setVisibility(View.GONE);
				break;

			case R.id.complete_img4:
				photoDialog.setFlag(3);
				photoDialog.show();
				break;
			case R.id.complete_close4:
				completeImageView4.setImageResource(R.drawable.add_photo);
				completeBits[3].recycle();
				completeBits[3] = null;
				completeCloseImage4.setVisibility(View.GONE);
				break;

			case R.id.sign_img1:
				photoDialog.setFlag(4);
				photoDialog.show();
				break;
			case R.id.sign_close1:
				signImageView1.setImageResource(R.drawable.add_photo);
				signBits[0].recycle();
				signBits[0] = null;
				signCloseImage1.setVisibility(View.GONE);
				break;

			case R.id.sign_img2:
				photoDialog.setFlag(5);
				photoDialog.show();
				break;
			case R.id.sign_close2:
				signImageView2.setImageResource(R.drawable.add_photo);
				signBits[1].recycle();
				signBits[1] = null;
				signCloseImage2.setVisibility(View.GONE);
				break;

			case R.id.sign_img3:
				photoDialog.setFlag(6);
				photoDialog.show();
				break;
			case R.id.sign_close3:
				signImageView3.setImageResource(R.drawable.add_photo);
				signBits[2].recycle();
				signBits[2] = null;
				signCloseImage3.setVisibility(View.GONE);
				break;

			case R.id.sign_img4:
				photoDialog.setFlag(7);
				photoDialog.show();
				break;
			case R.id.sign_close4:
				signImageView4.setImageResource(R.drawable.add_photo);
				signBits[3].recycle();
				signBits[3] = null;
				signCloseImage4.setVisibility(View.GONE);
				break;

		}

	}

	/**
	 * 图片全部上传之后，进行签收逻辑
	 */
	public void uploadComplete() {
		// The request is sent only when both batches have reported and each returned at least one
		// key. Otherwise a toast is shown and the method returns.
		if (signImageUpload && completeImageUpload) {
			if (signKeys == null || signKeys.size() <= 0 || completeKeys == null || completeKeys.size() <= 0) {
				dialog.dismiss();
				ToastUtils.toast(getContext(), "签收失败，未获得图片标识");
				return;
			}
		} else {
			ToastUtils.toast(getContext(), "签收失败,异常调用");
			return;
		}

		// The same progress dialog is reused to show the signing step.
		dialog.setContent("正在签收");

		// The parser converts the raw JSON into a LoadResult whose data is an integer sign state.
		RequestHandler<LoadResult<Integer
				>> parser = new RequestHandler<LoadResult<Integer>>() {

			@Override
			public LoadResult<Integer> processOriginData(JsonData jsonData) {

				Gson gson = new Gson();
				// The TypeToken keeps the generic Integer argument, which a plain class literal
				// would lose to erasure.
				LoadResult<Integer> resutlData = gson.fromJson(jsonData.toString(),
						new TypeToken<LoadResult<Integer>>() {
						}.getType());

				return resutlData;
			}

			@Override
			public void onRequestFinish(LoadResult<Integer> data) {
				dialog.dismiss();
				// When the call succeeds, a state of 0 shows the server's message or a default
				// failure text. A state of 1 notifies listeners, returns SIGN_REFRESH to the host
				// activity and closes it. Any other state only dismisses the dialog.
				if (data.isSuccess()) {
					int state = data.getData().intValue();
					if (state == 0) {
						ToastUtils.toast(getContext(), data.getMessage() == null ? "签收失败" : data.getMessage());
					} else if (state == 1) {
						//sendBroadcast
						Intent mIntent = new Intent(MainActivity.ACTION_INTENT_MARKREAD);
						// The broadcast goes through the application instance using MainActivity's
						// action string.
						LoadPlatFormApplication.instance.sendBroadcast(mIntent);
						ToastUtils.toast(getContext(), "\t\t\t\t恭喜您签收成功!\n您可以在已完成列表继续查看本单");
						getActivity().setResult(OrderTaskActivity.SIGN_REFRESH);
						getActivity().finish();
					}
				} else {
					ToastUtils.toast(getContext(), data.getMessage() == null ? "未知错误" : data.getMessage());
				}
			}

			@Override
			public void onRequestFail(FailData failData) {
				// Transport failures are reported through RequestExceptionHandler before the
				// dialog is closed.
				super.onRequestFail(failData);
				RequestExceptionHandler exceptionHandler = new RequestExceptionHandler(getContext());
				exceptionHandler.handlerException(failData);
				dialog.dismiss();
			}

		};
		SimpleRequest<LoadResult<Integer>> request = new SimpleRequest<LoadResult<Integer>>(parser);

		RequestData requestData = request.getRequestData();
		requestData.setRequestUrl(HttpUrls.ORDER_SIGN());
		// The order is identified to the server by its doc code.
		requestData.addQueryData("docCode", order.getDocCode());

		// Keys are joined with commas and the trailing comma is then removed. For example, keys a
		// and b give "a,b," and then "a,b". The guard above ensures each buffer has at least one
		// character to delete.
		StringBuffer productImages = new StringBuffer();
		StringBuffer orderImages = new StringBuffer();
		for (String key : completeKeys) {
			productImages.append(key).append(",");
		}
		for (String key : signKeys) {
			orderImages.append(key).append(",");
		}
		productImages.deleteCharAt(productImages.length() - 1);
		orderImages.deleteCharAt(orderImages.length() - 1);

		// Completion keys go out as productImages and sign keys as orderImages.
		requestData.addQueryData("productImages", productImages);
		requestData.addQueryData("orderImages", orderImages);


		request.send();
	}

	@Override
	public void complete(List<String> key) {
		// This is the completion-batch callback. It mirrors the sign-batch callback so that either
		// one can trigger the sign request last.
		completeImageUpload = true;
		completeKeys = key;
		if (completeImageUpload && signImageUpload) {
			uploadComplete();
		}
	}

	@Override
	public void takePhoto() {
		// The source is recorded before launching so that onActivityResult decodes a camera
		// result. The dialog's stored code becomes the request code that identifies the slot.
		flag = 0;
		photoManagement.startTakePhoto(photoDialog.getFlag());
	}

	@Override
	public void cellPhoto() {
		// The same as takePhoto, but flag 1 makes onActivityResult decode a gallery pick instead.
		flag = 1;
		photoManagement.startCellPhoto(photoDialog.getFlag());
	}
}

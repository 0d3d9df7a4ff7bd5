/*
 * Lets the user report cargo damage found before delivery on one order, and submits that report to
 * the server. onEnter must store the order before onViewCreated fills the header from it. Each
 * photo slot opens a PhotoDialog that records a request code, and onActivityResult uses that code
 * to route the returned bitmap into completeBits (damage photos) or signBits (vehicle photos).
 * Submitting shows a CommonDialog; its confirm callback fetches an upload token off the main
 * thread, then starts two batch uploads. Each upload records its keys and flag, and whichever
 * finishes second calls uploadComplete, which sends the report.
 */
package com.valvolix.homexpress.loadplatform.server.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.photomanagement.PhotoManagement;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvolix.homexpress.loadplatform.server.MainActivity;
import com.valvolix.homexpress.loadplatform.server.OrderExceptionActivity;
import com.valvolix.homexpress.loadplatform.server.OrderTaskActivity;
import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.dialog.CommonDialog;
import com.valvolix.homexpress.loadplatform.server.dialog.CustomProgressDialog;
import com.valvolix.homexpress.loadplatform.server.dialog.PhotoDialog;
import com.valvolix.homexpress.loadplatform.server.face.CommonDialogFace;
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

import in.srain.cube.app.CubeFragment;
import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.request.FailData;
import in.srain.cube.request.JsonData;
import in.srain.cube.request.RequestData;
import in.srain.cube.request.SimpleRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every slot, the confirm target of the CommonDialog and the
 * completion callback for the damage-photo upload batch, so all three flows meet in this one
 * object's fields.
 */
public class OrderBeforeDeliveryExceptionFragment extends CubeFragment
		implements View.OnClickListener, CommonDialogFace, QiNiuBatchBack {
	private PhotoDialog photoDialog;
	private CircleImageView iv_head; 
	private TextView tv_artery, tv_artery_no, tv_count, tv_service_type,
					tv_delivery_address, tv_volume; 
	private TextView tv_volume_label, tv_name, tv_doccode, tv_delivery_time, tv_delivery_phone;
	private CubeImageView completeImageView1, completeImageView2, completeImageView3, completeImageView4;
	private CubeImageView signImageView1, signImageView2, signImageView3, signImageView4;
	private ImageView completeCloseImage1, completeCloseImage2,completeCloseImage3,completeCloseImage4;
	private ImageView signCloseImage1, signCloseImage2,signCloseImage3,signCloseImage4;
	/**
	 * Hold the request code of the last pick that was started. Camera codes 0–3 mean damage slots
	 * 1–4 and 4–7 mean vehicle slots 1–4; gallery codes 8–11 and 12–15 map to the same slots.
	 * onActivityResult matches the returned requestCode against these to decide which slot to
	 * fill.
	 */
	private int TAKEPHOTO_CODE, CELLPHOTO_CODE;
	private PhotoManagement photoManagement;
	private ImageLoader mImageLoader;
	private TextView submit;
	/**
	 * A null entry means an empty slot; submit and confirm gather only the non-null entries. The
	 * pick handlers write only indices 0–3 of each array.
	 */
	private Bitmap[] completeBits = new Bitmap[8];
	private Bitmap[] signBits = new Bitmap[8];
	/**
	 * Both flags are reset on submit and confirm and set by the matching upload callback;
	 * uploadComplete runs its request only when both are true.
	 */
	private boolean completeImageUpload = false;
	private boolean signImageUpload = false;
	private CustomProgressDialog dialog;

	private QiNiuUtils utils;
	private String token;
	/**
	 * Keys returned by the vehicle and damage upload batches, later joined into comma-separated
	 * lists for the report.
	 */
	private List<String> signKeys;
	private List<String> completeKeys;
	private OrderTask order;
	private EditText et_memo;
	
	/**
	 * Returns null because onCreateView below is overridden to inflate the layout directly.
	 */
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.exception_delivery_before, container, false);
	}
	
	/**
	 * Reads the order without checking it, so onEnter must already have stored one, or the first
	 * getter call throws.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		//快递信息
		tv_artery = findView(view, R.id.artery);
		tv_delivery_phone = findView(view, R.id.delivery_phone);
		tv_artery_no = findView(view, R.id.artery_no);
		tv_count = findView(view, R.id.count);
		tv_delivery_address = findView(view, R.id.delivery_address);
		tv_volume = findView(view, R.id.volume);
		tv_volume_label = findView(view, R.id.volume_label);
		
		
		// The volume row is not used for this report, so both its value and label are hidden.
		tv_volume.setVisibility(View.GONE);
		tv_volume_label.setVisibility(View.GONE);
		
		tv_artery.setText(order.getBusiOrderArtery().getLogisticsName());
		tv_artery_no.setText(order.getDocCode());
		tv_delivery_phone.setText(order.getBusiOrderArtery().getDeliveryPhone());
		tv_count.setText(order.getBusiOrderArtery().getCargoSum());
		tv_delivery_address.setText(order.getBusiOrderArtery().getDeliveryAdderss());
		iv_head = (CircleImageView)view.findViewById(R.id.head_img);
		et_memo = findView(view,R.id.memo);
        //配置头像
		mImageLoader = ImageLoaderFactory.create(getContext()).attachToCubeFragment(this);
		iv_head.loadImage(mImageLoader, order.getUserClient().getHeadphoto());
		photoManagement = new PhotoManagement(this);
		submit = findView(view, R.id.submit);
		submit.setText("提交");
		submit.setOnClickListener(this);
		completeImageView1 = findView(view, R.id.complete_img1);
		completeImageView2 = findView(view, R.id.complete_img2);
		completeImageView3 = findView(view, R.id.complete_img3);
		completeImageView4 = findView(view, R.id.complete_img4);
		completeImageView1.setOnClickListener(this);
		completeImageView2.setOnClickListener(this);
		completeImageView3.setOnClickListener(this);
		completeImageView4.setOnClickListener(this);
		signImageView1 = findView(view, R.id.sign_img1);
		signImageView2 = findView(view, R.id.sign_img2);
		signImageView3 = findView(view, R.id.sign_img3);
		signImageView4 = findView(view, R.id.sign_img4);
		signImageView1.setOnClickListener(this);
		signImageView2.setOnClickListener(this);
		signImageView3.setOnClickListener(this);
		signImageView4.setOnClickListener(this);
		// Posted so it runs after layout, when the first damage slot has a measured size. It pins
		// that width and height on all eight slots. Every setLayoutParams call gets the same
		// params object taken from the first slot, so all eight views share it.
		completeImageView1.post(new Runnable() {
			@Override
			public void run() {
				int w = completeImageView1.getWidth();
				int h = completeImageView1.getHeight();
				ViewGroup.LayoutParams layoutParams = completeImageView1.getLayoutParams();
				layoutParams.width = w;
				layoutParams.height = h;
				completeImageView1.setLayoutParams(layoutParams);
				layoutParams = completeImageView1.getLayoutParams();
				layoutParams.width = w;
				layoutParams.height = h;
				completeImageView2.setLayoutParams(layoutParams);
				layoutParams = completeImageView1.getLayoutParams();
				layoutParams.width = w;
				layoutParams.height = h;
				completeImageView3.setLayoutParams(layoutParams);
				layoutParams = completeImageView1.getLayoutParams();
				layoutParams.width = w;
				layoutParams.height = h;
				completeImageView4.setLayoutParams(layoutParams);
				layoutParams = completeImageView1.getLayoutParams();
				layoutParams.width = w;
				layoutParams.height = h;
				signImageView1.setLayoutParams(layoutParams);
				layoutParams = completeImageView1.getLayoutParams();
				layoutParams.width = w;
				layoutParams.height = h;
				signImageView2.setLayoutParams(layoutParams);
				layoutParams = completeImageView1.getLayoutParams();
				layoutParams.width = w;
				layoutParams.height = h;
				signImageView3.setLayoutParams(layoutParams);
				layoutParams = completeImageView1.getLayoutParams();
				layoutParams.width = w;
				layoutParams.height = h;
				signImageView4.setLayoutParams(layoutParams);

			}
		});
		completeCloseImage1 = findView(view, R.id.complete_close1);
		completeCloseImage2 = findView(view, R.id.complete_close2);
		completeCloseImage3 = findView(view, R.id.complete_close3);
		completeCloseImage4 = findView(view, R.id.complete_close4);
		signCloseImage1 = findView(view, R.id.sign_close1);
		signCloseImage2 = findView(view, R.id.sign_close2);
		signCloseImage3 = findView(view, R.id.sign_close3);
		signCloseImage4 = findView(view, R.id.sign_close4);
		completeCloseImage1.setOnClickListener(this);
		completeCloseImage2.setOnClickListener(this);
		completeCloseImage3.setOnClickListener(this);
		completeCloseImage4.setOnClickListener(this);
		signCloseImage1.setOnClickListener(this);
		signCloseImage2.setOnClickListener(this);
		signCloseImage3.setOnClickListener(this);
		signCloseImage4.setOnClickListener(this);
		tv_doccode = findView(view, R.id.doccode);
		tv_service_type = findView(view, R.id.service_type);
		tv_name = findView(view, R.id.name);
		tv_delivery_time = findView(view, R.id.delivery_time);
		tv_doccode.setText(order.getDocCode());
		tv_service_type.setText(order.getServiceType());
		// The appointment time is parsed from a string to a Long timestamp, so a non-numeric value
		// throws NumberFormatException here.
		tv_delivery_time.setText(DateUtils.getInstance().format(Long.valueOf(order.getAppointmentServiceTime()), "yyyy-MM-dd HH:mm"));
		tv_name.setText(order.getUserClient().getUserName());
	}

	@Override
	public void onEnter(Object data) {
		// Stored before super.onEnter so that the order is available by the time the view is
		// built.
		order = (OrderTask) data;
		super.onEnter(data);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The branches check camera 0–3, gallery 8–11, camera 4–7 and gallery 12–15, in that
		// order, and each also requires the code to equal the pending field. For example, the
		// vehicle slot 3 camera sets TAKEPHOTO_CODE to 6. A result with code 6 fails the first two
		// branches, matches the third, becomes index 2 and lands in signBits[2] and
		// signImageView3.
		if (requestCode <= 3 && requestCode == TAKEPHOTO_CODE) {
			//当资源确定为相机类型,并且TAKEPHOTO_CODE等于requestCode
			completeBits[TAKEPHOTO_CODE] = photoManagement.resultTakePhoto(resultCode, completeBits[TAKEPHOTO_CODE], data);
			if(completeBits[TAKEPHOTO_CODE] != null && resultCode == Activity.RESULT_OK){
				switch (TAKEPHOTO_CODE){
					case 0:
						completeImageView1.setImageBitmap(completeBits[TAKEPHOTO_CODE]);
						completeCloseImage1.setVisibility(View.VISIBLE);
						break;
					case 1:
						completeImageView2.setImageBitmap(completeBits[TAKEPHOTO_CODE]);
						completeCloseImage2.setVisibility(View.VISIBLE);
						break;
					case 2:
						completeImageView3.setImageBitmap(completeBits[TAKEPHOTO_CODE]);
						completeCloseImage3.setVisibility(View.VISIBLE);
						break;
					case 3:
						completeImageView4.setImageBitmap(completeBits[TAKEPHOTO_CODE]);
						completeCloseImage4.setVisibility(View.VISIBLE);
						break;
					default:break;
				}
			}
		} else if(requestCode <= 11 && requestCode == CELLPHOTO_CODE){
			// Gallery codes are offset by 8, so 10 gives index 2 (completeBits[2], third damage
			// slot).
			completeBits[CELLPHOTO_CODE - 8] = photoManagement.resultCellPhoto(data, resultCode, completeBits[CELLPHOTO_CODE - 8]);
			if(completeBits[CELLPHOTO_CODE - 8] != null && resultCode == Activity.RESULT_OK){
				switch (CELLPHOTO_CODE){
					case 8:
						completeImageView1.setImageBitmap(completeBits[0]);
						completeCloseImage1.setVisibility(View.VISIBLE);
						break;
					case 9:
						completeImageView2.setImageBitmap(completeBits[1]);
						completeCloseImage2.setVisibility(View.VISIBLE);
						break;
					case 10:
						completeImageView3.setImageBitmap(completeBits[2]);
						completeCloseImage3.setVisibility(View.VISIBLE);
						break;
					case 11:
						completeImageView4.setImageBitmap(completeBits[3]);
						completeCloseImage4.setVisibility(View.VISIBLE);
						break;
					default:break;
				}
			}
		} else if(requestCode <= 7 && requestCode == TAKEPHOTO_CODE){
			// Turns the camera code into a slot index in place (for example 5 becomes 1), and the
			// field keeps that reduced value afterwards.
			TAKEPHOTO_CODE -= 4;
			signBits[TAKEPHOTO_CODE] = photoManagement.resultTakePhoto(resultCode, signBits[TAKEPHOTO_CODE], data);
			if(signBits[TAKEPHOTO_CODE] != null && resultCode == Activity.RESULT_OK){
				switch (TAKEPHOTO_CODE){
					case 0:
						signImageView1.setImageBitmap(signBits[TAKEPHOTO_CODE]);
						signCloseImage1.setVisibility(View.VISIBLE);
						break;
					case 1:
						signImageView2.setImageBitmap(signBits[TAKEPHOTO_CODE]);
						signCloseImage2.setVisibility(View.VISIBLE);
						break;
					case 2:
						signImageView3.setImageBitmap(signBits[TAKEPHOTO_CODE]);
						signCloseImage3.setVisibility(View.VISIBLE);
						break;
					case 3:
						signImageView4.setImageBitmap(signBits[TAKEPHOTO_CODE]);
						signCloseImage4.setVisibility(View.VISIBLE);
						break;
					default:break;
				}
			}
		} else if(requestCode <= 15 && requestCode == CELLPHOTO_CODE){
			// Vehicle gallery codes are offset by 12, so 13 gives signBits[1], the second vehicle
			// slot.
			signBits[CELLPHOTO_CODE - 12] = photoManagement.resultCellPhoto(data, resultCode, signBits[CELLPHOTO_CODE - 12]);
			if(signBits[CELLPHOTO_CODE - 12] != null && resultCode == Activity.RESULT_OK){
				switch (CELLPHOTO_CODE){
					case 12:
						signImageView1.setImageBitmap(signBits[0]);
						signCloseImage1.setVisibility(View.VISIBLE);
						break;
					case 13:
						signImageView2.setImageBitmap(signBits[1]);
						signCloseImage2.setVisibility(View.VISIBLE);
						break;
					case 14:
						signImageView3.setImageBitmap(signBits[2]);
						signCloseImage3.setVisibility(View.VISIBLE);
						break;
					case 15:
						signImageView4.setImageBitmap(signBits[3]);
						signCloseImage4.setVisibility(View.VISIBLE);
						break;
					default:break;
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
				//提交前获取图片数组
				completeImageUpload = false;
				signImageUpload = false;
				List<Bitmap> completeImages = new ArrayList<>();
				List<Bitmap> signImages = new ArrayList<>();
				for(Bitmap bitmap:completeBits){
					if(bitmap != null){
						completeImages.add(bitmap);
					}
				}
				for(Bitmap bitmap:signBits){
					if(bitmap != null){
						signImages.add(bitmap);
					}
				}
				// At least one damage photo and one vehicle photo are required. The confirmation
				// dialog is built once and then reused; pressing its confirm button leads to
				// confirm().
				if(completeImages.size() >= 1 && signImages.size() >= 1) {
					if (commonDialog == null) {
						commonDialog = new CommonDialog(getContext(), this, "提货前货损", "是否确定对该单发起提货前货损？", "发起后该订单将暂停服务", "确认发起");
					}
					commonDialog.show();
				} else {
					ToastUtils.toast(getContext(), "提交异常件需要上传货损照片和车辆照片！");
				}
				break;
			case R.id.complete_img1:
				// Each slot's dialog sets the pending request code before launching the camera or
				// gallery. The code stores only the most recent code for each kind, and
				// onActivityResult uses it to know which slot the result belongs to.
				PhotoFace face = new PhotoFace() {
					@Override
					public void takePhoto() {
						TAKEPHOTO_CODE = 0;
						photoManagement.startTakePhoto(TAKEPHOTO_CODE);
					}
					@Override
					public void cellPhoto() {
						CELLPHOTO_CODE = 8;
						photoManagement.startCellPhoto(CELLPHOTO_CODE);
					}
				};
				photoDialog = new PhotoDialog(getActivity(), face);
				photoDialog.show();
				break;
			case R.id.complete_close1:
				// Clearing a slot restores the placeholder, recycles the bitmap and nulls the
				// entry so that submit skips it. These close buttons are made visible only in
				// onActivityResult, after the slot has received a bitmap.
				completeImageView1.setImageResource(R.drawable.add_photo);
				completeBits[0].recycle();
				completeBits[0] = null;
				completeCloseImage1.setVisibility(View.GONE);
				break;
			case R.id.complete_img2:
				photoDialog = new PhotoDialog(getContext(), new PhotoFace() {
					@Override
					public void takePhoto() {
						TAKEPHOTO_CODE = 1;
						photoManagement.startTakePhoto(TAKEPHOTO_CODE);
					}
					@Override
					public void cellPhoto() {
						CELLPHOTO_CODE = 9;
						photoManagement.startCellPhoto(CELLPHOTO_CODE);
					}
				});
				photoDialog.show();
				break;
			case R.id.complete_close2:
				completeImageView2.setImageResource(R.drawable.add_photo);
				completeBits[1].recycle();
				completeBits[1] = null;
				completeCloseImage2.setVisibility(View.GONE);
				break;
			case R.id.complete_img3:
				photoDialog = new PhotoDialog(getContext(), new PhotoFace() {
					@Override
					public void takePhoto() {
						TAKEPHOTO_CODE = 2;
						photoManagement.startTakePhoto(TAKEPHOTO_CODE);
					}
					@Override
					public void cellPhoto() {
						CELLPHOTO_CODE = 10;
						photoManagement.startCellPhoto(CELLPHOTO_CODE);
					}
				});
				photoDialog.show();
				break;
			case R.id.complete_close3:
				completeImageView3.setImageResource(R.drawable.add_photo);
				completeBits[2].recycle();
				completeBits[2] = null;
				completeCloseImage3.setVisibility(View.GONE);
				break;
			case R.id.complete_img4:
				photoDialog = new PhotoDialog(getContext(), new PhotoFace() {
					@Override
					public void takePhoto() {
						TAKEPHOTO_CODE = 3;
						photoManagement.startTakePhoto(TAKEPHOTO_CODE);
					}
					@Override
					public void cellPhoto() {
						CELLPHOTO_CODE = 11;
						photoManagement.startCellPhoto(CELLPHOTO_CODE);
					}
				});
				photoDialog.show();
				break;
			case R.id.complete_close4:
				completeImageView4.setImageResource(R.drawable.add_photo);
				completeBits[3].recycle();
				completeBits[3] = null;
				completeCloseImage4.setVisibility(View.GONE);
				break;
			// The vehicle slots use camera codes 4–7 and gallery codes 12–15, which keeps them
			// distinct from the damage slots' codes.
			case R.id.sign_img1:
				photoDialog = new PhotoDialog(getContext(), new PhotoFace() {
					@Override
					public void takePhoto() {
						TAKEPHOTO_CODE = 4;
						photoManagement.startTakePhoto(TAKEPHOTO_CODE);
					}
					@Override
					public void cellPhoto() {
						CELLPHOTO_CODE = 12;
						photoManagement.startCellPhoto(CELLPHOTO_CODE);
					}
				});
				photoDialog.show();
				break;
			case R.id.sign_close1:
				signImageView1.setImageResource(R.drawable.add_photo);
				signBits[0].recycle();
				signBits[0] = null;
				signCloseImage1.setVisibility(View.GONE);
				break;
			case R.id.sign_img2:
				photoDialog = new PhotoDialog(getContext(), new PhotoFace() {
					@Override
					public void takePhoto() {
						TAKEPHOTO_CODE = 5;
						photoManagement.startTakePhoto(TAKEPHOTO_CODE);
					}
					@Override
					public void cellPhoto() {
						CELLPHOTO_CODE = 13;
						photoManagement.startCellPhoto(CELLPHOTO_CODE);
					}
				});
				photoDialog.show();
				break;
			case R.id.sign_close2:
				signImageView2.setImageResource(R.drawable.add_photo);
				signBits[1].recycle();
				signBits[1] = null;
				signCloseImage2.setVisibility(View.GONE);
				break;
			case R.id.sign_img3:
				photoDialog = new PhotoDialog(getContext(), new PhotoFace() {
					@Override
					public void takePhoto() {
						TAKEPHOTO_CODE = 6;
						photoManagement.startTakePhoto(TAKEPHOTO_CODE);
					}
					@Override
					public void cellPhoto() {
						CELLPHOTO_CODE = 14;
						photoManagement.startCellPhoto(CELLPHOTO_CODE);
					}
				});
				photoDialog.show();
				break;
			case R.id.sign_close3:
				signImageView3.setImageResource(R.drawable.add_photo);
				signBits[2].recycle();
				signBits[2] = null;
				signCloseImage3.setVisibility(View.GONE);
				break;
			case R.id.sign_img4:
				photoDialog = new PhotoDialog(getContext(), new PhotoFace() {
					@Override
					public void takePhoto() {
						TAKEPHOTO_CODE = 7;
						photoManagement.startTakePhoto(TAKEPHOTO_CODE);
					}
					@Override
					public void cellPhoto() {
						CELLPHOTO_CODE = 15;
						photoManagement.startCellPhoto(CELLPHOTO_CODE);
					}
				});
				photoDialog.show();
				break;
			case R.id.sign_close4:
				signImageView4.setImageResource(R.drawable.add_photo);
				signBits[3].recycle();
				signBits[3] = null;
				signCloseImage4.setVisibility(View.GONE);
				break;
			default:break;
		}
	}

	/**
	 * Created lazily on the first valid submit, with this fragment as its confirm target.
	 */
	private CommonDialog commonDialog;

	/**
	 * Called by whichever upload batch finishes last. It reuses the progress dialog created in
	 * confirm and dismisses it on every outcome.
	 */
	public void uploadComplete(){
		if(signImageUpload && completeImageUpload) {
			// Both key lists must be non-empty. This also guarantees that each joined string below
			// has a trailing comma to remove.
			if(signKeys != null && signKeys.size() > 0 && completeKeys != null && completeKeys.size() > 0) {
				dialog.setContent("正在提交");
				RequestHandler<LoadResult<Integer>> requestHandler = new RequestHandler<LoadResult<Integer>>() {
					@Override
					public void onRequestFinish(LoadResult<Integer> data) {
						dialog.dismiss();
						if(data.isSuccess()) {
							// State 1 means the report was created. The activity is finished with
							// SIGN_REFRESH, the exception list is opened and a mark-read broadcast
							// is sent. State 0 shows the server message or a default text. Any
							// other state only dismisses the dialog.
							int state = data.getData();
							if(state == 0){
								ToastUtils.toast(getContext(), data.getMessage() == null ? "发起失败" : data.getMessage());
							} else if(state == 1){
								ToastUtils.toast(getContext(), "\t\t\t\t货损发起成功!\n您可以在异常列表继续查看本单");
								getActivity().setResult(OrderTaskActivity.SIGN_REFRESH);
								getActivity().finish();
								startActivity(new Intent(getActivity(), OrderExceptionActivity.class));
								Intent mIntent = new Intent(MainActivity.ACTION_INTENT_MARKREAD);
								getActivity().sendBroadcast(mIntent);
							}
						} else {
							ToastUtils.toast(getContext(), data.getMessage() == null ? "未知错误" : data.getMessage());
						}
					}

					@Override
					public LoadResult<Integer> processOriginData(JsonData jsonData) {
						Gson gson = new Gson();
						LoadResult<Integer> result = gson.fromJson(jsonData.toString(), new TypeToken<LoadResult<Integer>>(){}.getType());
						return result;
					}

					@Override
					public void onRequestFail(FailData failData) {
						super.onRequestFail(failData);
						RequestExceptionHandler exceptionHandler = new RequestExceptionHandler(getContext());
						exceptionHandler.handlerException(failData);
						dialog.dismiss();
					}
				};
				SimpleRequest<LoadResult<Integer>> request = new SimpleRequest<>(requestHandler);
				RequestData requestData = request.getRequestData();
				requestData.setRequestUrl(HttpUrls.ORDER_QUESTION_ADD());
				requestData.addQueryData("refDocCode",order.getDocCode());
				// The damage type is sent as a fixed value of 1 alongside the order's document
				// code.
				requestData.addQueryData("questType","1");
				// Keys are joined with a trailing comma that is then removed, so ["a","b"] becomes
				// "a,b". The damage keys go to productPhoto and the vehicle keys to carPhoto.
				StringBuffer productImages = new StringBuffer();
				StringBuffer orderImages = new StringBuffer();
				for(String key:completeKeys){
					productImages.append(key).append(",");
				}
				for(String key:signKeys){
					orderImages.append(key).append(",");
				}
				productImages.deleteCharAt(productImages.length() - 1);
				orderImages.deleteCharAt(orderImages.length() - 1);
				requestData.addQueryData("productPhoto",productImages);
				requestData.addQueryData("carPhoto",orderImages);
				// The memo is sent as POST body data, while the other fields are sent as query
				// parameters.
				requestData.addPostData("memo",et_memo.getText().toString());
				request.send();
			} else {
				dialog.dismiss();
				ToastUtils.toast(getContext(), "签收失败，未获得图片标识");
			}
		} else {
			// Reached only if this is called before both batches have reported.
			ToastUtils.toast(getContext(), "签收失败,异常调用");
		}
	}

	@Override
	public void complete(List<String> key) {
		completeImageUpload = true;
		completeKeys = key;
		if(completeImageUpload && signImageUpload){
			uploadComplete();
		}
	}

	@Override
	public void confirm() {
		if(commonDialog != null && commonDialog.isShowing()){
			commonDialog.dismiss();
		}
		completeImageUpload = false;
		signImageUpload = false;
		// Declared final so that the worker thread and the UI runnable below can capture them.
		final List<Bitmap> completeImages = new ArrayList<>();
		final List<Bitmap> signImages = new ArrayList<>();
		for(Bitmap bitmap:completeBits){
			if(bitmap != null){
				completeImages.add(bitmap);
			}
		}
		for(Bitmap bitmap:signBits){
			if(bitmap != null){
				signImages.add(bitmap);
			}
		}
		if(completeImages.size() >= 1 && signImages.size() >= 1) {
			//先上传图片
			dialog = new CustomProgressDialog(getContext(), "正在上传图片", R.anim.frame);
			dialog.show();
			// The upload token is fetched on a worker thread, so the main thread is not blocked
			// while it is obtained.
			new Thread(new Runnable() {
				@Override
				public void run() {
					utils = new QiNiuUtils();
					token = utils.getUpToken(getContext());
					// The screen may have been left while the token was fetched.
					Activity activity = getActivity();
					if (activity == null) {
						return;
					}
					// The uploads are started back on the main thread, and both batches share the
					// one token.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The damage batch reports to this fragment's complete(). The vehicle
							// batch uses a separate local QiNiuUtils, which hides the field, and
							// an inline callback that sets the vehicle flag and keys.
							utils.uploadBitmap(completeImages, null, token, null, OrderBeforeDeliveryExceptionFragment.this);
							QiNiuUtils utils = new QiNiuUtils();
							utils.uploadBitmap(signImages, null, token, null, new QiNiuBatchBack() {
								@Override
								public void complete(List<String> key) {
									signImageUpload = true;
									signKeys = key;
									if(completeImageUpload && signImageUpload){
										uploadComplete();  //包含接口提交
									}
								}
							});
						}
					});
				}
			}).start();
		} else {
			// Reached when the slots were emptied between submit and confirm.
			ToastUtils.toast(getContext(), "提交货损需要上传货损照片和车辆照片！");
		}
	}
}

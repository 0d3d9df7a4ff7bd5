/*
 * Lets the user attach up to four photos to each of two groups, the complete slots and the sign
 * slots, for an order passed in through onEnter, then files them with a memo as an order question
 * request. onEnter must run before onViewCreated, which reads the order to fill the header fields.
 * Tapping a slot opens a camera-or-gallery chooser that records a request code in TAKEPHOTO_CODE
 * or CELLPHOTO_CODE, and onActivityResult maps the returned code back to a slot in completeBits or
 * signBits. Submit checks that each group has a photo and asks for confirmation; confirm fetches
 * an upload token off the UI thread and uploads both groups as two batches, each of whose
 * callbacks sets its flag and keys. Whichever batch finishes second calls uploadComplete, which
 * sends the comma-joined keys and the memo and, on success, closes the screen and opens the
 * exception list.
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

public class OrderBackDeliveryExceptionFragment extends TitleBaseFragment
		implements View.OnClickListener, CommonDialogFace,
		QiNiuBatchBack {
	private TextView submit;
	private CubeImageView completeImageView1,completeImageView2,completeImageView3,completeImageView4;
	private CubeImageView signImageView1,signImageView2,signImageView3,signImageView4;


	/**
	 * Order from onEnter; every header field and the request's refDocCode are read from it, so it
	 * must be set before onViewCreated.
	 */
	private OrderTask order;
	private EditText et_memo;

	/**
	 * Picked bitmaps for the four complete slots, indexed by slot 0-3; null marks an empty slot,
	 * which submit and confirm skip.
	 */
	private Bitmap[] completeBits = new  Bitmap[4];
	/**
	 * Same layout as completeBits, for the four sign slots.
	 */
	private  Bitmap[] signBits = new  Bitmap[4];

	/**
	 * Set when the complete batch reports its keys, and cleared by each submit and confirm so that
	 * an earlier run cannot trigger uploadComplete.
	 */
	private boolean completeImageUpload = false;
	private boolean signImageUpload = false;

	/**
	 * Keys returned by the complete batch upload, sent as productPhoto.
	 */
	private List<String> completeKeys ;

	/**
	 * Keys returned by the sign batch upload, sent as carPhoto.
	 */
	private List<String> signKeys;

	private ImageLoader mImageLoader;
	private com.valvolix.homexpress.loadplatform.server.view.CircleImageView iv_head;

	
	private ImageView completeCloseImage1,completeCloseImage2,completeCloseImage3,completeCloseImage4;
	private ImageView signCloseImage1,signCloseImage2,signCloseImage3,signCloseImage4;

	private PhotoDialog photoDialog;
	/**
	 * Request code of the last camera launch, 0-3 for complete slots and 4-7 for sign slots;
	 * onActivityResult accepts a camera result only when its code equals this value.
	 */
	private int TAKEPHOTO_CODE;
	/**
	 * Request code of the last gallery launch, 8-15; the slot is the code minus 8 for complete or
	 * minus 12 for sign.
	 */
	private int CELLPHOTO_CODE;
	private PhotoManagement photoManagement;

	/**
	 * Created on the worker thread in confirm; it fetches the token and uploads the complete
	 * batch.
	 */
	private QiNiuUtils utils;

	/**
	 * Upload token fetched in confirm and shared by both batches.
	 */
	private String token;
	private  TextView tv_doccode;
	private  TextView tv_service_type;
	private TextView tv_name;
	private  TextView tv_delivery_time;
	private  TextView tv_artery;
	private  TextView tv_delivery_phone;
	private  TextView tv_delivery_address;

	/**
	 * Progress dialog created by confirm; uploadComplete and its request callbacks call it without
	 * a null check, so they rely on confirm having run first.
	 */
	private CustomProgressDialog dialog;

	/**
	 * Confirmation dialog, built on the first valid submit and reused afterwards.
	 */
	private CommonDialog commonDialog;
	/**
	 * Returns null; onCreateView below is overridden without calling super and inflates the layout
	 * itself.
	 */
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.exception_delivery_back, container,false);
	}

	/**
	 * Binds the views, routes every slot and close button to onClick and fills the header from
	 * order; a missing order makes the first dereference throw.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		iv_head = (CircleImageView) view.findViewById(R.id.head_img);
		et_memo = (EditText) findView(view, R.id.memo);
		mImageLoader = ImageLoaderFactory.create(getContext())
				.attachToCubeFragment(this);
		iv_head.loadImage(mImageLoader, order.getUserClient().getHeadphoto());

		// Built with this fragment so that the request codes passed to startTakePhoto and
		// startCellPhoto come back to onActivityResult.
		photoManagement = new com.example.photomanagement.PhotoManagement(OrderBackDeliveryExceptionFragment.this);
		submit=(TextView) findView(view, R.id.submit);
		submit.setOnClickListener(this);
		completeImageView1 = (CubeImageView) findView(view, R.id.complete_img1);
		completeImageView2 = (CubeImageView) findView(view, R.id.complete_img2);
		completeImageView3 = (CubeImageView) findView(view, R.id.complete_img3);
		completeImageView4 = (CubeImageView) findView(view, R.id.complete_img4);
		completeImageView1.setOnClickListener(this);
		completeImageView2.setOnClickListener(this);
		completeImageView3.setOnClickListener(this);
		completeImageView4.setOnClickListener(this);

		signImageView1 = (CubeImageView) findView(view, R.id.sign_img1);
		signImageView2 = (CubeImageView) findView(view, R.id.sign_img2);
		signImageView3 = (CubeImageView) findView(view, R.id.sign_img3);
		signImageView4 = (CubeImageView) findView(view, R.id.sign_img4);
		signImageView1.setOnClickListener(this);
		signImageView2.setOnClickListener(this);
		signImageView3.setOnClickListener(this);
		signImageView4.setOnClickListener(this);

		tv_artery= (TextView) findView(view, R.id.artery);
		tv_delivery_phone= (TextView) findView(view, R.id.delivery_phone);
		tv_delivery_address= (TextView) findView(view, R.id.delivery_address);
		// Posted so it runs after layout, when the first complete slot has a measured size; that
		// size is then fixed on all eight slots through one shared LayoutParams instance, so
		// loaded images keep the same cell size.
		completeImageView1.post(new Runnable() {
			@Override
			public void run() {


				int width = completeImageView1.getWidth();
				int height = completeImageView1.getHeight();
				ViewGroup.LayoutParams params = completeImageView1.getLayoutParams();
				params.width = width;
				params.height = height;
				completeImageView1.setLayoutParams(params);

				completeImageView2.setLayoutParams(params);

				completeImageView3.setLayoutParams(params);

				completeImageView4.setLayoutParams(params);


				signImageView1.setLayoutParams(params);

				signImageView2.setLayoutParams(params);

				signImageView3.setLayoutParams(params);

				signImageView4.setLayoutParams(params);
			}
		});

		completeCloseImage1 = (ImageView) findView(view, R.id.complete_close1);
		completeCloseImage2 = (ImageView) findView(view, R.id.complete_close2);
		completeCloseImage3 = (ImageView) findView(view, R.id.complete_close3);
		completeCloseImage4 = (ImageView) findView(view, R.id.complete_close4);
		signCloseImage1 = (ImageView) findView(view, R.id.sign_close1);
		signCloseImage2 = (ImageView) findView(view, R.id.sign_close2);
		signCloseImage3 = (ImageView) findView(view, R.id.sign_close3);
		signCloseImage4 = (ImageView) findView(view, R.id.sign_close4);

		completeCloseImage1.setOnClickListener(this);
		completeCloseImage2.setOnClickListener(this);
		completeCloseImage3.setOnClickListener(this);
		completeCloseImage4.setOnClickListener(this);
		signCloseImage1.setOnClickListener(this);
		signCloseImage2.setOnClickListener(this);
		signCloseImage3.setOnClickListener(this);
		signCloseImage4.setOnClickListener(this);


		tv_doccode= (TextView) findView(view, R.id.doccode);
		tv_service_type= (TextView) findView(view, R.id.service_type);
		tv_name= (TextView) findView(view, R.id.name);
		tv_delivery_time= (TextView) findView(view, R.id.delivery_time);

		tv_doccode.setText(order.getDocCode());
		tv_service_type.setText(order.getServiceType());

//		订单要求送达时间
		tv_delivery_time.setText(DateUtils.getInstance().format(Long.valueOf(order.getAppointmentServiceTime()), "yyyy-MM-dd HH:mm"));
		tv_name.setText(order.getUserClient().getUserName());
		// Consignee name, phone and address come from the business order user, not from the client
		// user shown in the name field.
		tv_artery.setText(order.getBusiOrderUser().getConsigneeName());
		tv_delivery_phone.setText(order.getBusiOrderUser().getConsigneePhone());
		tv_delivery_address.setText(order.getBusiOrderUser().getAdderssInfo());
	}

	@Override
	public void onEnter(Object data) {
		// Stored before super.onEnter, because onViewCreated reads it.
		order = (OrderTask) data;
		super.onEnter(data);
	}

	/**
	 * 请求码0-3拍照、8-11相册为货损照片；4-7拍照、12-15相册为签收单照片
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The ranges overlap, so each branch also compares with the last launched code, and their
		// order matters. Example: gallery result 13 fails <=3, <=11 and <=7 and lands in the last
		// branch as signBits[1]; camera result 5 skips the second branch because CELLPHOTO_CODE
		// only ever holds 0 or 8-15.
		if (requestCode <= 3
				&& requestCode == TAKEPHOTO_CODE) {
			// The slot's current bitmap is handed in and the returned one kept; the view and its
			// close button change only on RESULT_OK with a non-null bitmap.
			completeBits[TAKEPHOTO_CODE] = photoManagement.resultTakePhoto(resultCode, completeBits[TAKEPHOTO_CODE], data);
			if (completeBits[TAKEPHOTO_CODE] != null && resultCode == Activity.RESULT_OK) {
				switch (TAKEPHOTO_CODE) {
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
				}

			}
		}else if (requestCode <= 11
				&& requestCode == CELLPHOTO_CODE) {
			// Gallery codes 8-11 map to complete slots by subtracting 8, e.g. 10 becomes
			// completeBits[2].
			completeBits[CELLPHOTO_CODE - 8] = photoManagement.resultCellPhoto(data, resultCode, completeBits[CELLPHOTO_CODE - 8]);
			if (completeBits[CELLPHOTO_CODE - 8] != null && resultCode == Activity.RESULT_OK) {
				switch (CELLPHOTO_CODE) {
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
				}

			}
		}else if (requestCode <= 7
				&& requestCode == TAKEPHOTO_CODE) {
			// Turns the sign camera code 4-7 into slot 0-3, e.g. 6 becomes 2; the field keeps the
			// lowered value until the next slot tap sets it again.
			TAKEPHOTO_CODE -= 4;
			signBits[TAKEPHOTO_CODE] = photoManagement.resultTakePhoto(resultCode, signBits[TAKEPHOTO_CODE], data);
			if (signBits[TAKEPHOTO_CODE] != null && resultCode == Activity.RESULT_OK) {
				switch (TAKEPHOTO_CODE) {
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
				}

			}
		}
		else if (requestCode <= 15
				&& requestCode == CELLPHOTO_CODE) {

			// Gallery codes 12-15 map to sign slots by subtracting 12, e.g. 15 becomes
			// signBits[3].
			signBits[CELLPHOTO_CODE - 12] = photoManagement
					.resultCellPhoto(data, resultCode, signBits[CELLPHOTO_CODE
							- 12]);
			if (signBits[CELLPHOTO_CODE - 12] != null
					&& resultCode == Activity.RESULT_OK) {
				switch (CELLPHOTO_CODE) {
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
			completeImageUpload = false;
			signImageUpload = false;
			// These lists only count the filled slots; confirm rebuilds them for the actual
			// upload.
			List<Bitmap> completeImages = new ArrayList<Bitmap>();
			List<Bitmap> signImages = new ArrayList<Bitmap>();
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

			// Both groups need at least one photo; otherwise only a toast appears and no dialog
			// opens.
			if(completeImages.size() < 1||signImages.size() <1){
				ToastUtils.toast(getContext(), "提交异常件需要上传货损照片和签收单照片！");
				return;
			}

			if (commonDialog==null){
				// Passes this fragment as the dialog's CommonDialogFace; confirm below is that
				// interface's method and performs the upload.
				commonDialog = new CommonDialog(getContext(),this,"提货后货损","是否确定对该单发起提货后货损？","发起后该订单将暂停服务","确认发起");
			}
			commonDialog.show();

			break;
		case R.id.complete_img1:
			// Each slot tap stores its own codes before launching, so the result is routed back to
			// the same slot; the first complete slot uses camera 0 and gallery 8.
			PhotoFace face = new PhotoFace() {
				@Override
				public void takePhoto() {
					TAKEPHOTO_CODE = 0;
					photoManagement
							.startTakePhoto(TAKEPHOTO_CODE);
				}

				@Override
				public void cellPhoto() {
					CELLPHOTO_CODE = 8;
					photoManagement
							.startCellPhoto(CELLPHOTO_CODE);
				}
			};
			photoDialog = new PhotoDialog(getActivity(), face);
			photoDialog.show();
			break;
		// Restores the add placeholder, recycles the slot's bitmap and clears the entry so submit
		// and confirm no longer count it.
		case R.id.complete_close1:
			completeImageView1.setImageResource(R.drawable.add_photo);
			completeBits[0].recycle();
			completeBits[0] = null;
			completeCloseImage1.setVisibility(View.GONE);
			break;
		case R.id.complete_img2:
			// Same pattern for the remaining complete slots, with the camera code rising by one
			// per slot and the gallery code eight higher.
			photoDialog = new PhotoDialog(getContext(), new PhotoFace() {
				@Override
				public void takePhoto() {
					TAKEPHOTO_CODE = 1;
					photoManagement
							.startTakePhoto(TAKEPHOTO_CODE);
				}

				@Override
				public void cellPhoto() {
					CELLPHOTO_CODE = 9;
					photoManagement
							.startCellPhoto(CELLPHOTO_CODE);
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
					photoManagement
							.startTakePhoto(TAKEPHOTO_CODE);
				}

				@Override
				public void cellPhoto() {
					CELLPHOTO_CODE = 10;
					photoManagement
							.startCellPhoto(CELLPHOTO_CODE);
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
					photoManagement
							.startTakePhoto(TAKEPHOTO_CODE);
				}

				@Override
				public void cellPhoto() {
					CELLPHOTO_CODE = 11;
					photoManagement
							.startCellPhoto(CELLPHOTO_CODE);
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
		// Sign slots use camera codes 4-7 and gallery codes 12-15, which onActivityResult reduces
		// by 4 and 12 to reach slots 0-3.
		case R.id.sign_img1:
			photoDialog = new PhotoDialog(getContext(), new PhotoFace() {
				@Override
				public void takePhoto() {
					TAKEPHOTO_CODE = 4;
					photoManagement
							.startTakePhoto(TAKEPHOTO_CODE);
				}

				@Override
				public void cellPhoto() {
					CELLPHOTO_CODE = 12;
					photoManagement
							.startCellPhoto(CELLPHOTO_CODE);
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
					photoManagement
							.startTakePhoto(TAKEPHOTO_CODE);
				}

				@Override
				public void cellPhoto() {
					CELLPHOTO_CODE = 13;
					photoManagement
							.startCellPhoto(CELLPHOTO_CODE);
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
					photoManagement
							.startTakePhoto(TAKEPHOTO_CODE);
				}

				@Override
				public void cellPhoto() {
					CELLPHOTO_CODE = 14;
					photoManagement
							.startCellPhoto(CELLPHOTO_CODE);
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
					photoManagement
							.startTakePhoto(TAKEPHOTO_CODE);
				}

				@Override
				public void cellPhoto() {
					CELLPHOTO_CODE = 15;
					photoManagement
							.startCellPhoto(CELLPHOTO_CODE);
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
		}
	}
	
	/**
	 * 上传信息与图片
	 */
	public void uploadComplete(){
		// Either batch callback may call this; it goes on only once both flags are true and
		// otherwise just shows a toast.
		if(signImageUpload && completeImageUpload){
			// Missing or empty key lists stop the request, since the joining below needs at least
			// one key in each group.
			if(signKeys != null && signKeys.size() > 0 && completeKeys != null && completeKeys.size() > 0){
				// Reuses the progress dialog from confirm, switching its text to the submit step.
				dialog.setContent("正在提交");

			RequestHandler<LoadResult<Integer>> requestHandler = new RequestHandler<LoadResult<Integer>>() {
				@Override
				public void onRequestFinish(LoadResult<Integer> data) {
					// The progress is closed before the result is acted on.
					dialog.dismiss();
					if(data.isSuccess()){


						// The data field holds a state: 0 shows the server message or a fallback,
						// 1 means the exception was raised, and any other value shows nothing.
						int state = data.getData().intValue();
						if(state == 0){
							ToastUtils.toast(getContext(),
									data.getMessage() == null ? "签收失败"
											: data.getMessage());
						}else if(state == 1){
							ToastUtils.toast(getContext(), "\t\t\t\t货损发起成功!\n您可以在异常列表继续查看本单");
							// On state 1 the host gets SIGN_REFRESH as its result and closes, the
							// exception list opens, and the mark-read broadcast is sent.
							getActivity().setResult(OrderTaskActivity.SIGN_REFRESH);
							getActivity().finish();
							startActivity(new Intent(getActivity(),OrderExceptionActivity.class));
							Intent mIntent = new Intent(MainActivity.ACTION_INTENT_MARKREAD);
							getActivity().sendBroadcast(mIntent);

						}
					}else{
						ToastUtils.toast(getContext(),
								data.getMessage() == null ? "未知错误"
										: data.getMessage());
					}
				}

				@Override
				public LoadResult<Integer> processOriginData(JsonData jsonData) {
					// The TypeToken keeps the Integer type argument, which Gson cannot recover
					// from the raw LoadResult class.
					LoadResult<Integer> r = new Gson().fromJson(
							jsonData.toString(),
							new TypeToken<LoadResult<Integer>>() {
							}.getType());
					return r;
				}
				@Override
				public void onRequestFail(FailData failData) {
					// Failures go to RequestExceptionHandler and the progress closes; a new
					// confirm clears the flags and starts both uploads again.
					super.onRequestFail(failData);
					RequestExceptionHandler handler = new RequestExceptionHandler(getContext());
					handler.handlerException(failData);
					dialog.dismiss();
				}
			};

			SimpleRequest<LoadResult<Integer>> request = new SimpleRequest<>(requestHandler);
			RequestData requestData = request.getRequestData();
			requestData.setRequestUrl(HttpUrls.ORDER_QUESTION_ADD());
			// refDocCode carries the order's doc code, and questType is fixed at "2" for this
			// screen.
			requestData.addQueryData("refDocCode", order.getDocCode());
			requestData.addQueryData("questType","2");

			StringBuffer productImages = new StringBuffer();
			StringBuffer orderImages = new StringBuffer();
			// Keys are joined with a trailing comma that is then removed, e.g. [a, b] gives "a,b,"
			// then "a,b"; the key check above keeps each list non-empty, so deleteCharAt always
			// has a character to remove.
			for(String s:completeKeys){
				productImages.append(s).append(",");
			}
			for(String s:signKeys){
				orderImages.append(s).append(",");
			}
			productImages.deleteCharAt(productImages.length()-1);
			orderImages.deleteCharAt(orderImages.length()-1);

			// The joined lists go as query parameters, while the memo goes as POST data.
			requestData.addQueryData("productPhoto", productImages);
			requestData.addQueryData("carPhoto", orderImages);

			requestData.addPostData("memo", et_memo.getText().toString());
			request.send();
			}else{
				dialog.dismiss();
				ToastUtils.toast(getContext(), "签收失败，未获得图片标识");
			}
		}else{
			ToastUtils.toast(getContext(), "签收失败,异常调用");
		}
	}
	/**
	 * 获取到上传货损照片key后的回调
	 */
	@Override
	public void complete(List<String> key) {
		// This fragment is the callback for the complete batch and the sign batch uses the
		// anonymous callback in confirm; each sets its own flag and then checks both, so whichever
		// finishes last calls uploadComplete.
		completeImageUpload = true;
		completeKeys = key;
		if(completeImageUpload && signImageUpload){
			uploadComplete();
		}
	}
	
	/**
	 * 图片与信息上传方法
	 */
	@SuppressWarnings({ "unchecked" })
	@Override
	public void confirm() {
		// Closes the confirmation dialog if it is still showing before the upload starts.
		if (commonDialog != null && commonDialog.isShowing()) {
			commonDialog.dismiss();
		}
		// Cleared so that only the batches started by this call can reach uploadComplete.
		completeImageUpload = false;
		signImageUpload = false;
		// Rebuilt from the slots with empty ones dropped, e.g. complete slots A, null, C, null
		// give [A, C]; they are final so the inner runnables can read them.
		final List<Bitmap> completeImages = new ArrayList<Bitmap>();
		final List<Bitmap> signImages = new ArrayList<Bitmap>();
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
		
		// Same check as submit; when a group is empty nothing is uploaded and no progress dialog
		// appears.
		if(completeImages.size() < 1||signImages.size() <1){
			ToastUtils.toast(getContext(), "提交货损需要上传货损照片和照片！");
			return;
		}
		// Stays open through both uploads and the request; uploadComplete or a request failure
		// dismisses it.
		dialog = new CustomProgressDialog(getContext(), "正在上传图片",
				R.anim.frame);
		dialog.show();
		// The token is fetched on a worker thread, and the uploads then start back on the UI
		// thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				utils = new QiNiuUtils();
				token = utils.getUpToken(getContext());

				// The uploads are started on the UI thread. The token field is already set by this
				// point because it is assigned before this runnable is posted. The screen may have
				// been left while the token was fetched.
				Activity activity = getActivity();
				if (activity == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Each batch gets its own QiNiuUtils: the instance that fetched the token
						// uploads the complete photos with this fragment as callback, and a fresh
						// one uploads the sign photos.
						utils.uploadBitmap(completeImages, null, token, null,
								OrderBackDeliveryExceptionFragment.this);
						new QiNiuUtils().uploadBitmap(signImages, null, token, null, new QiNiuBatchBack(){
							@Override
							public void complete(List<String> key) {
								signImageUpload = true;
								signKeys = key;
								if(completeImageUpload && signImageUpload){
									uploadComplete();
								}
							}
						});
					}
				});
			}
		}).start();
	}
}

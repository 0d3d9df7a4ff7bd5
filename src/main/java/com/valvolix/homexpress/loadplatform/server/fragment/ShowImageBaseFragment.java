/*
 * Base fragment that places a subclass's own view inside a shared container with a full-size photo
 * preview, driven by the host activity's title bar. onViewCreated turns the bar's right image into
 * a hidden delete button and routes both bar buttons to onClick. photoPreview shows a bitmap along
 * with that button, and the back button or okDelImg hides both again.
 */
package com.valvolix.homexpress.loadplatform.server.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.dialog.DelDialog;
import com.valvolix.homexpress.loadplatform.server.face.DelFace;
import com.valvolix.homexpress.loadplatform.server.utils.LogUtils;

import in.srain.cube.app.CubeFragment;
import in.srain.cube.mints.base.TitleBaseActivity;

/**
 * 显示图片的基类容器fragment
 * 
 */
public abstract class ShowImageBaseFragment extends CubeFragment implements View.OnClickListener, DelFace {

	private TitleBaseActivity context;
	/** 预览相片 */
	public RelativeLayout showPicLayout_preview;
	public ImageView imgShow_preview;
	private DelDialog delDialog;
	private ImageView rightImg;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a TitleBaseActivity, since the cast fails for any other activity and
		// onViewCreated relies on its title bar.
		context = (TitleBaseActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.image_base_container, container, false);
		LinearLayout contaner = (LinearLayout) view.findViewById(R.id.container);
		// The subclass supplies its content through createView, which is added as a child of the
		// container view.
		contaner.addView(createView(inflater, contaner, savedInstanceState));
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rightImg = context.mTitleHeaderBar.getRightImageView();
		rightImg.setImageResource(R.drawable.delete_img);
		context.mTitleHeaderBar.setRightOnClickListener(this);
		rightImg.setVisibility(View.GONE);
		context.mTitleHeaderBar.setLeftOnClickListener(this);
		delDialog = new DelDialog(context, this);
		// init runs last, so photoPreview and the back handling work only after onViewCreated has
		// finished.
		init(view);
	}

	private void init(View view) {
		/* preview */
		showPicLayout_preview = (RelativeLayout) findView(view, R.id.showPicLayout_showImageBaseFragment);
		imgShow_preview = (ImageView) findView(view, R.id.imgShow_showImageBaseFragment);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/* preview */
		case R.id.ly_title_bar_left:
			// Back first closes an open preview, and only when none is shown does it leave the
			// screen.
			if (showPicLayout_preview.getVisibility() == View.VISIBLE) {
				rightImg.setVisibility(View.GONE);
				showPicLayout_preview.setVisibility(View.GONE);
			} else {
				context.doReturnBack();
			}
			break;
		case R.id.ly_title_bar_right:
			delDialog.show();
			break;
		default:
			break;
		}
	}

	/** 相片预览 */
	public void photoPreview(Bitmap bitmap) {
		LogUtils.d("相片预览bitmap", bitmap + "*********");
		// A null bitmap is ignored, and the preview stays as it was.
		if (bitmap != null) {
			rightImg.setVisibility(View.VISIBLE);
			showPicLayout_preview.setVisibility(View.VISIBLE);
			/* 设置图片 */
			imgShow_preview.setImageBitmap(bitmap);
		}
	}

	/** 删除相片 */
	public void okDelImg() {
		// Hides only the preview and the delete button; the bitmap remains set in the image view.
		showPicLayout_preview.setVisibility(View.GONE);
		rightImg.setVisibility(View.GONE);
	}

}

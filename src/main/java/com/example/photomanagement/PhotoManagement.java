/*
 * Launches camera capture, gallery pick or a square crop through the host fragment, then turns
 * each returned Intent back into a Bitmap. Each start method pairs with a result method that the
 * fragment calls from its onActivityResult using the same request code. Every result method takes
 * the caller's current bitmap and returns it unchanged on cancel, missing data or a failed decode,
 * so the caller can always assign the return value.
 */
package com.example.photomanagement;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 照片获取：拍照、相册选图及裁剪，结果经由 fragment 的 onActivityResult 返回
 */
public class PhotoManagement {

	/**
	 * All launches go through this fragment, so results arrive in its onActivityResult. Its
	 * activity also supplies the cache directory and content resolver used here.
	 */
	private Fragment fragment;

	public PhotoManagement(Fragment fragment) {
		this.fragment = fragment;
	}


	/**
	 * 拍照，相机随返回数据带回照片
	 */
	public void startTakePhoto(int requestCode) {
		fragment.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
	}

	public void startCellPhoto(int requestCode) {
		// Picks from the external images collection; resultCellPhoto reads the Uri that comes back
		// as the result's data.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		fragment.startActivityForResult(intent, requestCode);
	}

	/**
	 * 裁剪为 300x300 的正方形，裁剪结果随返回数据带回
	 */
	public void startPhotoZoom(Bitmap bitmap, int requestCode) {
		// The bitmap is written to one fixed cache file, so each call overwrites the previous one.
		// If writing fails, the crop screen is never started and no result arrives.
		File file = new File(fragment.getActivity().getCacheDir(), "zoom.png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			return;
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(file), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		// Asks the crop screen to return the cropped bitmap in the "data" extra, which fromExtras
		// reads back.
		intent.putExtra("return-data", true);
		fragment.startActivityForResult(intent, requestCode);
	}

	/**
	 * 取消时返回原位图，否则为拍得的照片
	 */
	public Bitmap resultTakePhoto(int resultCode, Bitmap bitmap, Intent data) {
		// Any result other than RESULT_OK, such as a user cancel, keeps the caller's bitmap.
		if (resultCode != Activity.RESULT_OK) {
			return bitmap;
		}
		return fromExtras(data, bitmap);
	}

	public Bitmap resultCellPhoto(Intent data, int resultCode, Bitmap bitmap) {
		// A cancel, a null Intent or a missing Uri returns the fallback before any stream is
		// opened.
		if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
			return bitmap;
		}
		try {
			InputStream in = fragment.getActivity().getContentResolver().openInputStream(data.getData());
			try {
				Bitmap picked = BitmapFactory.decodeStream(in);
				// A stream that cannot be decoded gives null, which also falls back to the
				// caller's bitmap.
				return picked == null ? bitmap : picked;
			} finally {
				// The stream is closed whether decoding succeeded or not; an exception from
				// opening or closing it returns the fallback.
				in.close();
			}
		} catch (Exception e) {
			return bitmap;
		}
	}

	public Bitmap resultPhotoZoom(Intent data, int resultCode, Bitmap bitmap) {
		if (resultCode != Activity.RESULT_OK) {
			return bitmap;
		}
		return fromExtras(data, bitmap);
	}

	/**
	 * Shared by the camera and crop results. It returns the "data" extra only when that extra
	 * really is a Bitmap; a null Intent, no extras or a value of another type all yield the
	 * fallback.
	 */
	private Bitmap fromExtras(Intent data, Bitmap bitmap) {
		if (data != null && data.getExtras() != null && data.getExtras().getParcelable("data") instanceof Bitmap) {
			return (Bitmap) data.getExtras().getParcelable("data");
		}
		return bitmap;
	}
}

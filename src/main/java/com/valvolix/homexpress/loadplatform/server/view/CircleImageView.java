/*
 * Draws a bitmap drawable as a disc that fills the shorter side of the view, with an optional ring
 * around it. The ring's width and colour are read once from layout attributes in the constructor.
 * onDraw builds a fresh scaled shader on every pass. A drawable that is not a bitmap falls back to
 * the parent's normal drawing.
 */
package com.valvolix.homexpress.loadplatform.server.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.valvolix.homexpress.loadplatform.server.R;

import in.srain.cube.image.CubeImageView;

/**
 * 圆形头像：图片裁成圆形并画出边框
 */
public class CircleImageView extends CubeImageView {

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int borderWidth;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.WHITE));
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A zero width means there is no layout yet, and only a bitmap drawable can feed a
		// BitmapShader.
		if (!(getDrawable() instanceof BitmapDrawable) || getWidth() == 0) {
			super.onDraw(canvas);
			return;
		}
		Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		// Scales the bitmap's shorter side to the diameter: a 100 px view and a 200x300 bitmap
		// give 100 / 200 = 0.5. max(1, …) keeps the divisor at least 1.
		float scale = 2 * radius / Math.max(1, Math.min(bitmap.getWidth(), bitmap.getHeight()));
		matrix.setScale(scale, scale);
		shader.setLocalMatrix(matrix);
		bitmapPaint.setShader(shader);
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, bitmapPaint);
		if (borderWidth > 0) {
			// A stroke is centred on its path, so pulling the radius in by half the width keeps
			// the ring inside the disc: width 4 at radius 50 paints from 46 to 50.
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - borderWidth / 2f, borderPaint);
		}
	}
}

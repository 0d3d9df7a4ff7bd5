/*
 * Turns every fling, whatever its speed, into a single D-pad key press, so the gallery moves one
 * item; a rightward fling (positive velocityX) selects the previous item.
 */
package com.valvolix.homexpress.loadplatform.server.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 慢速画廊：一次滑动只移动一项
 */
@SuppressWarnings("deprecation")
public class SlowGallery extends Gallery {

	public SlowGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}
}

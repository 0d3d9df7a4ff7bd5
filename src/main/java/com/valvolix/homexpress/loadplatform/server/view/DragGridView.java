/*
 * Grid that lets a caller start a drag on a cell with startDrag, then tracks the finger over the
 * cells while the drag lasts. On release it asks the adapter to move the item from the start cell
 * to the last cell touched. The optional callback hears the start and the end, and the adapter
 * must implement DragAdapterInterface.
 */
package com.valvolix.homexpress.loadplatform.server.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import com.valvolix.homexpress.loadplatform.server.face.DragAdapterInterface;
import com.valvolix.homexpress.loadplatform.server.face.DragCallback;

/**
 * 可拖动排序的网格：长按开始拖动，手指抬起处为新位置，适配器随之调整顺序
 */
public class DragGridView extends GridView {

	private DragCallback dragCallback;
	private int dragPosition = INVALID_POSITION;
	private int dropPosition = INVALID_POSITION;

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragCallback(DragCallback dragCallback) {
		this.dragCallback = dragCallback;
	}

	public void startDrag(int position) {
		dragPosition = position;
		dropPosition = position;
		if (dragCallback != null) {
			dragCallback.startDrag(position);
		}
	}

	/**
	 * 点击结束未完成的拖动
	 */
	public void clicked(int position) {
		dragPosition = INVALID_POSITION;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Points over gaps map to INVALID_POSITION and are ignored, so the drop stays on the
			// last cell crossed.
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (position != INVALID_POSITION) {
				dropPosition = position;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			((DragAdapterInterface) getAdapter()).reOrder(dragPosition, dropPosition);
			if (dragCallback != null) {
				dragCallback.endDrag(dropPosition);
			}
			dragPosition = INVALID_POSITION;
			break;
		}
		// While a drag lasts, every event is consumed, so the grid neither scrolls nor clicks
		// until release.
		return true;
	}
}

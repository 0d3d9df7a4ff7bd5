/*
 * Feeds a ListView with AreaInfo rows and puts a letter header over the first row of each letter
 * group. getView asks getSectionForPosition for the upper-cased first character of a row's head
 * and getPositionForSection for the first index with that character. When the two match, the row
 * shows the letter; otherwise it shows a divider line. The list is held by reference, and
 * updateListView swaps it and triggers a redraw.
 */
package com.valvolix.homexpress.loadplatform.server.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.db.AreaInfo;

import java.util.List;

public class AreaInfoAdapter extends BaseAdapter implements SectionIndexer {
	private List<AreaInfo> areaInfoList = null;
	private Context mContext;

	public AreaInfoAdapter(Context mContext, List<AreaInfo> areaInfoList) {
		this.mContext = mContext;
		this.areaInfoList = areaInfoList;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 */
	public void updateListView(List<AreaInfo> list) {
		// The caller's list is kept as is, not copied; notifyDataSetChanged makes the ListView
		// call getCount and getView again against it.
		this.areaInfoList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.areaInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			// Inflated without a parent only when no recycled view is offered; a recycled
			// convertView is reused and its visibilities are reset below.
			convertView = inflater.inflate(R.layout.area_info_item, null);
		}
		TextView letter = (TextView) convertView.findViewById(R.id.letter_areaInfoItem);
		TextView area = (TextView) convertView.findViewById(R.id.area_areaInfoItem);
		TextView line = (TextView)convertView.findViewById(R.id.line_areaInfoItem);
		
		// 根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);

		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (position == getPositionForSection(section)) {
			// Example: heads A, A, B give sections 65, 65, 66, so rows 0 and 2 show their letter
			// and row 1 shows the line.
			line.setVisibility(View.GONE);
			letter.setVisibility(View.VISIBLE);
			letter.setText(areaInfoList.get(position).getAreaHeard());
		} else {
			letter.setVisibility(View.GONE);
			line.setVisibility(View.VISIBLE);
		}

		area.setText(this.areaInfoList.get(position).getAreaname());

		return convertView;

	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// For example, a head of "B" or "b" gives 66. The head must be non-empty.
		return areaInfoList.get(position).getAreaHeard().toUpperCase().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Linear scan from the top, so each getView costs a pass over the list; -1 when no row has
		// that letter, which never equals a real position.
		for (int i = 0; i < areaInfoList.size(); i++) {
			String sortStr = areaInfoList.get(i).getAreaHeard();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

}

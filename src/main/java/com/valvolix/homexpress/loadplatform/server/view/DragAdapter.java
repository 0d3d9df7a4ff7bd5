/*
 * Feeds a grid whose items are indices into two parallel tables, icons and names, so datas decides
 * both which tiles appear and their order. getView reuses views through a Holder tag, draws each
 * tile from its index and, once a MainInfo is set, shows a count badge chosen by matching the
 * tile's name. reOrder moves one index for drag-and-drop and refreshes the grid.
 */
package com.valvolix.homexpress.loadplatform.server.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.face.DragAdapterInterface;
import com.valvolix.homexpress.loadplatform.server.model.MainInfo;
import com.valvolix.homexpress.loadplatform.server.utils.Config;

import java.util.ArrayList;
import java.util.List;

public class DragAdapter extends BaseAdapter implements DragAdapterInterface{

	private int[] icons={
			R.drawable.waiting_order1,
			R.drawable.nearby_order1,
			R.drawable.finish_order1,
			R.drawable.platform_notification1,
			R.drawable.exception_handler1,
			R.drawable.promotion_manage1,
			R.drawable.user_manage1,
			R.drawable.evaluate_complain1,
			R.drawable.personal_setting1};
	/**
	 * Entry 1 is picked once in the constructor from Config.getGrab, so a later change of that
	 * setting is not seen by this adapter.
	 */
	private String[] names;
	
	private Context context;
	private MainInfo mainInfo;
	private List<Integer> datas=new ArrayList<Integer>();

	/**
	 * Copies into the adapter's own list; neither this nor setMainInfo calls notifyDataSetChanged.
	 * Each value must be from 0 to 8 to index icons and names.
	 */
	public void setDatas(List<Integer> ds) {
		datas.clear();
		datas.addAll(ds);
	}

	public DragAdapter(Context context) {
		this.context=context;
		names=new String[]{
				"待处理订单",
				(new Config(context).getGrab()?"定价抢单":"附近订单"),
				"已完成订单",
				"消息中心",
				"异常处理",
				"促销管理",
				"用户管理",
				"评价",
				"个人设置"};
	}
	
	public void setMainInfo(MainInfo info){
		this.mainInfo=info;
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int bean = datas.get(position);
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.drag_gridview_item, null);
			holder.numTip=(TextView) convertView.findViewById(R.id.numTip_dragItem);
			holder.iconImg = (ImageView) convertView
					.findViewById(R.id.icon_dragItem);
			holder.nameTv = (TextView) convertView
					.findViewById(R.id.name_tv_dragItem);
			holder.container = convertView.findViewById(R.id.container_dragItem);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.iconImg.setImageResource(icons[bean]);
		holder.nameTv.setText(names[bean]);
		// Hidden first because a reused view may still show the previous tile's count.
		holder.numTip.setVisibility(View.GONE);
		if(mainInfo!=null){
		// Badges are matched by name text, so both possible labels of entry 1 use getOrderNear.
		// The last four entries never get a badge, and a count of zero leaves it hidden.
		if("待处理订单".equals(names[bean])){
			if(mainInfo.getOrderOngoing()>0){
				holder.numTip.setVisibility(View.VISIBLE);
				holder.numTip.setText(mainInfo.getOrderOngoing()+"");
			}
		}else if("附近订单".equals(names[bean])||"定价抢单".equals(names[bean])){
			if(mainInfo.getOrderNear()>0){
				holder.numTip.setVisibility(View.VISIBLE);
				holder.numTip.setText(mainInfo.getOrderNear()+"");
			}
		}else if("已完成订单".equals(names[bean])){
			if(mainInfo.getSuccesssum()>0){
				holder.numTip.setVisibility(View.VISIBLE);
				holder.numTip.setText(mainInfo.getSuccesssum()+"");
			}
		}else if("消息中心".equals(names[bean])){
			if(mainInfo.getUnreadMessage()>0){
				holder.numTip.setVisibility(View.VISIBLE);
				holder.numTip.setText(mainInfo.getUnreadMessage()+"");
			}
		}else if("异常处理".equals(names[bean])){
			if(mainInfo.getLpOrderQuestNum()>0){
				holder.numTip.setVisibility(View.VISIBLE);
				holder.numTip.setText(mainInfo.getLpOrderQuestNum()+"");
			}
		}
		}
		
		return convertView;
	}
	
	class Holder{
		public TextView numTip;
		public ImageView iconImg;
		public TextView nameTv;
		public View container;
	}

	/**
	 * 拖动变更位置
	 * */
	@Override
	public void reOrder(int startPosition, int endPosition) {
		// After the removal the list is one shorter, so endPosition equal to size-1 appends.
		// Example: [0,1,2,3] with reOrder(0,2) becomes [1,2,3], then [1,2,0,3].
		if(endPosition < datas.size()){   //防止越界
			Integer object = datas.remove(startPosition);
			datas.add(endPosition, object);
			this.notifyDataSetChanged();
		}
	}
}

/*
 * A registration step where the user picks one of four service types from a horizontal gallery and
 * then moves on. onEnter receives the shared map from the previous step, and onAttach keeps the
 * hosting RegisterActivity. onViewCreated sets the header and wires the gallery: selecting an item
 * updates the title, description and dots, while clicking it marks it checked and redraws the
 * icons. The Next button writes the chosen type into the shared map and pushes
 * UserAuthenticationFragment.
 */
package com.valvolix.homexpress.loadplatform.server.fragment.register;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.RegisterActivity;
import com.valvolix.homexpress.loadplatform.server.utils.ToastUtils;
import com.valvolix.homexpress.loadplatform.server.view.SlowGallery;

import in.srain.cube.app.CubeFragment;

import java.util.HashMap;
import java.util.Map;

public class CareerChoiceFragment extends CubeFragment implements View.OnClickListener {
	private RegisterActivity register;
	private TextView type, typeDescribe, next;
	private SlowGallery gallery;
	private BaseAdapter adapter;
	/**
	 * -1 means no type has been clicked yet, and next() refuses to continue while it stays -1.
	 */
	private int checkedIndex = -1;
	/**
	 * Only onEnter assigns this, so it must have run with a map before next() writes into it.
	 */
	private Map<String, Object> transferMap;	//页面间传值的容器
	
	/**
	 * Index-matched with typeStr: getView looks up both icon arrays by gallery position, so each
	 * needs at least typeStr.length entries.
	 */
	private int[] uncheckedImgs= new int[]{
										R.drawable.meuble_unchecked,
										R.drawable.board_unchecked, 
										R.drawable.bathroom_unchecked,
										R.drawable.lamp_unchecked};
	private int[] checkedImgs = new int[]{
										R.drawable.meuble_checked,
										R.drawable.board_checked, 
										R.drawable.bathroom_checked,
										R.drawable.lamp_checked};
	private String[] typeStr = new String[]{"家具安装","木地板服务","卫浴服务","灯具安装"};
	/**
	 * Codes sent on as businessTypeNoName; entry i belongs to the type name at typeStr[i].
	 */
	private String[] typeNoStr = new String[]{"01","02","03","04"};
	private String[] typeDescribeStr = new String[]{"各类大中小家具的配送和安装","各类木地板测量配送和安装","各类卫生间浴室用品配送和安装","各类灯具灯饰安装"};
	private int[] dotIds = new int[]{R.id.dot0_careerChoice, R.id.dot1_careerChoice, R.id.dot2_careerChoice, R.id.dot3_careerChoice};
	/**
	 * One dot per gallery item; the highlighted dot follows the selected, centred item, not the
	 * clicked one.
	 */
	private TextView[] dots = new TextView[4];
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.register = (RegisterActivity) activity;
	}
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// onCreateView is overridden below and inflates the layout itself, so nothing is built
		// here.
		return null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.career_choice, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// register is already set because onAttach runs before the view is created.
		register.setHeaderTitle("职业选择");
		init(view);
	}
	
	@SuppressWarnings("deprecation")
	private void init(View view) {
		type = (TextView) findView(view, R.id.type_careerChoice);
		typeDescribe = (TextView) findView(view, R.id.typeDescribe_careerChoice);
		next = (TextView) findView(view, R.id.next_careerChoice);
		gallery = (SlowGallery) findView(view, R.id.gallery_careerChoice);
		//查找并初始化小点
		for(int i=0; i<dots.length; i++) {
			dots[i] = (TextView) findView(view, dotIds[i]);
		}
		
		adapter = getBaseAdapter();
		gallery.setAdapter(adapter);
		
		// Scrolling only changes the selection and updates the text; a type counts as chosen only
		// after an item click.
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				type.setText(typeStr[position]);
				typeDescribe.setText(typeDescribeStr[position]);
				//根据当前item来设置小点
				for(int i=0; i<dots.length; i++) {
					if(i == position) dots[i].setBackgroundResource(R.drawable.careerchoice_dot_checked_shape);
					else dots[i].setBackgroundResource(R.drawable.careerchoice_dot_unchecked_shape);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				checkedIndex = position;
				// Redraws every item so getView swaps icons, e.g. clicking position 2 shows
				// bathroom_checked there and unchecked icons elsewhere.
				adapter.notifyDataSetChanged();
			}
		});
		
		next.setOnClickListener(this);
	}
	
	private BaseAdapter getBaseAdapter() {
		BaseAdapter adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return typeStr.length;
			}
			@Override
			public Object getItem(int position) {
				return null;
			}
			@Override
			public long getItemId(int position) {
				return 0;
			}
			@SuppressLint("NewApi")
			@Override 
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled views are reused, and both branches below reset the icon so an old
				// checked image never lingers.
				if(convertView == null) convertView = LayoutInflater.from(register).inflate(R.layout.careerchoice_gallery_item, null);
				ImageView typeIcon = (ImageView) convertView.findViewById(R.id.typeIcon_careerchoice_item);
				if(checkedIndex == position) {
					typeIcon.setImageResource(checkedImgs[position]);
				}
				else 
					typeIcon.setImageResource(uncheckedImgs[position]);
				return convertView;
			}
		};
		return adapter;
	}

	private void next() {
		//没有选择职业时提示用户
		if(checkedIndex == -1) {
			ToastUtils.toast(register, "请选择一个职业");
		}else {
			//然后将数据传给下个的Fragment
			transferMap.put("businessTypeName", typeStr[checkedIndex]);
			transferMap.put("businessTypeNoName", typeNoStr[checkedIndex]);
			// Marks which step filled the map, for the receiving fragment to read.
			transferMap.put("Fragment", "CareerChoiceFragment");
			register.pushFragmentToBackStack(UserAuthenticationFragment.class, transferMap);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.next_careerChoice:
				next();
				break;
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onEnter(Object data) {
		super.onEnter(data);
		// The data is cast to HashMap, so any other type passed in fails here with a
		// ClassCastException.
		this.transferMap = (HashMap<String, Object>) data;
		Log.d("传递过来的数据", transferMap+"");
	}
}

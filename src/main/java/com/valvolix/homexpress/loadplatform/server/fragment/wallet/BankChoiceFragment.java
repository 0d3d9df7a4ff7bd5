/*
 * Lists the banks handed in through onEnter so the user can pick one, then opens
 * BindBankcardFragment for the chosen bank. onEnter copies each entry's "bankName" into an array,
 * and the adapter reads that array for its row count and contents, so onEnter must run before the
 * list asks for rows. Each row and the forwarded data use the same BankUtils icon lookup.
 * Navigation and row inflation both go through the host WalletActivity.
 */
package com.valvolix.homexpress.loadplatform.server.fragment.wallet;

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
import android.widget.ListView;
import android.widget.TextView;

import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.WalletActivity;
import com.valvolix.homexpress.loadplatform.server.utils.BankUtils;

import in.srain.cube.mints.base.TitleBaseFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BankChoiceFragment extends TitleBaseFragment {
	private ListView listView;
	private BaseAdapter adapter;
	private BankUtils bankUtils;
	/**
	 * Indexed by list position, so row i and a tap on row i refer to the same bank.
	 */
	private String[] bankName;// 银行名称
	private WalletActivity mintsBase;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bank_choice, container, false);
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast makes any host other than WalletActivity fail here with ClassCastException.
		mintsBase = (WalletActivity) activity;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.setHeaderTitle("银行选择");

		init(view);
	}

	private void init(View view) {
		bankUtils = new BankUtils();
		listView = (ListView) findView(view, R.id.listView_bankChoice);
		adapter = getBaseAdapter();
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The map's "bankName" and "bankIcon" keys carry the tapped bank, with the same
				// icon arguments as its row, to the bind screen.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("bankName", bankName[position]);
				map.put("bankIcon", bankUtils.getBankIcon(1, 2, bankName[position]));
				mintsBase.goToFragment(BindBankcardFragment.class, map);
			}
		});

	}

	private BaseAdapter getBaseAdapter() {
		BaseAdapter adapter = new BaseAdapter() {

			@Override
			public int getCount() {
				// Reads the array filled by onEnter.
				return bankName.length;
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
				// Recycled rows are reused as they are, and every call below resets both the icon
				// and the name, so a reused row never keeps another bank's values.
				if (convertView == null) {
					convertView = LayoutInflater.from(mintsBase).inflate(
							R.layout.bank_choice_item, null);
				}

				TextView bankNameText = (TextView) convertView
						.findViewById(R.id.bankName_bankChoice_item);
				ImageView bankIcon = (ImageView) convertView
						.findViewById(R.id.bankIcon_bankChoice_item);
				bankIcon.setImageResource(bankUtils.getBankIcon(1, 2,
						bankName[position]));
				bankNameText.setText(bankName[position]);
				return convertView;
			}
		};
		return adapter;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onEnter(Object data) {
		super.onEnter(data);
		List<Map<String, Object>> list = (List<Map<String, Object>>) data;
		bankName = new String[list.size()];
		for (int i = 0; i < bankName.length; i++) {
			// Each map must hold a non-null "bankName" value, or toString throws
			// NullPointerException.
			bankName[i] = list.get(i).get("bankName").toString();
		}
		Log.d("传递过来的数据", "" + list);
	}
}

/*
 * Renders one income or withdrawal record in the account history list. The enter type picks the
 * row form: "1" shows a credited amount with a plus sign, and "2" shows a withdrawal with a minus
 * sign, a status word and a bank icon. For any other enter type showData changes no view at all.
 * Null account and status values are replaced by empty strings on the item before use.
 */
package com.valvolix.homexpress.loadplatform.server.holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.model.IncomeAndExpensesListInfo;
import com.valvolix.homexpress.loadplatform.server.utils.BankUtils;
import com.valvolix.homexpress.loadplatform.server.utils.DateUtils;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.views.list.ViewHolderBase;

public class IncomeAndExpensesListHolder extends ViewHolderBase<IncomeAndExpensesListInfo> {
	private Context context;
	private ImageLoader loader;
	private TextView cash;
	private TextView type;
	private TextView date;
	private TextView status;
	private CubeImageView icon;
	/**
	 * Maps a bank name to an icon resource for withdrawal rows.
	 */
	private BankUtils bankUtils = new BankUtils();
	private DateUtils dateUtils;
	
	public IncomeAndExpensesListHolder(ImageLoader loader) {
		this.loader = loader;
		// The shared DateUtils instance is fetched once per holder rather than on every bind.
		dateUtils = DateUtils.getInstance();
	}

	@Override
	public View createView(LayoutInflater layoutInflater) {
		context = layoutInflater.getContext();
		View view = layoutInflater.inflate(R.layout.income_expenses_item, null);
		type = (TextView) view.findViewById(R.id.type_incomeAndExpenses_item);
		cash = (TextView) view.findViewById(R.id.cash_incomeAndExpenses_item);
		date = (TextView) view.findViewById(R.id.date_incomeAndExpenses_item);
		status= (TextView) view.findViewById(R.id.status_incomeAndExpenses_item);
		icon = (CubeImageView) view.findViewById(R.id.icon_incomeAndExpenses_item);
		return view;
	}

	@Override
	public void showData(int position, IncomeAndExpensesListInfo itemData) {	
		// Writing "" back onto the item lets the setText and equals calls below run on a non-null
		// value.
		if (itemData.getAccountObj() == null) {
			itemData.setAccountObj("");
		}
		if (itemData.getStatus() == null) {
			itemData.setStatus("");
		}
		if (itemData.getEnterType().equals("1")) {
			// The icon is cleared because a recycled row may still show a bank icon from an
			// earlier withdrawal row.
			icon.setImageDrawable(null);
			type.setText(itemData.getAccountObj());
			cash.setText("+" + itemData.getOutMoney());
			// The found time is shown as a date only.
			date.setText(dateUtils.format(itemData.getFoundTime(),"yyyy.MM.dd"));
			// Only "success" counts as credited. Any other status, including the "" default, shows
			// the processing text.
			if (itemData.getStatus().equals("success")) {
				status.setText("已入账");
			} else {
				status.setText("处理中");
			}

		} else if (itemData.getEnterType().equals("2")) {

				type.setText("提现-" + itemData.getAccountObj());
				cash.setText("-" + itemData.getOutMoney());
				date.setText(dateUtils.format(itemData.getFoundTime(),"yyyy.MM.dd"));

				// Status mapping for withdrawals: "success" means the application was accepted,
				// "error" means it failed, "over" means the money has arrived, and anything else
				// means it is still processing.
				if ("success".equals(itemData.getStatus())) {
					status.setText("申请成功");
				} else if ("error".equals(itemData.getStatus())) {
					status.setText("提现失败");
				} else if ("over".equals(itemData.getStatus())) {
					status.setText("已到账");
				} else {
					status.setText("处理中");
				}

				// Only withdrawal rows show an icon, chosen from the bank name in accountObj.
				icon.setImageResource(bankUtils.getBankIcon(1, 3,
								itemData.getAccountObj()));
		}
	}
}

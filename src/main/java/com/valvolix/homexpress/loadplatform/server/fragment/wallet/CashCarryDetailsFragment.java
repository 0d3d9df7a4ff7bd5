/*
 * Shows one withdrawal record passed in through onEnter: amount, bank with last four card digits,
 * masked account name, reference code, creation time and a three-step progress display. init fills
 * the views from that record, so onEnter must have supplied it before the view is created. The
 * record's dispose value selects the step image and how many steps are highlighted, while
 * replaceTime and replaceAsterisk format the step times and the holder name.
 */
package com.valvolix.homexpress.loadplatform.server.fragment.wallet;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.WalletActivity;
import com.valvolix.homexpress.loadplatform.server.model.CashCarryDetailInfo;
import com.valvolix.homexpress.loadplatform.server.utils.BankUtils;
import com.valvolix.homexpress.loadplatform.server.utils.DateUtils;

import in.srain.cube.mints.base.TitleBaseFragment;

/**
 * 提现详情界面
 */
public class CashCarryDetailsFragment extends TitleBaseFragment{
	private WalletActivity mintsBase; //父容器对象

	private ImageView bankIcon;
	private TextView cashCarryMoney;
	private TextView serviceCharge;
	private TextView payer;
	private TextView bankInfo;
	private TextView number;
	private TextView foundTime;
	private ImageView stepImg;
	/**
	 * Parallel arrays: index i of the text and time views is found from index i of the two id
	 * arrays, one pair per progress step.
	 */
	private TextView[] stepTextS = new TextView[3];
	private TextView[] stepTimeS = new TextView[3];
	private int[] stepTextIdS = {R.id.stepText0_cashCarryDetails,
			R.id.stepText1_cashCarryDetails,
			R.id.stepText2_cashCarryDetails};
	private int[] stepTimeIdS = {R.id.stepTime0_cashCarryDetails,
			R.id.stepTime1_cashCarryDetails,
			R.id.stepTime2_cashCarryDetails};

	private BankUtils bankUtils; //银行工具类
	private CashCarryDetailInfo cashCarryDetailInfo; //上个界面传递过来的对象
	private DateUtils dateUtils; //时间工具类

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cashcarry_details, container, false);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mintsBase = (WalletActivity) activity;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setHeaderTitle("提现详情");
		init(view);
	}

	/**
	 * 初始化
	 * @param view
	 */
	private void init(View view){

		//实例化
		bankUtils = new BankUtils();
		dateUtils = DateUtils.getInstance();
		bankIcon = (ImageView) findView(view, R.id.bankIcon_cashCarryDetails);
		cashCarryMoney = (TextView) findView(view, R.id.cashCarryMoney_cashCarryDetails);
		serviceCharge = (TextView) findView(view, R.id.serviceCharge_cashCarryDetails);
		payer = (TextView) findView(view, R.id.payer_cashCarryDetails);
		bankInfo = (TextView) findView(view, R.id.bankInfo_cashCarryDetails);
		number = (TextView) findView(view, R.id.number_cashCarryDetails);
		foundTime = (TextView) findView(view, R.id.foundTime_cashCarryDetails);

		stepImg = (ImageView) findView(view, R.id.stepImg_cashCarryDetails);

		// The loop bound comes from stepTextIdS.length and indexes all four arrays, so they must
		// stay the same length.
		for (int i=0;i<stepTextIdS.length;i++){
			stepTextS[i] = (TextView) findView(view, stepTextIdS[i]);
			stepTimeS[i] = (TextView) findView(view, stepTimeIdS[i]);
		}


		//显示信息数据
		bankIcon.setImageResource(bankUtils.getBankIcon(1, 2, cashCarryDetailInfo.getBankName()));
		// The amount is shown with a leading minus.
		cashCarryMoney.setText("-"+cashCarryDetailInfo.getOutMoney());
		// Example: a bankId ending 7890 and a three-character name X.. give BankName(7890)
		// followed by three spaces and X**; bankId needs at least four characters and the name at
		// least one.
		bankInfo.setText(cashCarryDetailInfo.getBankName()+"("+
		cashCarryDetailInfo.getBankId().substring(cashCarryDetailInfo.getBankId().length()-4, cashCarryDetailInfo.getBankId().length())+")"+
		"   "+replaceAsterisk(cashCarryDetailInfo.getBankAccountName()));
		number.setText(cashCarryDetailInfo.getRefDocCode());
		// foundTime is a string parsed as a long and formatted by DateUtils; the same value fills
		// the first step's time.
		foundTime.setText(dateUtils.format(Long.valueOf(cashCarryDetailInfo.getFoundTime()), "yyyy.MM.dd HH:mm"));

		//显示状态数据
		switch (cashCarryDetailInfo.getDispose()) {
		case 1:
			stepImg.setImageResource(R.drawable.wallet_step_12x);
			stepTextS[0].setTextColor(Color.parseColor("#659422"));
			stepTimeS[0].setText(dateUtils.format(Long.valueOf(cashCarryDetailInfo.getFoundTime()), "yyyy.MM.dd HH:mm"));
			stepTextS[1].setTextColor(Color.parseColor("#7f7f7f"));
			stepTimeS[1].setVisibility(View.INVISIBLE);
			stepTextS[2].setTextColor(Color.parseColor("#7f7f7f"));
			stepTimeS[2].setVisibility(View.INVISIBLE);
			break;
		case 2:
			stepImg.setImageResource(R.drawable.wallet_step_22x);
			stepTextS[0].setTextColor(Color.parseColor("#659422"));
			stepTimeS[0].setText(dateUtils.format(Long.valueOf(cashCarryDetailInfo.getFoundTime()), "yyyy.MM.dd HH:mm"));
			stepTextS[1].setTextColor(Color.parseColor("#659422"));
			// The second step's time comes from completeDate, the third's from requestDate.
			stepTimeS[1].setText(replaceTime(cashCarryDetailInfo.getCompleteDate()));
			stepTextS[2].setTextColor(Color.parseColor("#7f7f7f"));
			stepTimeS[2].setVisibility(View.INVISIBLE);
			break;
		case 3:
			stepImg.setImageResource(R.drawable.wallet_step_32x);
			stepTextS[0].setTextColor(Color.parseColor("#659422"));
			stepTimeS[0].setText(dateUtils.format(Long.valueOf(cashCarryDetailInfo.getFoundTime()), "yyyy.MM.dd HH:mm"));
			stepTextS[1].setTextColor(Color.parseColor("#659422"));
			stepTimeS[1].setText(replaceTime(cashCarryDetailInfo.getCompleteDate()));
			stepTextS[2].setTextColor(Color.parseColor("#659422"));
			stepTimeS[2].setText(replaceTime(cashCarryDetailInfo.getRequestDate()));
			break;

		default:
			break;
		}
	}

	/**
	 * 替换时间
	 */
	private String replaceTime(String time){
		String newTime ;
		// Null yields an empty string, so a missing step time shows blank.
		if (time==null) {
			newTime = "";
		}else {
			// Dashes become dots and the last three characters are dropped; input shaped like
			// yyyy-MM-dd HH:mm:ss becomes yyyy.MM.dd HH:mm, the format used for foundTime.
			newTime = time.replace("-", ".");
			newTime = newTime.substring(0, newTime.length()-3);
		}
		return newTime;
	}

	/**
	 * 替换星号
	 * @param name 名字
	 * @return 除首字外替换为星号后的名字
	 */
	private String replaceAsterisk(String name){
		String asterisk = "";
		// Appends length minus one asterisks, so a four-character name keeps its first character
		// followed by three asterisks.
		for (int i = 0; i < name.length()-1; i++) {
			asterisk+="*";
		}
		return name.substring(0, 1)+asterisk;
	}

	@Override
	public void onEnter(Object data) {
		super.onEnter(data);
		// Stores the record that init reads; the cast requires a CashCarryDetailInfo.
		cashCarryDetailInfo = (CashCarryDetailInfo) data;
		Log.d("传递过来的数据", cashCarryDetailInfo+"");
	}

}

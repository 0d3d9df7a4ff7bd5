/*
 * Binds a PushMessage into a message list row showing its title, content, send time and a state
 * marker. Whether the selection checkmark appears depends on the static
 * MessagePushFragment.isDeleting flag, which is read on each bind. A change to that flag therefore
 * shows only after the rows are bound again. Messages with "提现" in the title hide the details
 * section and the divider.
 */
package com.valvolix.homexpress.loadplatform.server.holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvolix.homexpress.loadplatform.server.R;
import com.valvolix.homexpress.loadplatform.server.fragment.message.MessagePushFragment;
import com.valvolix.homexpress.loadplatform.server.model.PushMessage;
import com.valvolix.homexpress.loadplatform.server.utils.DateUtils;

import in.srain.cube.views.list.ViewHolderBase;

public class MessagePushHolder extends ViewHolderBase<PushMessage> {
	private Context context;
	/**
	 * The shared DateUtils instance is taken once per holder.
	 */
	private DateUtils dateUtils = DateUtils.getInstance();
	private TextView title,content,state,sendtime,line;
	private LinearLayout detailsLL;
	private ImageView checkedImg;//选中图标

	@Override
	public View createView(LayoutInflater layoutInflater) {
		context = layoutInflater.getContext();
		View view = layoutInflater
				.inflate(R.layout.message_push_holder, null);
		title = (TextView) view.findViewById(R.id.title_messagePushHolder);
		content = (TextView) view.findViewById(R.id.content_messagePushHolder);
		state = (TextView) view.findViewById(R.id.state_messagePushHolder);
		sendtime = (TextView) view.findViewById(R.id.foundtime_messagePushHolder);
		line = (TextView) view.findViewById(R.id.line_messagePushHolder);
		detailsLL=(LinearLayout) view.findViewById(R.id.detailsLL_messagePushHolder);
		checkedImg = (ImageView) view.findViewById(R.id.checkedImg_messagePushHolder);

		return view;
	}

	@Override
	public void showData(int position, PushMessage itemData) {
		title.setText(itemData.getTitle());
		content.setText(itemData.getContent());
		// The state marker appears only for state 1 and is removed from the layout for any other
		// value.
		if(1==itemData.getState()){
			state.setVisibility(View.VISIBLE);
		}else{
			state.setVisibility(View.GONE);
		}
		// Send time is shown with seconds, unlike the date-only format of the order rows.
		sendtime.setText(dateUtils.format(itemData.getSendtime(), "yyyy.MM.dd HH:mm:ss"));
		// When the title is null this block is skipped, so the divider and details keep whatever
		// visibility the row had from its previous bind.
		if(itemData.getTitle()!=null){
			if(itemData.getTitle().contains("提现")){
				line.setVisibility(View.INVISIBLE);
				detailsLL.setVisibility(View.GONE);
			}else {
				line.setVisibility(View.VISIBLE);
				detailsLL.setVisibility(View.VISIBLE);
			}
		}
		
		// In delete mode every row shows a checkmark that reflects the item's own checked flag.
		// Outside that mode the checkmark is removed from the layout.
		if (MessagePushFragment.isDeleting) {
			checkedImg.setVisibility(View.VISIBLE);
			if (itemData.isChecked()) {
				checkedImg.setImageResource(R.drawable.message_checked);
			} else {
				checkedImg.setImageResource(R.drawable.message_unchecked);
			}
		} else {
			checkedImg.setVisibility(View.GONE);
		}
	}
}

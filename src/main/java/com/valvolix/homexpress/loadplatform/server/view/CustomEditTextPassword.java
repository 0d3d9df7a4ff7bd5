/*
 * Builds an input row by inflating custom_edit_password into this LinearLayout: a left icon and
 * label, an EditText, and a right icon that clears the field. The icons and the label come from
 * the CustomEditText attributes. The row's own text watcher shows the right icon only while the
 * field holds text. getText, setText and the IME methods pass straight through to the inner
 * EditText.
 */
package com.valvolix.homexpress.loadplatform.server.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvolix.homexpress.loadplatform.server.R;

public class CustomEditTextPassword extends LinearLayout implements TextWatcher,
		View.OnClickListener {
	private ImageView img_leftDrawable, img_rightDrawable;
	private TextView tv_leftText;
	private EditText et_content;

	@SuppressLint("NewApi")
	public CustomEditTextPassword(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public CustomEditTextPassword(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public CustomEditTextPassword(Context context) {
		super(context);
		init(context, null);
	}

	/**
	 * The action id is also set as the IME options, so the keyboard uses that action together with
	 * the label.
	 */
	public void setImeActionLabel(CharSequence label, int actionId) {
		et_content.setImeOptions(actionId);
		et_content.setImeActionLabel(label, actionId);
	}

	public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
		et_content.setOnEditorActionListener(listener);
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.custom_edit_password, this);
		img_leftDrawable = (ImageView) findViewById(R.id.left_drawable);
		img_rightDrawable = (ImageView) findViewById(R.id.right_drawable);
		// All forwarding methods use these views, so init must finish before any of them is
		// called.
		img_rightDrawable.setOnClickListener(this);
		tv_leftText = (TextView) findViewById(R.id.left_text);
		et_content = (EditText) findViewById(R.id.et_content);
		et_content.addTextChangedListener(this);

		// 解析
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CustomEditText);
		// Without attributes the defaults below are used.
		img_leftDrawable.setImageResource(a.getResourceId(R.styleable.CustomEditText_left_drawable,
				R.drawable.account_person));
		// getResourceId yields a string resource id here, which setText(int) resolves; the default
		// label is R.string.account.
		tv_leftText.setText(a.getResourceId(R.styleable.CustomEditText_left_text, R.string.account));
		img_rightDrawable.setImageResource(a.getResourceId(R.styleable.CustomEditText_right_drawable,
				R.drawable.et_delete));
		a.recycle();
	}

	public void setRightDrawable(int resource) {
		img_rightDrawable.setImageResource(resource);
	}

	public Editable getText() {
		return et_content.getText();
	}

	public void setText(String val) {
		et_content.setText(val);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_drawable:
			// Clearing the field fires onTextChanged with empty text, which hides this icon again.
			et_content.setText("");
			break;

		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (TextUtils.isEmpty(s)) {
			// INVISIBLE keeps the icon's space, so the field does not shift when it reappears;
			// before the first edit, visibility comes from the layout.
			img_rightDrawable.setVisibility(View.INVISIBLE);
		} else {
			img_rightDrawable.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}

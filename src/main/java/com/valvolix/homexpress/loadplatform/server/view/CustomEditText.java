/*
 * Inflates a row layout into this LinearLayout and fills its left icon, left label and right icon
 * from layout attributes, with account resources as defaults. Callers reach the inner edit field
 * through getContentView, getText and setText, and attach behaviour to the right icon through
 * getRightDrawable.
 */
package com.valvolix.homexpress.loadplatform.server.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvolix.homexpress.loadplatform.server.R;

/**
 * Layout combining a left icon, a left label, an edit field and a right icon, as
 * CustomEditTextPassword does for passwords.
 */
public class CustomEditText extends LinearLayout {
	private ImageView img_leftDrawable, img_rightDrawable;
	private TextView tv_leftText;
	private EditText et_content;

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attaching the inflated views to this layout is what lets the findViewById calls below
		// find them.
		LayoutInflater.from(context).inflate(R.layout.custom_edit_text, this);
		img_leftDrawable = (ImageView) findViewById(R.id.left_drawable);
		img_rightDrawable = (ImageView) findViewById(R.id.right_drawable);
		tv_leftText = (TextView) findViewById(R.id.left_text);
		et_content = (EditText) findViewById(R.id.et_content);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomEditText);
		img_leftDrawable.setImageResource(a.getResourceId(R.styleable.CustomEditText_left_drawable,
				R.drawable.account_person));
		// The label is read as a resource id, so a literal string in the attribute is not picked
		// up and the default label shows instead.
		tv_leftText.setText(a.getResourceId(R.styleable.CustomEditText_left_text, R.string.account));
		img_rightDrawable.setImageResource(a.getResourceId(R.styleable.CustomEditText_right_drawable,
				R.drawable.et_delete));
		a.recycle();
	}

	public ImageView getRightDrawable() {
		return img_rightDrawable;
	}

	public EditText getContentView() {
		return et_content;
	}

	public Editable getText() {
		return et_content.getText();
	}

	public void setText(String val) {
		et_content.setText(val);
	}
}

/*
 * Keeps an EditText's content split into groups by inserting the slipt string after every limit
 * characters, with the first group made shorter by first_limit. Each user edit reaches
 * afterTextChanged, which strips the old separators, pads the front with first_limit zeros so the
 * first group comes out short, rebuilds the grouping, writes it back with setText and restores the
 * cursor. ignoreChange marks that write, so the callback it triggers only records the length. The
 * cursor positions recorded in slipts let onSelectionChanged keep the cursor off the separators.
 */
package com.valvolix.homexpress.loadplatform.server.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.valvolix.homexpress.loadplatform.server.R;

import java.util.ArrayList;
import java.util.List;

public class AutoSlipEditText extends EditText implements TextWatcher{
	private int limit=0;	//每limit个字添加一个分隔符
	private int first_limit=0;	//第一组比limit少的字符数
	private String slipt="";	//指定分隔符
	private int lastlen=0;	//上次输入内容去掉分隔符后的长度
	private String lastString="";
	private List<Integer> slipts;	//记录分隔符的位置
	private int myend=0;
	private StringBuilder sb=null;
	private boolean ignoreChange=false;

	public AutoSlipEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public AutoSlipEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public AutoSlipEditText(Context context) {
		super(context);
		init(context, null);
	}
	
	private void init(Context context,AttributeSet attrs){
		if(attrs!=null){
	        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoSlipEditText);
	        limit = a.getInt(R.styleable.AutoSlipEditText_limit, 0);
	        slipt = a.getString(R.styleable.AutoSlipEditText_slipt);
	        if(slipt==null) slipt="";	//未指定分隔符
	        first_limit = a.getInt(R.styleable.AutoSlipEditText_first_limit, 0);
	        a.recycle();
	    }
		
		// A view built in code has no attributes, so limit and first_limit stay 0 and it returns
		// here with no listener and slipts left null.
		if(limit==0||("".equals(slipt))) if(first_limit==0) return;	//如果limit为0或slipt为空且first_limit为0时，不做监听
		
		slipts= new ArrayList<Integer>();
		addTextChangedListener(this);
	}
	
	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		super.onSelectionChanged(selStart, selEnd);
		boolean select1=selStart==selEnd;
		if(slipts==null||slipts.isEmpty()) return;
		// A collapsed cursor at a recorded position, just after a separator character, is pushed
		// one place right, and a range with an end on such a position is widened past it.
		if(select1&&slipts.contains(selStart)){
			int loc=selStart>getText().length()?getText().length():selStart+1;
			setSelection(loc, loc);
		}else{
			if(slipts.contains(selStart)) setSelection(selStart-1, selEnd);
			if(slipts.contains(selEnd)) setSelection(selStart, selEnd+1);
		}
	}

	public String getNativeText() {
		return getText().toString().replaceAll(slipt, "");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable s) {
		if(ignoreChange){
			lastlen=getText().toString().replaceAll(slipt, "").length();
			ignoreChange=false;
			return;
		}
		
		myend=getSelectionEnd();
		
		String text=getText().toString();
		for(int i=0;i<first_limit;i++) text="0"+text;
		sb=new StringBuilder();
		text=text.replaceAll(slipt, "");
		sb.append(text);
		int len=text.length();
		
		// After a self-made change lastlen holds the unpadded length, so comparing with
		// lastlen+first_limit tells whether the user added characters.
		boolean newInput=len>=lastlen+first_limit;	//新输入
		lastString=getText().toString();
		lastlen=len;
		
		if(!newInput&&len==limit){	//删除后长度等于limit时
			ignoreChange=true;
			myend=limit-first_limit;
		}else{
			slipts.clear();
			int i=0,offset=0;
			while(i<len-1){
				int index=i+offset;
				// Example: limit 4, first_limit 1, separator " ", typed "12345": the padded
				// "012345" becomes "0123 45", 5-1=4 is recorded, and "123 45" is shown. The loop
				// stops before the last character, so no separator trails.
				if(limit!=0&&((i+1)%limit==0)){	//到limit个字时加分隔符
					sb.insert(index+1, slipt);
					offset+=slipt.length();
					for(int j=index+2;j<index+2+slipt.length();j++) slipts.add(j-first_limit);
					ignoreChange=true;
				}
				i++;
			}
		}
		
		// Text is rewritten only when a separator was inserted or when a deletion left exactly
		// limit characters.
		if(ignoreChange){
			setText(sb.toString().substring(first_limit, sb.length()));
			if(newInput){
				if(myend==0) return;
				if(sb.length()>myend && ((sb.substring(myend-1,myend+slipt.length()-1).equals(slipt)))){
					setSelection(myend+slipt.length());
				}else{
					setSelection(myend);
				}
			}else{
				// On deletion, if the characters just before the cursor are a separator, the
				// cursor is moved in front of it.
				if(myend>0 && lastString.substring(myend-slipt.length(), myend).equals(slipt)){
					setSelection(myend-slipt.length());
				}else{
					setSelection(myend);
				}
			}
		}
	}
}

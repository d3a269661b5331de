/*
 * An EditText subclass that adds no behaviour; its constructor only passes the layout attributes
 * on.
 */
package com.obtatix.flashtag.viewwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 自定义输入框
 */
public class DefineEditText extends EditText {

	public DefineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

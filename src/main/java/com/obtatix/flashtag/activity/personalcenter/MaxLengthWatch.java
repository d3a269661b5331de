/*
 * TextWatcher that, after each edit, replaces a number larger than max with max cut to an int;
 * empty or non-numeric text is left alone.
 */
package com.obtatix.flashtag.activity.personalcenter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 限制输入框中的数值不超过最大值，超过时改为最大值
 */
public class MaxLengthWatch implements TextWatcher {
	private final float max;
	private final EditText editText;

	public MaxLengthWatch(float max, EditText editText) {
		this.max = max;
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		try {
			if (Float.parseFloat(s.toString()) > max) {
				// With max 100, typing "150" becomes "100"; setText fires this watcher again, but
				// 100 is not above max, so it stops there.
				String text = String.valueOf((int) max);
				editText.setText(text);
				editText.setSelection(text.length());
			}
		} catch (NumberFormatException e) {
			// 空或非数字不限制
		}
	}
}

/*
 * TextWatcher that trims text from its end, one char at a time, until PersonalDataActivity.length
 * reports no more than maxLen, then puts the result back with the cursor at the end.
 */
package com.obtatix.flashtag.activity.personalcenter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 限制输入框的长度（汉字算两个字符），超出的部分被删除
 */
public class MaxLengthWatcher implements TextWatcher {
	private final int maxLen;
	private final EditText editText;

	public MaxLengthWatcher(int maxLen, EditText editText) {
		this.maxLen = maxLen;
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
		String text = s.toString();
		if (PersonalDataActivity.length(text) > maxLen) {
			while (PersonalDataActivity.length(text) > maxLen) {
				text = text.substring(0, text.length() - 1);
			}
			// Setting the text calls this watcher again, but the trimmed text is within the limit,
			// so nothing more changes.
			editText.setText(text);
			editText.setSelection(text.length());
		}
	}
}

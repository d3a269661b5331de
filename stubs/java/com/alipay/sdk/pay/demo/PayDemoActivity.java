// Stand-in for the Alipay payment SDK (a billing service that can't be had here). It always answers unpaid:
// pay() only tells the user that the payment did not go through; nothing is ever paid.
package com.alipay.sdk.pay.demo;

import android.app.Activity;
import android.widget.Toast;

public class PayDemoActivity {
	private final Activity activity;
	private String tradeNumber;
	private String who;

	public PayDemoActivity(Activity activity) {
		this.activity = activity;
	}

	public void setTradeNubmer(String tradeNumber) {
		this.tradeNumber = tradeNumber;
	}

	public void setWho(String who) {
		this.who = who;
	}

	public void pay(String price, String tradeId) {
		Toast.makeText(activity, "支付未完成：支付宝不可用 (" + who + " " + tradeNumber + ")", Toast.LENGTH_SHORT).show();
	}
}

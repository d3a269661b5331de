/*
 * Shows an order list with two text tabs above a ListView. Rows come from getData, which appends
 * 60 identical maps to datalist. A SimpleAdapter binds each map key to the view with the matching
 * id in item_order. Tapping either tab swaps the tab colours, replaces datalist with a new list
 * and builds a new adapter over freshly generated rows, so both tabs show the same content.
 */
package com.obtatix.flashtag.activity.personalcenter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obtatix.flashtag.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SellerOrderActivity extends Activity implements OnClickListener {
	
	private TextView tvs1;
	private TextView tvs2;
	private ListView listview;
	/**
	 * Shared buffer that getData appends to and returns; it must be replaced by a new empty list
	 * before each getData call, or rows would pile up.
	 */
	private List<Map<String, Object>> datalist;
	private SimpleAdapter simpleAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sellerorder);
		
		ImageView imageView = (ImageView) findViewById(R.id.imageView1);
		imageView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
			tvs1 = (TextView) findViewById(R.id.textView2);
			tvs2 = (TextView) findViewById(R.id.textView3);
			listview = (ListView) findViewById(R.id.listView1);

			tvs1.setOnClickListener(this);
			tvs2.setOnClickListener(this);

			datalist = new ArrayList<Map<String, Object>>();

			// Only the first tab is coloured here; the second keeps its layout colour until a tab
			// is tapped.
			tvs1.setTextColor(Color.BLUE);

			// The key array and the id array are paired by index, so key "textView7" fills
			// R.id.textView7. Both arrays must keep the same order and length, which is nine
			// entries each.
			simpleAdapter = new SimpleAdapter(this, getData(),
					R.layout.item_order, new String[] { "imageView1",
							"textView1", "imageView2", "textView2",
							"textView3", "textView4", "textView7",
							"textView5", "textView6", }, new int[] {
							R.id.imageView1, R.id.textView1, R.id.imageView2,
							R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView7,
							R.id.textView5, R.id.textView6 });
			listview.setAdapter(simpleAdapter);
		}

	private List<Map<String, Object>> getData() {
		// Each call adds 60 rows; with datalist freshly reset the list holds exactly 60, but two
		// calls without a reset would give 120.
		for (int i = 0; i < 60; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			// The image entries are drawable resource ids, which SimpleAdapter applies to the
			// matching ImageView as a resource.
			map.put("imageView1", R.drawable.ic_launcher);
			map.put("textView1", "hjj");
			map.put("imageView2", R.drawable.ic_launcher);
			map.put("textView2",
					"承诺的时间内曾经的你承诺敦促能否成奴才怒见到你陈牛按侧边草丛成暖场渐叟才能");
			map.put("textView3", "199");
			map.put("textView4", "*1");
			map.put("textView7", "199");
			map.put("textView5", "199");
			map.put("textView6", "实付：");
			datalist.add(map);
		}
		return datalist;
	}

	@Override
	public void onClick(View arg0) {
		// Views are compared by reference with the stored TextViews, not by id; the two checks are
		// separate ifs, but a view can match at most one.
		if (arg0 == tvs1) {

			tvs1.setTextColor(Color.BLUE);
			tvs2.setTextColor(Color.BLACK);
			// Reset before getData so the new adapter gets 60 rows rather than the old rows plus
			// 60 more.
			datalist = new ArrayList<Map<String, Object>>();

			simpleAdapter = new SimpleAdapter(this, getData(),
					R.layout.item_order, new String[] { "imageView1",
							"textView1", "imageView2", "textView2",
							"textView3", "textView4", "textView7",
							"textView5", "textView6", }, new int[] {
							R.id.imageView1, R.id.textView1, R.id.imageView2,
							R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView7,
							R.id.textView5, R.id.textView6 });
			listview.setAdapter(simpleAdapter);
		}
		if (arg0 == tvs2) {

			tvs2.setTextColor(Color.BLUE);
			tvs1.setTextColor(Color.BLACK);
			datalist = new ArrayList<Map<String, Object>>();

			simpleAdapter = new SimpleAdapter(this, getData(),
					R.layout.item_order, new String[] { "imageView1",
							"textView1", "imageView2", "textView2",
							"textView3", "textView4", "textView7",
							"textView5", "textView6", }, new int[] {
							R.id.imageView1, R.id.textView1, R.id.imageView2,
							R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView7,
							R.id.textView5, R.id.textView6 });
			listview.setAdapter(simpleAdapter);
		}
	}
}

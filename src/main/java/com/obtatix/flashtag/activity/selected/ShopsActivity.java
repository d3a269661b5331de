/*
 * Displays a shop detail screen built only from intent extras: a title, a description and an image
 * loaded from a URL through BitmapUtils, with no request of its own. ViewUtils.inject binds the
 * annotated view fields, which init then fills.
 */
package com.obtatix.flashtag.activity.selected;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ShopsActivity extends Activity
{	
	@ViewInject(R.id.activity_selected_shops_img)
	private ImageView			img;
	@ViewInject(R.id.activity_selected_shops_title)
	private TextView 			title;
	@ViewInject(R.id.activity_selected_shops_counterbranddesc)
	private TextView 			counterbranddesc;
	
	@ViewInject(R.id.activity_selected_shops_return)
	private ImageView           fanhui;
	BitmapUtils					bitmapUtils;
	private String 				itemTitle;
	private String 				itemDesc;
	private String 				shopsUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selected_shops);
		// Injection has to run after setContentView and before init, because init writes into the
		// annotated views.
		ViewUtils.inject(this);
		bitmapUtils = new BitmapUtils(this);
		init();
		
	}
	private void init(){
		
		// getExtras() returns null without extras; missing string keys give null text and a null
		// image URL.
		Bundle bundle = this.getIntent().getExtras(); 	
		itemTitle=bundle.getString("itemTitle");
		itemDesc=bundle.getString("itemDesc");
		shopsUrl=bundle.getString("shopsUrl");
		
		title.setText(itemTitle);
		counterbranddesc.setText(itemDesc);
        bitmapUtils.display(img,shopsUrl);
        
        fanhui.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}
}

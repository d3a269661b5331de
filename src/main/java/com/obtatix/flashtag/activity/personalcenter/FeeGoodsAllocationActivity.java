/*
 * Hosts three tab fragments in one container and switches between them. It hides every fragment
 * already created, then shows the chosen one, or adds it if it does not exist yet. The total
 * count, empty count and place id come from the launching intent. Each fragment receives them as
 * arguments when it is first created. Label colour marks the current tab: blue for the selected
 * one, black for the rest.
 */
package com.obtatix.flashtag.activity.personalcenter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.fragment.personalcenter.AllGoodsAllocationTabFragment;
import com.obtatix.flashtag.fragment.personalcenter.ExpireGoodsAllocationTabFragment;
import com.obtatix.flashtag.fragment.personalcenter.IdleTabGoodsAllocationTabFragment;

/*收费货位*/
public class FeeGoodsAllocationActivity extends FragmentActivity implements
		OnClickListener {

	/**
	 * A field is null until its tab is first chosen, unless onCreate recovered it from the
	 * fragment manager by tag. Null means the fragment must be added, and non-null means it only
	 * needs to be shown.
	 */
	private Fragment allTab1;
	private Fragment idleTab;
	private Fragment expireTab;
	private TextView Tab1;
	private TextView Tab2;
	private TextView Tab3;
	int totalCount;
	/**
	 * Being static, the value from the most recent onCreate is visible to other classes, and every
	 * new instance overwrites it.
	 */
	public static int emptyCount;
	int placeId;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_fee_goodsallocation);
		// getExtras returns null when the intent has no extras, and the getInt calls would then
		// throw. A missing key alone yields 0.
		Bundle bundle = getIntent().getExtras();
		totalCount = bundle.getInt("totalCount");
		emptyCount = bundle.getInt("emptyCount");
		placeId = bundle.getInt("placeId");

		ImageView imageView = (ImageView)findViewById(R.id.imageView1);
		imageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Tab1 = (TextView) findViewById(R.id.textView2);
		Tab2 = (TextView) findViewById(R.id.textView3);
		Tab3 = (TextView) findViewById(R.id.textView4);
		Tab1.setOnClickListener(this);
		Tab2.setOnClickListener(this);
		Tab3.setOnClickListener(this);
		Tab1.setTextColor(Color.BLUE);
		Tab2.setTextColor(Color.BLACK);
		Tab3.setTextColor(Color.BLACK);
		FragmentManager fm = getSupportFragmentManager();
		// Looking fragments up by tag reuses the ones the manager still holds after the activity
		// is recreated. setSelect then shows them instead of adding duplicates.
		allTab1 = fm.findFragmentByTag("allTab1");
		idleTab = fm.findFragmentByTag("idleTab");
		expireTab = fm.findFragmentByTag("expireTab");
		// Starts on the first tab, matching the blue colour set on Tab1 above.
		setSelect(0);
	}

	@Override
	public void onClick(View v) {
		// View ids map to tabs as follows: textView2 to 0, textView3 to 1, textView4 to 2. Any
		// other id does nothing.
		switch (v.getId()) {
		case R.id.textView3:
			Tab1.setTextColor(Color.BLACK);
			Tab2.setTextColor(Color.BLUE);
			Tab3.setTextColor(Color.BLACK);
			setSelect(1);
			break;
		case R.id.textView4:
			Tab1.setTextColor(Color.BLACK);
			Tab2.setTextColor(Color.BLACK);
			Tab3.setTextColor(Color.BLUE);
			setSelect(2);
			break;
		case R.id.textView2:
			Tab1.setTextColor(Color.BLUE);
			Tab2.setTextColor(Color.BLACK);
			Tab3.setTextColor(Color.BLACK);
			setSelect(0);
			break;
		}

	}

	private void setSelect(int i) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Hiding every created fragment first leaves only the chosen one visible after commit.
		hideFragment(transaction);
		switch (i) {
		case 0:
			if (allTab1 == null) {
				allTab1 = new AllGoodsAllocationTabFragment();

				// Arguments are captured only once, at creation, so later changes to emptyCount do
				// not reach a fragment that is already added.
				Bundle bundle = new Bundle();
				bundle.putInt("totalCount", totalCount);
				bundle.putInt("emptyCount", emptyCount);
				bundle.putInt("placeId", placeId);
				allTab1.setArguments(bundle);
				// This tag is the one onCreate looks up to recover the fragment.
				transaction.add(R.id.linearLayout5, allTab1, "allTab1");
			} else {

				transaction.show(allTab1);
			}
			break;
		case 1:
			if (idleTab == null) {
				idleTab = new IdleTabGoodsAllocationTabFragment();

				Bundle bundle = new Bundle();
				bundle.putInt("totalCount", totalCount);
				bundle.putInt("emptyCount", emptyCount);
				bundle.putInt("placeId", placeId);
				idleTab.setArguments(bundle);
				transaction.add(R.id.linearLayout5, idleTab, "idleTab");
			} else {

				transaction.show(idleTab);
			}
			break;
		case 2:
			if (expireTab == null) {
				expireTab = new ExpireGoodsAllocationTabFragment();

				Bundle bundle = new Bundle();
				bundle.putInt("totalCount", totalCount);
				bundle.putInt("emptyCount", emptyCount);
				bundle.putInt("placeId", placeId);
				expireTab.setArguments(bundle);
				transaction.add(R.id.linearLayout5, expireTab, "expireTab");
			} else {

				transaction.show(expireTab);
			}
			break;
		}
		// commit schedules the transaction rather than running it immediately.
		transaction.commit();
	}

	private void hideFragment(FragmentTransaction transaction) {
		if (allTab1 != null) {
			transaction.hide(allTab1);
		}
		if (idleTab != null) {
			transaction.hide(idleTab);
		}
		if (expireTab != null) {
			transaction.hide(expireTab);
		}

	}

}

/*
 * Exercises the search tab. Preset tags open a TagActivity, and typed text fills the result
 * pager's tabs with notes, daigou notes and users. A destroyed main screen must take its text
 * listener off SearchFragment's static list, and a logged-in user's address leads to sellers by
 * city and by country. setUp resets the harness, opens the search tab of a guest MainActivity and
 * waits for the search box, so every test starts there; count reads a result tab's row count and
 * gives -1 while the tab isn't ready, which keeps waitFor polling.
 */
package com.obtatix.flashtag;

import static com.obtatix.flashtag.AppHarness.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.EditText;

import com.obtatix.flashtag.activity.MainActivity;
import com.obtatix.flashtag.activity.search.CountySellersActivity;
import com.obtatix.flashtag.activity.search.TagActivity;
import com.obtatix.flashtag.fragment.SearchFragment;
import com.obtatix.flashtag.utils.LoginUtil;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The search tab: tags, notes, daigou notes and users. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	/**
	 * The location test replaces this guest screen with a logged-in one.
	 */
	private Activity main;

	@Before
	public void setUp() throws Exception {
		AppHarness.reset();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, "搜索");
		AppHarness.waitFor(() -> main.findViewById(R.id.search_btn));
	}

	@Test
	public void systemTagsOpenTheirTagPage() throws Exception {
		android.widget.ListView list = (android.widget.ListView) main.findViewById(R.id.listview);
		// the header, then the preset tags in their order: 美妆 服饰 包袋 鞋靴 母婴 …
		AppHarness.waitFor(() -> list.getAdapter().getCount() > 5);
		int position = 5;
		// Scrolling to position 5 makes the list build that row, so its text can be found and
		// clicked.
		list.setSelection(position);
		AppHarness.waitFor(() -> AppHarness.find(list, "母婴"));
		click(main, "母婴");
		Activity tag = AppHarness.next(main);
		assertTrue(tag instanceof TagActivity);
		assertEquals("母婴", ((android.widget.TextView) tag.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void searchFindsNotesDaigouNotesAndUsers() throws Exception {
		Map<String, Object> seller = AppHarness.seedSeller(AppHarness.newPhone(), "大阪代购小王");
		AppHarness.postNote(seller, "大阪的面膜", "美妆");
		AppHarness.postNote(seller, "大阪的限定面膜", "美妆", "free", AppHarness.freeShelf(seller));
		EditText box = (EditText) main.findViewById(R.id.search_btn);
		// Clicking the box first brings up the result pager, and the empty first tab shows it is
		// in place before any text is set.
		box.performClick();
		AppHarness.waitFor(() -> count(main, 0) == 0);
		// Both notes contain the term, so the first tab lists 2. Only the note posted with "free"
		// and a free shelf appears in the second tab, and the third tab lists the seller by name.
		box.setText("大阪");
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		AppHarness.waitFor(() -> count(main, 0) == 2);
		pager.setCurrentItem(1);
		AppHarness.waitFor(() -> count(main, 1) == 1);
		pager.setCurrentItem(2);
		AppHarness.waitFor(() -> AppHarness.find(main.getWindow().getDecorView(), "大阪代购小王"));
	}

	@Test
	public void aClosedMainScreenLeavesNoSearchTabListeningForText() throws Exception {
		// The list is static and so outlives any MainActivity; the size taken here is the baseline
		// that the destroyed screen must return it to.
		int before = SearchFragment.mySearchTextChangeListenerList.size();
		ActivityController<MainActivity> other = Robolectric.buildActivity(MainActivity.class).setup();
		click(other.get(), "搜索");
		// waitFor hands back the box once it exists, so the click reaches the view built by this
		// second screen.
		AppHarness.waitFor(() -> other.get().<android.view.View>findViewById(R.id.search_btn)).performClick();
		AppHarness.waitFor(() -> SearchFragment.mySearchTextChangeListenerList.size() > before);
		other.destroy();
		assertEquals(before, SearchFragment.mySearchTextChangeListenerList.size());
	}

	/** The number of rows in the grid or list of the search result tab. */
	private static int count(Activity main, int tab) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		android.support.v4.app.Fragment f = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter())
				.getItem(tab);
		// Returning -1 rather than 0 keeps a tab whose view or adapter isn't built yet from
		// passing a wait for an empty result.
		if (f.getView() == null) {
			return -1;
		}
		// Tab 2 shows users in a list, while the two note tabs use content_view.
		AdapterView<?> list = (AdapterView<?>) f.getView().findViewById(tab == 2 ? R.id.listview : R.id.content_view);
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	/** A seller living in this place. */
	@SuppressWarnings("unchecked")
	private static void seller(String name, String coordinate, String country, String city) throws Exception {
		Map<String, Object> u = (Map<String, Object>) AppHarness.seedSeller(AppHarness.newPhone(), name).get("result");
		// Writes the seller's local address through the backend and uses the city as the province
		// too.
		AppHarness.post("modifyInfo", "userId", String.valueOf(u.get("userId")), "token", (String) u.get("token"), "type",
				"localAddress", "coordinate", coordinate, "country", country, "province", city, "city", city);
	}

	@Test
	public void findSellersInMyCityByCountryAndFromTheCountryList() throws Exception {
		seller("东京买手", "139.69,35.68", "日本", "东京");
		seller("杭州买手", "120.15,30.28", "中国", "杭州市");
		String viewer = AppHarness.newPhone();
		Map<?, ?> v = (Map<?, ?>) AppHarness.seedUser(viewer, "abc123", "1234").get("result");
		// The viewer gets the same city as the 杭州市 seller, with a nearby coordinate.
		AppHarness.post("modifyInfo", "userId", String.valueOf(v.get("userId")), "token", (String) v.get("token"), "type",
				"localAddress", "coordinate", "120.16,30.27", "country", "中国", "province", "浙江省", "city", "杭州市");
		main = AppHarness.logIn(viewer, "abc123");
		// The screen reads the city from LoginUtil.user, so the test waits until the login has
		// loaded the address.
		AppHarness.waitFor(() -> LoginUtil.user.getLocalAddress() != null
				&& "杭州市".equals(LoginUtil.user.getLocalAddress().getCity()));
		click(main, "搜索");
		AppHarness.waitFor(() -> main.findViewById(R.id.fragment_search_btn_location));
		click(main.getWindow().getDecorView(), R.id.fragment_search_btn_location);
		Activity sellers = AppHarness.next(main);
		AppHarness.waitFor(() -> AppHarness.find(sellers.getWindow().getDecorView(), "杭州买手"));
		ViewPager pager = (ViewPager) sellers.findViewById(R.id.pager);
		// The test waits until the seller screen's pager has six pages. Page 2 is expected to list
		// the other-country seller, and page 5 holds the country list.
		AppHarness.waitFor(() -> pager.getAdapter().getCount() == 6);
		pager.setCurrentItem(2);
		AppHarness.waitFor(() -> AppHarness.find(sellers.getWindow().getDecorView(), "东京买手"));
		pager.setCurrentItem(5);
		android.widget.ListView countries = (android.widget.ListView) sellers.findViewById(R.id.city_list);
		// The lambda gives the index of the row whose Chinese name is 日本, and null until the
		// adapter holds that row, so waitFor keeps trying until it has a number.
		int japan = AppHarness.waitFor(() -> {
			for (int i = 0; countries.getAdapter() != null && i < countries.getAdapter().getCount(); i++) {
				if ("日本".equals(((com.obtatix.flashtag.model.CountryBean) countries.getAdapter().getItem(i)).getChineseName())) {
					return i;
				}
			}
			return null;
		});
		// No row view is passed; the position alone picks the country.
		countries.performItemClick(null, japan, japan);
		Activity country = AppHarness.next(sellers);
		assertTrue(country instanceof CountySellersActivity);
		AppHarness.waitFor(() -> AppHarness.find(country.getWindow().getDecorView(), "东京买手"));
	}
}

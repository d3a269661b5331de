/*
 * Tests the selected tab: a special's notes, its recommended users, following one of them, and a
 * shop page. selectedTab clicks the tab and waits until the shop entry "东京百货" shows, which the
 * tests take as the tab being loaded before they click anything in it. The follow test checks its
 * result in the backend store rather than on screen.
 */
package com.obtatix.flashtag;

import static com.obtatix.flashtag.AppHarness.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import com.obtatix.flashtag.activity.MainActivity;
import com.obtatix.flashtag.activity.selected.RecommendUserActivity;
import com.obtatix.flashtag.activity.selected.ShopsActivity;
import com.obtatix.flashtag.activity.selected.SpecialsActivity;
import com.obtatix.flashtag.backend.Store;
import com.obtatix.flashtag.utils.LoginUtil;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The selected tab: specials with their notes and recommended users, and shops. */
@RunWith(RobolectricTestRunner.class)
public class SelectedTest {

	@Before
	public void setUp() throws Exception {
		AppHarness.reset();
	}

	private static Activity selectedTab(Activity main) throws Exception {
		click(main, "精选");
		AppHarness.waitFor(() -> AppHarness.find(main.getWindow().getDecorView(), "东京百货"));
		return main;
	}

	@Test
	public void aSpecialShowsItsNotesAndItsRecommendedUsersCanBeFollowed() throws Exception {
		Map<String, Object> author = AppHarness.seedUser(AppHarness.newPhone(), "abc123", "1234");
		AppHarness.postNote(author, "德国的奶粉", "母婴");
		// The backend's own record of the author supplies the id for the follow check and the
		// mobile shown in the user list.
		Store.User authorUser = AppHarness.BACKEND.store.users.get(((Map<?, ?>) author.get("result")).get("userId"));
		String viewer = AppHarness.newPhone();
		AppHarness.seedUser(viewer, "abc123", "1234");
		Activity main = selectedTab(AppHarness.logIn(viewer, "abc123"));
		// The special opened is the one for the tag the note was posted under.
		AppHarness.waitFor(() -> AppHarness.find(main.getWindow().getDecorView(), "母婴专场"));
		click(main, "母婴专场");
		Activity special = AppHarness.next(main);
		assertTrue(special instanceof SpecialsActivity);
		GridView notes = (GridView) special.findViewById(R.id.gridview);
		AppHarness.waitFor(() -> notes.getAdapter() != null && notes.getAdapter().getCount() > 0);
		// Both the note grid and the recommended-users head must be filled before the head is
		// clicked.
		AppHarness.waitFor(() -> ((android.view.ViewGroup) special.findViewById(R.id.activity_special_detail_recommend_head))
				.getChildCount() > 0);
		click(special.getWindow().getDecorView(), R.id.activity_special_detail_recommend_head);
		Activity users = AppHarness.next(special);
		assertTrue(users instanceof RecommendUserActivity);
		AppHarness.waitFor(() -> AppHarness.find(users.getWindow().getDecorView(), authorUser.mobile));
		// The attention button is looked up inside the row that holds the author's mobile, so the
		// right user is followed even when the list shows others.
		click((android.view.View) AppHarness.find(users.getWindow().getDecorView(), authorUser.mobile).getParent(),
				R.id.attention);
		// Passes once the store records a follow from the logged-in viewer to the author.
		AppHarness.waitFor(() -> AppHarness.BACKEND.store.follows(LoginUtil.user.getUserId(), authorUser.id));
	}

	@Test
	public void aShopShowsItsPage() throws Exception {
		// A guest main screen is enough to open a shop.
		Activity main = selectedTab(Robolectric.buildActivity(MainActivity.class).setup().get());
		click(main, "东京百货");
		Activity shop = AppHarness.next(main);
		assertTrue(shop instanceof ShopsActivity);
		assertEquals("东京百货", ((TextView) shop.findViewById(R.id.activity_selected_shops_title)).getText().toString());
	}
}

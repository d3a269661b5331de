/*
 * Drives the launch screens under Robolectric, building each activity and taking the one it
 * started from AppHarness.next. The boot test launches BootActivity twice after a single reset, so
 * the second launch sees the state the first one left and skips the intro.
 */
package com.obtatix.flashtag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obtatix.flashtag.activity.MainActivity;
import com.obtatix.flashtag.activity.loginregist.BootActivity;
import com.obtatix.flashtag.activity.loginregist.FirstActivity;
import com.obtatix.flashtag.activity.loginregist.LoginRegistActivity;
import com.obtatix.flashtag.entity.ConstantEntity;
import com.obtatix.flashtag.fragment.search.MoreLocationFragment;
import com.obtatix.flashtag.model.CountryBean;
import com.obtatix.flashtag.utils.LoginUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: boot, the first-run intro, and entering as a guest. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		AppHarness.reset();
	}

	@Test
	public void bootLoadsCommonPathAndCountriesThenShowsTheIntroOnFirstRun() throws Exception {
		// Clearing the static list means the wait below can only pass once this boot has loaded
		// the countries again, not on a list left by an earlier test.
		MoreLocationFragment.mAllContries = null;
		Activity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
		Activity first = AppHarness.next(boot);
		assertTrue(first instanceof FirstActivity);
		// The resource base must be the API base with its /haitao/ segment replaced by
		// /haitao_res/.
		assertEquals(AppHarness.BASE.replace("/haitao/", "/haitao_res/"), ConstantEntity.URLPATH);
		// The countries arrive asynchronously after boot, so the test polls until exactly 12 are
		// held.
		AppHarness.waitFor(() -> MoreLocationFragment.mAllContries != null && MoreLocationFragment.mAllContries.size() == 12);
		assertEquals("澳大利亚", MoreLocationFragment.mAllContries.get(0).getChineseName());
		for (int i = 1; i < 12; i++) {
			// Each adjacent pair must be ordered by nameSort, with ties allowed, so the whole list
			// is ascending on that key.
			CountryBean a = MoreLocationFragment.mAllContries.get(i - 1), b = MoreLocationFragment.mAllContries.get(i);
			assertTrue(a.getNameSort() + " before " + b.getNameSort(), a.getNameSort().compareTo(b.getNameSort()) <= 0);
		}
		// the second start skips the intro
		Activity again = AppHarness.next(Robolectric.buildActivity(BootActivity.class).setup().get());
		assertTrue(again instanceof LoginRegistActivity);
	}

	@Test
	public void swipingPastTheLastIntroPageOpensTheLoginScreen() throws Exception {
		Activity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) first.findViewById(R.id.content_vp);
		assertEquals(3, pager.getAdapter().getCount());
		AppHarness.swipeLeft(pager);
		AppHarness.swipeLeft(pager);
		// Three pages are indexes 0 to 2, so two swipes reach the last page, which must not yet
		// close the intro.
		assertEquals(2, pager.getCurrentItem());
		assertTrue(!first.isFinishing());
		AppHarness.swipeLeft(pager);
		assertTrue(AppHarness.next(first) instanceof LoginRegistActivity);
		assertTrue(first.isFinishing());
	}

	@Test
	public void skipEntersMainAsAGuest() throws Exception {
		Activity login = Robolectric.buildActivity(LoginRegistActivity.class).setup().get();
		AppHarness.click(login, "跳过");
		Activity main = AppHarness.next(login);
		assertTrue(main instanceof MainActivity);
		assertTrue(login.isFinishing());
		assertEquals("nologin", LoginUtil.loginStatus);
	}
}

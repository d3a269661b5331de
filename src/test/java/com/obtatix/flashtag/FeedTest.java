/*
 * Checks MainActivity's home feed against notes posted straight to the backend. The newest note
 * must come first, and the feed must narrow to one tag when that tag is picked in the header
 * gallery.
 */
package com.obtatix.flashtag;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.obtatix.flashtag.activity.MainActivity;
import com.obtatix.flashtag.model.TagBean;
import com.obtatix.flashtag.viewwidget.CustomGallery;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home feed, the note detail and what can be done with a note. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

	@Before
	public void setUp() throws Exception {
		AppHarness.reset();
	}

	/** The descriptions of the notes a list shows. */
	static java.util.List<String> notes(android.widget.ListView list) {
		// Only NoteBean items are collected, so any other adapter entries are skipped. The list is
		// rebuilt from the adapter on each call, so waitFor always sees current data.
		java.util.List<String> descs = new java.util.ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof com.obtatix.flashtag.model.NoteBean) {
				descs.add(((com.obtatix.flashtag.model.NoteBean) item).getNoteDesc());
			}
		}
		return descs;
	}

	@Test
	public void homeFeedShowsTheNewestNotesAndANotesTagOnItsOwn() throws Exception {
		Map<String, Object> author = AppHarness.seedUser("13500000010", "abc123", "1234");
		AppHarness.postNote(author, "东京买的口红", "美妆");
		AppHarness.postNote(author, "首尔的外套", "服饰");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		android.widget.ListView list = (android.widget.ListView) main.findViewById(R.id.listView);
		AppHarness.waitFor(() -> notes(list).contains("东京买的口红"));
		// The note posted second must come first in the list.
		assertTrue(notes(list).indexOf("首尔的外套") < notes(list).indexOf("东京买的口红"));
		CustomGallery gallery = (CustomGallery) main.findViewById(R.id.item_home_find_header_customgallery);
		AppHarness.waitFor(() -> AppHarness.find(gallery, "服饰"));
		for (int i = 0; i < 12; i++) {
			if ("服饰".equals(((TagBean) gallery.getAdapter().getItem(i)).getTagName())) {
				gallery.performItemClick(null, i, i);
				break;
			}
		}
		// Once the tag is chosen, the other tag's note must leave the list while the 服饰 note
		// stays.
		AppHarness.waitFor(() -> !notes(list).contains("东京买的口红"));
		assertTrue(notes(list).contains("首尔的外套"));
	}
}

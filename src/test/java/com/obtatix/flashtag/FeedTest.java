package com.obtatix.flashtag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;

import com.obtatix.flashtag.activity.MainActivity;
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
		final View root = main.getWindow().getDecorView();
		android.widget.ListView list = (android.widget.ListView) main.findViewById(R.id.listView);
		AppHarness.waitFor(() -> notes(list).size() == 2);
		assertEquals(java.util.Arrays.asList("首尔的外套", "东京买的口红"), notes(list));
		assertNotNull(AppHarness.find(root, "首尔的外套"));
		CustomGallery gallery = (CustomGallery) main.findViewById(R.id.item_home_find_header_customgallery);
		AppHarness.waitFor(() -> AppHarness.find(gallery, "服饰"));
		int tags = 4; // 48小时最热, 最新帖子, and the two popular tags
		for (int i = 0; i < tags; i++) {
			if (gallery.getAdapter().getItem(i).toString().length() > 0
					&& "服饰".equals(((com.obtatix.flashtag.model.TagBean) gallery.getAdapter().getItem(i)).getTagName())) {
				gallery.setSelection(tags * 1000 + i);
			}
		}
		AppHarness.waitFor(() -> notes(list).size() == 1);
		assertEquals("首尔的外套", notes(list).get(0));
	}
}

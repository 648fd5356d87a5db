/*
 * Checks the topics screen: finding a topic by search, the lettered list and its taps, and that
 * each myapp link in the seeded texts leads to a screen with content. openTopics seeds the data,
 * builds Topics and idles until the list layout is visible. openedInfo then builds the TopicInfo
 * screen from the intent a pick started. The link test reads the database directly for English and
 * Spanish and resolves every href through the manifest.
 */
package com.braririx.companion.topics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.R;
import com.braririx.companion.Utils;
import com.braririx.companion.drugs.DrugInfo;
import com.braririx.companion.drugs.Drugs;
import com.braririx.companion.sectionlist.EntryItem;
import com.braririx.companion.sectionlist.Item;
import com.braririx.companion.sectionlist.SectionItem;
import com.braririx.companion.status.SeedTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class TopicsTest {

	private Topics openTopics() throws Exception {
		SeedTestSupport.setUp(100);
		final Topics topics = Robolectric.buildActivity(Topics.class).setup().get();
		// Waits on visibility rather than a fixed time, so the tests read the list only once
		// my_view_lineartopics is shown.
		SeedTestSupport.idleUntil(new SeedTestSupport.Condition() {
			public boolean met() {
				return topics.findViewById(R.id.my_view_lineartopics).getVisibility() == View.VISIBLE;
			}
		});
		return topics;
	}

	/**
	 * Consumes the next started intent, asserts it targets TopicInfo and builds that screen from
	 * it. With no intent left, next is null and the call fails with a NullPointerException.
	 */
	private static TopicInfo openedInfo(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(TopicInfo.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(TopicInfo.class, next).setup().get();
	}

	private static String title(Activity info) {
		return ((TextView) info.findViewById(R.id.title)).getText().toString();
	}

	/**
	 * TopicInfo shows its text through loadDataWithBaseURL, so the page is the data of the last
	 * such call.
	 */
	private static String page(TopicInfo info) {
		return shadowOf((WebView) info.findViewById(R.id.topic_info)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void topicFoundBySearchOpensItsText() throws Exception {
		Topics topics = openTopics();
		// Types a prefix of the topic and picks from the suggestions it brings up; the pick starts
		// TopicInfo.
		SeedTestSupport.pickSuggestion((AutoCompleteTextView) topics.findViewById(R.id.search_view), "Heartb", 1, 0);
		TopicInfo info = openedInfo(topics);
		assertEquals("Heartburn", title(info));
		assertTrue(page(info).startsWith("Eat small meals"));
	}

	@Test
	public void listHasOneHeaderPerLetterAndATapOpensThatTopic() throws Exception {
		Topics topics = openTopics();
		// The fragment's list is reached through the activity's field.
		ListView list = topics.mTopicFragment.getListView();
		int rows = list.getCount();
		// The row count is taken before the repeated resume, so the assert catches rows added a
		// second time.
		topics.mTopicFragment.onResume(); // resumed again, as on coming back from a topic
		assertEquals(rows, list.getCount());
		List<String> headers = new ArrayList<String>();
		int swelling = -1;
		for (int i = 0; i < list.getCount(); i++) {
			// Section rows give the header letters. Among entry rows, the one whose subtitle
			// equals Swelling exactly gives its position; swelling stays -1 if none matches.
			Item item = (Item) list.getItemAtPosition(i);
			if (item.isSection()) {
				headers.add(((SectionItem) item).getTitle());
			} else if ("Swelling".equals(((EntryItem) item).subtitle)) {
				swelling = i;
			}
		}
		// One header per first letter present, in order; letters with no topic get no header.
		assertEquals("[A, B, C, E, H, I, L, N, S]", headers.toString());
		// "Swelling" is also inside the earlier "Ankle swelling": the tap must open its own row.
		list.performItemClick(null, swelling, swelling);
		// The tap used the row index found above as both position and id.
		TopicInfo info = openedInfo(topics);
		assertEquals("Swelling", title(info));
		assertTrue(page(info).startsWith("Some swelling"));
	}

	@Test
	public void everyLinkInTheSeedTextOpensItsScreen() throws Exception {
		SeedTestSupport.setUp(100);
		// Captures the value of single-quoted href attributes only.
		Pattern href = Pattern.compile("href='([^']*)'");
		// The default locale is changed for each language and restored in finally, even when an
		// assert fails, so later tests keep the original default.
		Locale saved = Locale.getDefault();
		int links = 0;
		try {
			for (String lang : new String[] { "en", "es" }) {
				Locale.setDefault(new Locale(lang));
				SQLiteDatabase db = DataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase();
				// UNION ALL joins one text column from each of three tables for the language, with
				// each ? bound to lang. Duplicates are kept, so a link repeated across rows is
				// checked each time it appears.
				Cursor c = db.rawQuery("SELECT ZDETAIL FROM ZSTATUS WHERE ZLANGUAGE = ? UNION ALL "
						+ "SELECT ZTEXT FROM ZTEST WHERE ZLANGUAGE = ? UNION ALL "
						+ "SELECT ZBODY FROM ZFAQ WHERE ZLANGUAGE = ?", new String[] { lang, lang, lang });
				List<String> paths = new ArrayList<String>();
				while (c.moveToNext()) {
					// The stored text goes through Utils.parseHTML before the href pattern is
					// applied.
					Matcher m = href.matcher(Utils.parseHTML(c.getString(0)));
					while (m.find()) {
						paths.add(m.group(1));
					}
				}
				c.close();
				for (String path : paths) {
					Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("myapp://com.braririx.companion" + path));
					ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
					// The path is the failure message, so an unresolved link names itself.
					assertNotNull(path, target);
					view.setClassName(RuntimeEnvironment.getApplication(), target.activityInfo.name);
					String screen = target.activityInfo.name;
					// TopicInfo must load a non-empty page and DrugInfo must show a non-empty
					// title. Any other target must be the Drugs list.
					if (screen.equals(TopicInfo.class.getName())) {
						assertFalse(lang + path, page(Robolectric.buildActivity(TopicInfo.class, view).setup().get()).isEmpty());
					} else if (screen.equals(DrugInfo.class.getName())) {
						assertFalse(lang + path, title(Robolectric.buildActivity(DrugInfo.class, view).setup().get()).isEmpty());
					} else {
						assertEquals(path, Drugs.class.getName(), screen);
					}
					links++;
				}
			}
		} finally {
			Locale.setDefault(saved);
		}
		// Requiring more than 20 links across both languages keeps the test from passing when the
		// query or the pattern finds nothing.
		assertTrue(links > 20);
	}
}

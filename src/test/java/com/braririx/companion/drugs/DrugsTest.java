/*
 * Tests the Drugs screen over seeded data. A drug reached through search suggestions and one
 * reached through the side letter index each open DrugInfo, whose title, risk text and belly image
 * are checked along with whether the bottom bar shows. The list lives in a DrugFragment and the
 * index in a SideIndexFragment, both found by container id, and a third test counts the list's
 * headers and entries.
 */
package com.braririx.companion.drugs;

import static com.braririx.companion.CoreTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braririx.companion.R;
import com.braririx.companion.sectionlist.EntryItem;
import com.braririx.companion.sectionlist.Item;
import com.braririx.companion.sectionlist.SectionItem;
import com.braririx.companion.sideindex.SideIndexFragment;
import com.braririx.companion.status.SeedTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrugsTest {

	private Drugs mDrugs;

	@Before
	public void setUp() throws Exception {
		// Seeds the data before the activity is built, so list and index are filled on setup.
		SeedTestSupport.setUp(100);
		mDrugs = Robolectric.buildActivity(Drugs.class).setup().get();
		idle();
	}

	private ListView drugList() {
		return ((DrugFragment) mDrugs.getSupportFragmentManager().findFragmentById(R.id.fragment_container))
				.getListView();
	}

	/** Follows the Drugs screen into DrugInfo, as its own intent starts it. */
	private DrugInfo openedInfo() {
		Intent next = shadowOf(mDrugs).getNextStartedActivity();
		assertEquals(DrugInfo.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(DrugInfo.class, next).setup().get();
	}

	private static String text(DrugInfo info, int id) {
		return ((TextView) info.findViewById(id)).getText().toString();
	}

	@Test
	public void drugFoundBySearchShowsItsRisk() throws Exception {
		// Types Sud into search and picks a suggestion, which starts DrugInfo.
		SeedTestSupport.pickSuggestion((AutoCompleteTextView) mDrugs.findViewById(R.id.search_view), "Sud", 1, 0);
		DrugInfo info = openedInfo();
		assertEquals("Sudafed", text(info, R.id.title));
		assertEquals("Pseudoephedrine", text(info, R.id.alias));
		assertEquals(info.getString(R.string.DRUG_UNSURE_KEY), text(info, R.id.textView1));
		assertEquals(R.drawable.belly_unsure,
				shadowOf(((ImageView) info.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId());
		// Unsure offers the call-the-doctor bar.
		assertEquals(View.VISIBLE, info.findViewById(R.id.layout_bottom).getVisibility());
	}

	@Test
	public void drugFoundByLetterShowsItsRisk() throws Exception {
		ListView index = ((SideIndexFragment) mDrugs.getSupportFragmentManager()
				.findFragmentById(R.id.sideindex_container)).getListView();
		// Finds W by the letter in element 0 of each index item; w stays -1 if none matches, and a
		// later match would win.
		int w = -1;
		for (int i = 0; i < index.getCount(); i++) {
			if ("W".equals(((Object[]) index.getItemAtPosition(i))[0])) {
				w = i;
			}
		}
		index.performItemClick(null, w, w);
		idle();

		ListView list = drugList();
		// The list jumps to (selects) the W header.
		int top = list.getSelectedItemPosition();
		assertEquals("W", ((SectionItem) list.getItemAtPosition(top)).getTitle());
		assertEquals("Warfarin", ((EntryItem) list.getItemAtPosition(top + 1)).subtitle);
		// The entry right after the selected header is the first W drug.
		list.performItemClick(null, top + 1, top + 1);

		DrugInfo info = openedInfo();
		assertEquals("Warfarin", text(info, R.id.title));
		assertEquals(info.getString(R.string.DRUG_NOTSAFE_KEY), text(info, R.id.textView1));
		assertEquals(R.drawable.belly_notsafe,
				shadowOf(((ImageView) info.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId());
		// A not-safe drug hides the bottom bar, unlike the unsure one.
		assertEquals(View.GONE, info.findViewById(R.id.layout_bottom).getVisibility());
	}

	@Test
	public void listHasOneHeaderPerLetterEvenWithLettersMissing() {
		// The seed has no D-H, J-R, U, V, X or Y drugs; two T drugs follow a gap.
		ListView list = drugList();
		List<String> headers = new ArrayList<String>();
		int entries = 0;
		for (int i = 0; i < list.getCount(); i++) {
			Item item = (Item) list.getItemAtPosition(i);
			if (item.isSection()) {
				headers.add(((SectionItem) item).getTitle());
			} else {
				entries++;
			}
		}
		// Eight headers and eleven entries make 19 positions; each letter with drugs gets one
		// header however many drugs it has.
		assertEquals("[A, B, C, I, S, T, W, Z]", headers.toString());
		assertEquals(11, entries);
	}
}

/*
 * Checks that the item and section view builders produce rows, a search footer and a logo with the
 * expected ids, text, colours and dp-based padding. It also checks that TextBoundaryIterator finds
 * word boundaries in a sentence and that separate callers get separate iterators. Robolectric
 * supplies the Android framework, and every measurement is compared after converting dp to pixels
 * at the test device's density.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braririx.companion.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Native graphics mode makes Robolectric draw real bitmaps, so the logo's getPixel check reads
 * actual rendered pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnnamedTest {

	/**
	 * Wrapping the application in hs_Theme lets theme-dependent colours and styles resolve in the
	 * builders.
	 */
	private final Context context = new android.view.ContextThemeWrapper(RuntimeEnvironment.getApplication(),
			R.style.hs_Theme);
	private final float density = context.getResources().getDisplayMetrics().density;

	private int dip(int value) {
		// Adding 0.5 before truncating rounds half up. For example, 15 dp at density 1.5 gives
		// 22.5 + 0.5 = 23 px. The builders must round the same way for the padding checks to pass.
		return (int) (value * density + 0.5f);
	}

	/** Checks a row: head id 52 in the section text style, divider id 37 below it. */
	private void assertRow(View row) {
		TextView head = (TextView) row.findViewById(52);
		TextView divider = (TextView) row.findViewById(37);
		assertEquals(context.getResources().getColor(R.color.text_dark), head.getCurrentTextColor());
		assertEquals(dip(12), head.getPaddingTop());
		assertEquals(dip(15), row.getPaddingLeft());
		// The BELOW slot of a RelativeLayout rule array holds the anchor view's id, so the value
		// 52 means the divider sits under the head.
		assertEquals(52, ((RelativeLayout.LayoutParams) divider.getLayoutParams()).getRules()[RelativeLayout.BELOW]);
		assertTrue(divider.getBackground() != null);
	}

	private void assertLogo(View header) {
		ImageView logo = (ImageView) ((ViewGroup) header).getChildAt(0);
		Bitmap bitmap = ((BitmapDrawable) logo.getDrawable()).getBitmap();
		assertEquals(48, bitmap.getWidth());
		assertEquals(0xFF6A3D9A, bitmap.getPixel(24, 8));
		assertEquals(dip(30), header.getPaddingTop());
	}

	@Test
	public void rowsFooterAndLogoAreBuiltWithTheirIdsAndTexts() {
		final List<View> clicked = new ArrayList<View>();
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				clicked.add(v);
			}
		};
		// Passing true asks for a footer with a search button; the false case is checked further
		// down.
		ItemViewBuilder items = new ItemViewBuilder(context, true, listener);
		assertRow(items.createItemView());
		assertRow(new SectionViewBuilder(context).createSectionItemView());

		ViewGroup footer = (ViewGroup) items.createSearchFooterView();
		Button button = (Button) footer.getChildAt(0);
		assertEquals(7, button.getId());
		assertEquals("Search", button.getText().toString());
		assertEquals(context.getString(R.string.hs_search_footer), ((TextView) footer.getChildAt(1)).getText().toString());
		// performClick calls the listener synchronously, so clicked already holds exactly one view
		// when it is checked.
		button.performClick();
		assertEquals(1, clicked.size());
		assertSame(button, clicked.get(0));

		footer = (ViewGroup) new ItemViewBuilder(context, false, listener).createSearchFooterView();
		assertEquals(1, footer.getChildCount());
		// A null lookup shows the button was never added, not merely hidden.
		assertNull(footer.findViewById(7));
		assertEquals(context.getString(R.string.hs_faqs_search_footer), ((TextView) footer.getChildAt(0)).getText().toString());

		assertLogo(items.createLogoView());
		assertLogo(new SectionViewBuilder(context).createLogoView());
	}

	@Test
	public void wordIteratorWalksASentenceAndIsCachedPerLocale() {
		TextBoundaryIterator words = TextBoundaryIterator.getInstance(new AppLocale(Locale.US));
		words.setText("Baby kicks today.");
		List<Integer> bounds = new ArrayList<Integer>();
		for (int b = words.first(); b != BreakIterator.DONE; b = words.next()) {
			bounds.add(b);
		}
		// Tracing the walk: "Baby" ends at 4, the space at 5, "kicks" at 10, the space at 11,
		// "today" at 16 and "." at 17.
		assertEquals("[0, 4, 5, 10, 11, 16, 17]", bounds.toString());

		// A second caller gets an iterator of its own: its text leaves the first one's walk alone.
		TextBoundaryIterator other = TextBoundaryIterator.getInstance(new AppLocale(Locale.US), 1);
		other.setText("Hi.");
		words.first();
		// If the two instances shared state, the walk would follow "Hi." and return 2 here;
		// getting 4 shows words still holds its own text.
		assertEquals(4, words.next());
		TextBoundaryIterator french = TextBoundaryIterator.getInstance(new AppLocale(Locale.FRANCE), 1);
		// A different locale yields a different iterator instance.
		assertNotSame(words, french);
	}
}

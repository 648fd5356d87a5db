import java.text.BreakIterator;
import java.util.Locale;

import unnamed.AppLocale;
import unnamed.TextBoundaryIterator;
import unnamed.TextBoundaryProvider;
import unnamed.TypedBoundaryIterator;

/**
 * The text boundary provider that unnamed.TextBoundaryIterator loads by the name "bv". It hands
 * on to the platform's java.text.BreakIterator of the matching kind; title boundaries are word
 * boundaries.
 */
public class bv implements TextBoundaryProvider {

    public TextBoundaryIterator createIterator(AppLocale locale, int type) {
        Locale l = locale.toLocale();
        BreakIterator iterator;
        switch (type) {
        case 0:
            iterator = BreakIterator.getCharacterInstance(l);
            break;
        case 2:
            iterator = BreakIterator.getLineInstance(l);
            break;
        case 3:
            iterator = BreakIterator.getSentenceInstance(l);
            break;
        default:
            iterator = BreakIterator.getWordInstance(l);
        }
        return new TypedBoundaryIterator(iterator);
    }
}

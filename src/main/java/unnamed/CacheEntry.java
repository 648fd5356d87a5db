package unnamed;

/**
 * The iterator that TextBoundaryIterator keeps for one type, with the locale it was made for.
 */
public class CacheEntry {

    private final AppLocale locale;
    private final TextBoundaryIterator iterator;

    public CacheEntry(AppLocale locale, TextBoundaryIterator iterator) {
        this.locale = locale;
        this.iterator = iterator;
    }

    public AppLocale getLocale() {
        return locale;
    }

    public TextBoundaryIterator getIterator() {
        return iterator;
    }
}

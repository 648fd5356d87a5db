package unnamed;

/**
 * Makes text boundary iterators. TextBoundaryIterator loads its implementation by class name.
 */
public interface TextBoundaryProvider {

    /**
     * @param type 0 character, 1 word, 2 line, 3 sentence, 4 title
     */
    TextBoundaryIterator createIterator(AppLocale locale, int type);
}

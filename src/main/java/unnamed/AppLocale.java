package unnamed;

import java.util.Locale;

/**
 * A locale as the text boundary iterators take it; two are equal when their locales are.
 */
public class AppLocale {

    private final Locale locale;

    public AppLocale(Locale locale) {
        this.locale = locale;
    }

    public Locale toLocale() {
        return locale;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AppLocale && locale.equals(((AppLocale) other).locale);
    }

    @Override
    public int hashCode() {
        return locale.hashCode();
    }
}

/*
 * Abstract text boundary iterator whose subclasses supply first, next and setText. getInstance
 * keeps, for each iterator type, one soft-referenced cache entry that pairs a locale with an
 * iterator. A request for the same locale gets a clone of the cached iterator. Otherwise a new
 * iterator comes from a provider that is loaded by class name on first use and then reused.
 * setLocales stores the valid and actual locales together.
 */
package unnamed;

import com.ibm.icu.impl.ICUDebug;

import java.lang.ref.SoftReference;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.MissingResourceException;

public abstract class TextBoundaryIterator implements Cloneable {
    private AppLocale validLocale;
    private AppLocale actualLocale;
    private static TextBoundaryProvider provider;
    private static final boolean debugLogging = ICUDebug.enabled("breakiterator");

    /**
     * Indexed by type, so type must lie from 0 to 4; the garbage collector can clear entries,
     * which only forces a new iterator to be created.
     */
    private static final SoftReference iteratorCache[] = new SoftReference[5];

    protected TextBoundaryIterator() {
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen while the class implements Cloneable, so it is turned into an
            // unchecked exception.
            throw new IllegalStateException();
        }
    }

    public abstract int first();

    public abstract int next();

    public abstract void setText(CharacterIterator newText);

    public void setText(String newText) {
        setText(new StringCharacterIterator(newText));
    }

    public static TextBoundaryIterator getInstance(AppLocale loc) {
        return getInstance(loc, 1);
    }

    public static TextBoundaryIterator getInstance(AppLocale loc, int type) {
        // A hit needs the same locale. Each hit gets a copy of the cached iterator, so callers
        // never share one object and its text.
        if (iteratorCache[type] != null) {
            CacheEntry cacheEntry = (CacheEntry)(iteratorCache[type]).get();
            if (cacheEntry != null && cacheEntry.getLocale().equals(loc))
                return (TextBoundaryIterator) cacheEntry.getIterator().clone();
        }
        TextBoundaryIterator iter = createProvider().createIterator(loc, type);
        CacheEntry entry = new CacheEntry(loc, iter);
        // The new entry replaces whatever locale was cached for this type, and this caller gets
        // the cached object itself rather than a clone.
        iteratorCache[type] = new SoftReference(entry);
        if (iter instanceof TypedBoundaryIterator)
            ((TypedBoundaryIterator) iter).setType(type);
        return iter;
    }

    // The provider implementation is loaded by class name.
    private static TextBoundaryProvider createProvider() {
        if (provider == null) {
            try {
                provider = (TextBoundaryProvider)Class.forName("bv").newInstance();
            } catch (MissingResourceException e) {
                throw e;
            } catch (Exception e) {
                if (debugLogging)
                    e.printStackTrace();
                // Only the message survives in the thrown exception; the stack trace is printed
                // only when "breakiterator" debugging is on.
                throw new RuntimeException(e.getMessage());
            }
        }
        return provider;
    }

    final void setLocales(AppLocale valid, AppLocale actual) {
        // Both locales must be null, or both must be set.
        if ((valid == null) != (actual == null))
            throw new IllegalArgumentException();
        validLocale = valid;
        actualLocale = actual;
    }
}

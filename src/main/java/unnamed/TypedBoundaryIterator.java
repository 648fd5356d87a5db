package unnamed;

import java.text.BreakIterator;
import java.text.CharacterIterator;

/**
 * A text boundary iterator that hands on to a platform BreakIterator and remembers its type.
 */
public class TypedBoundaryIterator extends TextBoundaryIterator {

    private BreakIterator delegate;
    private int type;

    public TypedBoundaryIterator(BreakIterator delegate) {
        this.delegate = delegate;
    }

    /** A copy with a BreakIterator of its own, so setting its text leaves this one as it is. */
    @Override
    public Object clone() {
        TypedBoundaryIterator copy = (TypedBoundaryIterator) super.clone();
        copy.delegate = (BreakIterator) delegate.clone();
        return copy;
    }

    void setType(int type) {
        this.type = type;
    }

    @Override
    public int first() {
        return delegate.first();
    }

    @Override
    public int next() {
        return delegate.next();
    }

    @Override
    public void setText(CharacterIterator newText) {
        delegate.setText(newText);
    }
}

package unnamed;

import java.text.BreakIterator;
import java.text.CharacterIterator;

/**
 * A text boundary iterator that hands on to a platform BreakIterator and remembers its type.
 */
public class TypedBoundaryIterator extends TextBoundaryIterator {

    private final BreakIterator delegate;
    private int type;

    public TypedBoundaryIterator(BreakIterator delegate) {
        this.delegate = delegate;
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

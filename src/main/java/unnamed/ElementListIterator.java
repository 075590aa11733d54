/*
 * Base for a read-only list iterator over a fixed number of elements, fetched through elementAt. A
 * single cursor, position, lies between elements: next reads at it and moves right, previous moves
 * left and reads.
 */
package unnamed;

import java.util.NoSuchElementException;

public abstract class ElementListIterator extends ReadOnlyListIterator {

    public final int size;
    public int position;

    public ElementListIterator(int size, int position) {
        // The starting position must lie in 0..size inclusive, so an iterator may begin at the
        // end, as listIterator(size) does.
        Checks.checkPositionIndex(position, size, "index");
        this.size = size;
        this.position = position;
    }

    public abstract Object elementAt(int i);

    @Override // java.util.ListIterator, java.util.Iterator
    public final boolean hasNext() {
        return this.position < this.size;
    }

    @Override // java.util.ListIterator
    public final boolean hasPrevious() {
        return this.position > 0;
    }

    @Override // java.util.ListIterator, java.util.Iterator
    public final Object next() {
        // The cursor moves before elementAt runs, so if elementAt throws, the cursor has already
        // advanced.
        if (hasNext()) {
            int i = this.position;
            this.position = i + 1;
            return elementAt(i);
        }
        throw new NoSuchElementException();
    }

    @Override // java.util.ListIterator
    public final int nextIndex() {
        return this.position;
    }

    @Override // java.util.ListIterator
    public final Object previous() {
        // With size 3 and position 3, previous returns elementAt(2) and leaves position at 2.
        if (hasPrevious()) {
            int i = this.position - 1;
            this.position = i;
            return elementAt(i);
        }
        throw new NoSuchElementException();
    }

    @Override // java.util.ListIterator
    public final int previousIndex() {
        return this.position - 1;
    }
}

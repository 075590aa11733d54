/*
 * List extension that adds indexed element access, element insertion, a plain List view and
 * copying.
 */
package unnamed;

import java.util.List;

public interface SessionList extends List {
    Object getElementAt(int index);

    void addElement(Element element);

    List asList();

    SessionList copy();
}

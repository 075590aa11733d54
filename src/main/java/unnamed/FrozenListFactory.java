/*
 * Returns the source's list as it is, after checking that it is not null.
 */
package unnamed;

import java.util.List;

public abstract class FrozenListFactory implements ValueProvider {

    public static List freezeList(ListSource source) {
        List returnList = source.getList();
        Validator.checkNotNull(returnList);
        return returnList;
    }

}

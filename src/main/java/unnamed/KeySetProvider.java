/*
 * Component that reports a set of keys through getKeys.
 */
package unnamed;

import java.util.Set;

public interface KeySetProvider extends Component {

    Set getKeys();
}

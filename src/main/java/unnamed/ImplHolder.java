/*
 * Interface exposing a shared DEFAULT instance, a DefaultImplHolder.
 */
package unnamed;

public interface ImplHolder {
    ImplHolder DEFAULT = new DefaultImplHolder();
}

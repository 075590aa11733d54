/*
 * Final, empty implementation of the Marker interface.
 */
package unnamed;

public final class DefaultMarker implements Marker {
}

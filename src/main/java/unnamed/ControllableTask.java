/*
 * Marker interface extending BaseTask; it declares no members of its own.
 */
package unnamed;

public interface ControllableTask
extends BaseTask {
}

/*
 * Contract for a request that can be begun, paused and cleared, queried for status and compared
 * with another request.
 */
package unnamed;

public interface Request {
    void begin();

    void clear();

    void pause();

    boolean isRunning();

    boolean isComplete();

    boolean isResourceSet();

    boolean isCancelled();

    boolean isEquivalentTo(Request request);
}

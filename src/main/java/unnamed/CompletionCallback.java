/*
 * Future callback bound to one AdLoadQueue. On either outcome it clears the queue's active task
 * while holding the queue object's monitor. On success it also moves the queue on to its next
 * request, but only when the queue's mode is 1.
 */
package unnamed;

public final class CompletionCallback
implements FutureCallback {
    public final AdLoadQueue owner;
    public final AdRequest request;

    public CompletionCallback(AdLoadQueue adLoadQueue, AdRequest adRequest) {
        this.owner = adLoadQueue;
        this.request = adRequest;
    }

    @Override
    public final void onSuccess(Object object) {
        synchronized (this.owner) {
            AdLoadQueue.setActiveTask(this.owner, null);
            if (AdLoadQueue.getMode(this.owner) == 1) {
                AdLoadQueue.processNext(this.owner);
            }
        }
    }

    @Override
    public final void onError(Throwable throwable) {
        // The error path only clears the active task and does not advance the queue.
        synchronized (this.owner) {
            AdLoadQueue.setActiveTask(this.owner, null);
        }
    }
}

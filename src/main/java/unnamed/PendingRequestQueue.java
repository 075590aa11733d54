/*
 * Sends or stores ping URLs for one ad response. process either pings a URL at once through the
 * event logger, or stores it as a timestamped PingRecord when the task state has its offline queue
 * enabled. processAll routes each URL through process with the value 2. fetchAll starts one
 * asynchronous task per URL and hands each result to a PingResultCallback on the background pool.
 */
package unnamed;

import java.util.List;

public final class PendingRequestQueue {
    public final TaskState taskState;
    public final AdResponseInfo responseInfo;
    public final PingQueue pingQueue;
    public final EventLogger eventLogger;
    public final PingClient pingClient;
    public final Tracer tracer;

    public PendingRequestQueue(PingQueue pingQueue, EventLogger eventLogger, TaskState taskState, AdResponseInfo responseInfo, PingClient pingClient, Tracer tracer) {
        this.taskState = taskState;
        this.responseInfo = responseInfo;
        this.pingQueue = pingQueue;
        this.eventLogger = eventLogger;
        this.pingClient = pingClient;
        this.tracer = tracer;
    }

    public final void processAll(List list) {
        for (String url : (List<String>) list) {
            this.process(url, 2);
        }
    }

    public final void process(String url, int n10) {
        // With the offline queue off, the URL is pinged directly and n10 goes unused.
        if (!this.taskState.offlineQueueEnabled) {
            this.eventLogger.ping(url, this.tracer);
            return;
        }
        // The record bundles the clock time, this response's id, the URL and n10.
        PingRecord record = new PingRecord(AppGlobals.getClock().currentTimeMillis(), this.responseInfo.responseId, url, n10);
        this.pingQueue.enqueue(record);
    }

    public final void fetchAll(List list, int n10) {
        for (String url : (List<String>) list) {
            // When the client flag is off, the URL is wrapped in an already-completed task, so the
            // callback still runs but no fetch is made.
            TaskUtils.addCallback(((Boolean) FlagManager.getInstance().read(FlagKeys.pingClientEnabled)).booleanValue()
                    ? this.pingClient.fetch(url, RequestContext.current())
                    : TaskUtils.immediate(url), new PingResultCallback(this, n10), ThreadPools.BACKGROUND);
        }
    }
}

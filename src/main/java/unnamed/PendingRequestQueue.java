package unnamed;

import java.util.List;

/**
 * Sends ping URLs either straight away or through the offline queue, depending on task state.
 */
public final class PendingRequestQueue {
    public final TaskState adRequestStore;
    public final AdResponseInfo eventStore;
    public final PingQueue uploadClient;
    public final EventLogger syncClient;
    public final PingClient fetchClient;
    public final Tracer requestParams;

    public PendingRequestQueue(PingQueue pingQueue, EventLogger eventLogger, TaskState taskState, AdResponseInfo eventStore, PingClient pingClient, Tracer tracer) {
        this.adRequestStore = taskState;
        this.eventStore = eventStore;
        this.uploadClient = pingQueue;
        this.syncClient = eventLogger;
        this.fetchClient = pingClient;
        this.requestParams = tracer;
    }

    /**
     * Every URL in the list is processed with the fixed value 2.
     */
    public final void processAll(List list) {
        for (String string : (List<String>) list) {
            this.process(string, 2);
        }
    }

    public final void process(String string, int n10) {
        // With the offline queue off, the ping goes out immediately and n10 is not used.
        if (!this.adRequestStore.offlineQueueEnabled) {
            this.syncClient.ping(string, this.requestParams);
            return;
        }
        // Each queued record carries the current clock time and the response id.
        PingRecord record = new PingRecord(AppGlobals.getClock().currentTimeMillis(), this.eventStore.responseId, string, n10);
        this.uploadClient.enqueue(record);
    }

    public final void fetchAll(List list, int n10) {
        for (String string : (List<String>) list) {
            // With the ping client flag off, the URL itself becomes an already-finished result.
            // The callback then runs on BACKGROUND either way.
            TaskUtils.addCallback(((Boolean) FlagManager.getInstance().read(FlagKeys.pingClientEnabled)).booleanValue()
                    ? this.fetchClient.fetch(string, RequestContext.current())
                    : TaskUtils.immediate(string), new PingResultCallback(this, n10), ThreadPools.BACKGROUND);
        }
    }
}

/*
 * Sends event strings through the request client on the executor. When reporting is enabled and
 * the tracing flag is on, the send is wrapped in a trace whose result is either handed to the
 * reporter or attached to a caller's listener.
 */
package unnamed;

import android.content.Context;

import java.util.List;
import java.util.concurrent.Executor;

public final class EventLogger {

    public final Context context;
    public final Executor executor;
    public final RequestClient client;
    public final EventReporter reporter;

    public EventLogger(Context context, Executor executor, RequestClient requestClient, EventReporter eventReporter) {
        this.context = context;
        this.executor = executor;
        this.client = requestClient;
        this.reporter = eventReporter;
    }

    public final void logEvent(final String event, final TraceListener traceListener) {
        // Both checks are read when logEvent is called, not when the task runs, so a flag change
        // affects only later events.
        if (EventReporter.isEnabled() && ((Boolean) FeatureFlags.EVENT_TRACING.get()).booleanValue()) {
            this.executor.execute(new Runnable() {
                @Override
                public final void run() {
                    EventLogger eventLogger = EventLogger.this;
                    Context context = eventLogger.context;
                    EventTrace trace = EventTraces.create(context, 14);
                    trace.start();
                    // The trace starts before the send, so it spans the request, and it stores
                    // what send returns.
                    trace.setResult(eventLogger.client.send(event));
                    TraceListener listener = traceListener;
                    // With no listener the built trace goes straight to the reporter; with one,
                    // the listener receives the unbuilt trace and is told to finish instead.
                    if (listener == null) {
                        eventLogger.reporter.report(trace.build());
                        return;
                    }
                    listener.attach(trace);
                    listener.finish();
                }
            });
        } else {
            this.executor.execute(new Runnable() {
                @Override
                public final void run() {
                    EventLogger eventLogger = EventLogger.this;
                    eventLogger.client.send(event);
                }
            });
        }
    }

    /**
     * Each event is queued in list order with no listener, so traced sends go to the reporter; an
     * empty list queues nothing.
     */
    public final void logEvents(List list) {
        for (String event : (List<String>) list) {
            logEvent(event, null);
        }
    }
}

/*
 * Delays handing work specs to a scheduler until their next run time. It keeps one pending
 * runnable per work spec id in the runnables map, which schedule and cancel share, so rescheduling
 * or cancelling replaces the earlier timer.
 */
package unnamed;

import androidx.work.impl.model.WorkSpec;

import java.util.HashMap;
import java.util.Map;

public class DelayedWorkScheduler {
    public static final String TAG = WorkLogger.tagWithPrefix("DelayedWorkTracker");
    public final WorkScheduler scheduler;
    public final DelayedRunner runnableScheduler;
    public final Map runnables;

    public DelayedWorkScheduler(WorkScheduler scheduler, DelayedRunner runnableScheduler) {
        this.scheduler = scheduler;
        this.runnableScheduler = runnableScheduler;
        this.runnables = new HashMap();
    }

    public void schedule(final WorkSpec workSpec) {
        Runnable runnable = null;
        // Removing and cancelling any earlier runnable for the same id means only the newest
        // schedule call fires for that id.
        runnable = (Runnable)this.runnables.remove(workSpec.id);
        if (runnable != null) {
            this.runnableScheduler.cancel(runnable);
        }

        runnable = new Runnable() {
            @Override
            public void run() {
                WorkLogger.get().debug(TAG, String.format("Scheduling work %s", workSpec.id));
                scheduler.schedule(workSpec);
            }
        };
        this.runnables.put(workSpec.id, runnable);
        long currentTimeMillis = System.currentTimeMillis();
        // The delay is the next run time minus now. For example, a run time 5000 ms ahead gives
        // 5000, and a run time already past gives a negative delay.
        long delay = workSpec.calculateNextRunTime() - currentTimeMillis;
        this.runnableScheduler.scheduleWithDelay(delay, runnable);
    }

    /**
     * An unknown id does nothing, because remove returns null.
     */
    public void cancel(String workSpecId) {
        Runnable runnable = (Runnable)this.runnables.remove(workSpecId);
        if (runnable != null) {
            this.runnableScheduler.cancel(runnable);
        }

    }
}

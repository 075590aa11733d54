/*
 * Static entry points that pass each call and its arguments straight to the matching JobFunctions
 * method, so each method behaves exactly as its JobFunctions counterpart.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public abstract class CoroutineJobs {
    public static final CompletableJobHandle createJob(JobHandle parent) {
        return JobFunctions.createJob(parent);
    }

    /**
     * The mask and marker are passed through unchanged; what they select is decided inside
     * JobFunctions.
     */
    public static CompletableJobHandle createJobDefault(JobHandle parent, int mask, Object marker) {
        return JobFunctions.createJobDefault(parent, mask, marker);
    }

    public static final void cancel(JobContext context, CancellationException cancellationException) {
        JobFunctions.cancel(context, cancellationException);
    }

    public static void cancelDefault(JobContext context, CancellationException cancellationException, int mask, Object marker) {
        JobFunctions.cancelDefault(context, cancellationException, mask, marker);
    }
}

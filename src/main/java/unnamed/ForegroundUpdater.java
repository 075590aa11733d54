/*
 * Moves a background job into foreground mode for a running worker. setForegroundAsync2 returns a
 * settable future at once and does the work on the task executor: it looks up the work spec,
 * refuses one that is missing or finished, asks the foreground controller to start foreground
 * handling for that id, then starts the system foreground service with a notify intent. The future
 * ends with null on success or when it was already cancelled, and with the thrown error otherwise.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.impl.WorkDatabase;

import java.util.UUID;

public class ForegroundUpdater implements ForegroundUpdateHandler {
	public static final String TAG = WorkLog.tag("WMFgUpdater");

	public final ForegroundController foregroundProcessor;

	public final BackgroundTaskRunner taskExecutor;

	public final androidx.work.impl.model.WorkSpecDao workSpecDao;

	@SuppressLint("LambdaLast")
	public ForegroundUpdater(@NonNull WorkDatabase workDatabase,
							 @NonNull ForegroundController foregroundProcessor,
							 @NonNull BackgroundTaskRunner taskExecutor) {
		this.foregroundProcessor = foregroundProcessor;
		this.taskExecutor = taskExecutor;
		workSpecDao = workDatabase.workSpecDao();
	}

	@NonNull
	@Override
	public PendingTask setForegroundAsync2(
			@NonNull final Context context,
			@NonNull final UUID id,
			@NonNull final ForegroundDetails foregroundInfo) {
		final SettableResult future = SettableResult.create();
		taskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if (!future.isCancelled()) {
						String workSpecId = id.toString();
						WorkSpecEntry workSpec =
								workSpecDao.getWorkSpec(workSpecId);
						// Unknown or finished work cannot go foreground; the resulting exception
						// reaches the caller through the future, not as a throw.
						if (workSpec == null || workSpec.isFinished()) {
							throw new IllegalStateException("Calls to setForegroundAsync() must complete"
									+ " before a ListenableWorker"
									+ " signals completion of work by returning an"
									+ " instance of Result.");
						}
						foregroundProcessor.startForeground(workSpecId, foregroundInfo);
						Intent intent = androidx.work.impl.foreground.SystemForegroundDispatcher.createNotifyIntent(
								context,
								workSpecId,
								foregroundInfo);
						context.startService(intent);
					}
					future.set(null);
				} catch (Throwable throwable) {
					future.setException(throwable);
				}
			}
		});
		return future;
	}
}

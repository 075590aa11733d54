/*
 * Runs a service task under the connection manager's lock, first recording the task source as
 * pending and counting one more connection. Holding the lock for all three steps keeps another
 * ConnectTask from interleaving its own registration and count.
 */
package unnamed;

public final class ConnectTask extends ServiceTask {
    public final ServiceConnectionManager owner;
    public final TaskSource taskSource;
    public final ServiceTask task;

    public ConnectTask(ServiceConnectionManager manager, TaskSource base, TaskSource source, ServiceTask serviceTask) {
        super(base);
        this.owner = manager;
        this.taskSource = source;
        this.task = serviceTask;
    }

    @Override
    public final void execute() {
        synchronized (ServiceConnectionManager.getLock(this.owner)) {
            ServiceConnectionManager.addPendingTask(this.owner, this.taskSource);
            // getAndIncrement returns the count before the increment, so the first call sees 0 and
            // logs nothing; every later call logs but still runs the task.
            if (ServiceConnectionManager.getConnectionCount(this.owner).getAndIncrement() > 0) {
                ServiceConnectionManager.getLogger(this.owner).log("Already connected to the service.");
            }
            ServiceConnectionManager.runTask(this.owner, this.task);
        }
    }
}

/*
 * Declares creating a PendingTask from an Rn1 request and enqueueing submissions.
 */
package unnamed;

public interface TaskFactory {

    PendingTask createTask(Rn1 request);

    void enqueue(Submission submission);

}

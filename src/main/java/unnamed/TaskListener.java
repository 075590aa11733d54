/*
 * Future callback that handles both outcomes the same way. It asks its owner's builder for a
 * result built from the owner's target, config, config items and this listener's name, then passes
 * that result to processAll on the owner's processor. Success supplies the String value, while
 * failure supplies null and does not pass on the throwable.
 */
package unnamed;

public final class TaskListener implements FutureCallback {
    public final TaskOwner owner;
    public final String name;

    public TaskListener(final TaskOwner owner, final String name) {
        this.owner = owner;
        this.name = name;
    }

    @Override
    public final void onFailure(final Throwable t) {
        final TaskOwner owner = this.owner;
        TaskOwner.getProcessor(owner).processAll(TaskOwner.getBuilder(owner).build(TaskOwner.getTarget(owner), TaskOwner.getConfig(owner), false, this.name, null, TaskOwner.getConfig(owner).items));
    }

    @Override
    public final void onSuccess(final Object o) {
        final TaskOwner owner = this.owner;
        // This cast throws ClassCastException if the future's value is not a String.
        final String s = (String) o;
        TaskOwner.getProcessor(owner).processAll(TaskOwner.getBuilder(owner).build(TaskOwner.getTarget(owner), TaskOwner.getConfig(owner), false, this.name, s, TaskOwner.getConfig(owner).items));
    }

}

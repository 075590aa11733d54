package unnamed;

/**
 * A {@link TaskSupplier} that returns an already completed task with a null result.
 */
public final class EmptyTaskSupplier implements TaskSupplier {

    public final ResultSource source;

    public EmptyTaskSupplier(final ResultSource source) {
        this.source = source;
    }

    @Override
    public final PendingTask get() {
        return TaskUtils.completedTask(null);
    }
}

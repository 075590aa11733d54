/*
 * Reports a future's outcome to its ResultHolder: the holder's status is set to 1 on success and
 * to -1 on failure.
 */
package unnamed;

public final class ResultCallback implements FutureCallback {
    public final ResultHolder owner;

    @Override
    public final void onFailure(Throwable throwable) {
        ResultHolder.getStatus(this.owner).set(-1);
    }

    @Override
    public final void onSuccess(Object result) {
        ResultHolder.getStatus(this.owner).set(1);
    }

    public ResultCallback(ResultHolder resultHolder) {
        this.owner = resultHolder;
    }
}

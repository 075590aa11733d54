/*
 * Coordinates two child requests, a primary and a fallback held in error, under a lock passed in
 * by the caller. k starts only the primary; when b is called with the primary, the primary is
 * marked FAILED and the error request is started in its place. Each child's state (CLEARED,
 * RUNNING, PAUSED, SUCCESS, FAILED) is kept in primaryState and errorState, which are read and
 * written only while holding requestLock. setRequests must run before any method that touches the
 * children. Results are forwarded to the optional parent, and the parent's g, h and i answers gate
 * this object's own answers.
 */
package unnamed;

public final class CoordinatedRequest implements pI, mI {
    /**
     * Every method except d synchronizes on this lock; the caller may share it with other objects,
     * and all of them are serialized together.
     */
    public final Object requestLock;
    public final pI parent;
    public volatile mI primary;
    public volatile mI error;
    public pI.a primaryState;
    public pI.a errorState;

    /**
     * Both states start CLEARED, so j() returns true until k is called.
     */
    public CoordinatedRequest(Object lock, pI coordinator) {
        this.primaryState = pI.a.CLEARED;
        this.errorState = pI.a.CLEARED;
        this.requestLock = lock;
        this.parent = coordinator;
    }

    public void setRequests(mI primary, mI error) {
        this.primary = primary;
        this.error = error;
    }

    @Override
    public boolean a() {
        synchronized (this.requestLock) {
            return this.primary.a() || this.error.a();
        }
    }

    @Override
    public void b(mI request) {
        synchronized (this.requestLock) {
            // Any request other than error is treated as the primary, so this branch marks the
            // primary FAILED.
            if (!request.equals(this.error)) {
                this.primaryState = pI.a.FAILED;
                // The guard keeps a second call from restarting an error request that is already
                // running.
                if (this.errorState != pI.a.RUNNING) {
                    this.errorState = pI.a.RUNNING;
                    this.error.k();
                }
                // The primary's failure is not passed to the parent; the parent is told only when
                // the error request fails too.
                return;
            }
            this.errorState = pI.a.FAILED;
            pI coordinator = this.parent;
            if (coordinator != null) {
                coordinator.b(this);
            }
        }
    }

    @Override
    public void c(mI request) {
        synchronized (this.requestLock) {
            // A success from either child is forwarded to the parent; a request matching neither
            // child changes no state but still reaches the parent.
            if (request.equals(this.primary)) {
                this.primaryState = pI.a.SUCCESS;
            } else if (request.equals(this.error)) {
                this.errorState = pI.a.SUCCESS;
            }
            pI coordinator = this.parent;
            if (coordinator != null) {
                coordinator.c(this);
            }
        }
    }

    @Override
    public void clear() {
        synchronized (this.requestLock) {
            this.primaryState = pI.a.CLEARED;
            // The primary is always cleared, but the error request is cleared only if it ever left
            // CLEARED.
            this.primary.clear();
            if (this.errorState != pI.a.CLEARED) {
                this.errorState = pI.a.CLEARED;
                this.error.clear();
            }
        }
    }

    @Override
    public boolean d(mI request) {
        // Two coordinators match when their primaries match and their error requests match; any
        // other type gives false. This check takes no lock.
        if (request instanceof CoordinatedRequest) {
            CoordinatedRequest other = (CoordinatedRequest) request;
            return this.primary.d(other.primary) && this.error.d(other.error);
        }
        return false;
    }

    @Override
    public pI e() {
        synchronized (this.requestLock) {
            pI root = this.parent;
            // Walks up through the parents and returns the topmost one; with no parent, the result
            // is this object.
            return root != null ? root.e() : this;
        }
    }

    @Override
    public void f() {
        synchronized (this.requestLock) {
            // Only children in RUNNING are paused; a child that has finished or failed keeps its
            // state.
            if (this.primaryState == pI.a.RUNNING) {
                this.primaryState = pI.a.PAUSED;
                this.primary.f();
            }
            if (this.errorState == pI.a.RUNNING) {
                this.errorState = pI.a.PAUSED;
                this.error.f();
            }
        }
    }

    @Override
    public boolean g(mI request) {
        boolean result;
        synchronized (this.requestLock) {
            // Only the primary can pass, e.g. g(error) is false even when the parent would allow
            // it.
            result = this.parentCanNotifyStatusChanged() && request.equals(this.primary);
        }
        return result;
    }

    @Override
    public boolean h(mI request) {
        boolean result;
        synchronized (this.requestLock) {
            result = this.parentCanSetImage() && this.isResponsibleRequest(request);
        }
        return result;
    }

    @Override
    public boolean i(mI request) {
        synchronized (this.requestLock) {
            // The request argument is ignored; the answer comes from the parent alone.
            return this.parentCanNotifyCleared();
        }
    }

    @Override
    public boolean isComplete() {
        boolean result;
        synchronized (this.requestLock) {
            // Complete as soon as either child reaches SUCCESS, e.g. primary FAILED with error
            // SUCCESS counts as complete.
            result = this.primaryState == pI.a.SUCCESS || this.errorState == pI.a.SUCCESS;
        }
        return result;
    }

    @Override
    public boolean isRunning() {
        boolean result;
        synchronized (this.requestLock) {
            result = this.primaryState == pI.a.RUNNING || this.errorState == pI.a.RUNNING;
        }
        return result;
    }

    @Override
    public boolean j() {
        boolean result;
        synchronized (this.requestLock) {
            // True only when both children are CLEARED.
            result = this.primaryState == pI.a.CLEARED && this.errorState == pI.a.CLEARED;
        }
        return result;
    }

    @Override
    public void k() {
        synchronized (this.requestLock) {
            // Starts only the primary; the error request is started from b.
            if (this.primaryState != pI.a.RUNNING) {
                this.primaryState = pI.a.RUNNING;
                this.primary.k();
            }
        }
    }

    /**
     * Until the primary has FAILED, only the primary counts. After that, only the error request
     * counts, and only once it reaches SUCCESS or FAILED; e.g. primary FAILED with error RUNNING
     * gives false for both children.
     */
    public final boolean isResponsibleRequest(mI request) {
        if (this.primaryState != pI.a.FAILED) {
            return request.equals(this.primary);
        }
        return request.equals(this.error) && (this.errorState == pI.a.SUCCESS || this.errorState == pI.a.FAILED);
    }

    /**
     * A null parent cannot veto, so this helper and the two below return true.
     */
    public final boolean parentCanNotifyStatusChanged() {
        pI coordinator = this.parent;
        return coordinator == null || coordinator.g(this);
    }

    public final boolean parentCanSetImage() {
        pI coordinator = this.parent;
        return coordinator == null || coordinator.h(this);
    }

    public final boolean parentCanNotifyCleared() {
        pI coordinator = this.parent;
        return coordinator == null || coordinator.i(this);
    }
}

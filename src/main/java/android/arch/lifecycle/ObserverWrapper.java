package android.arch.lifecycle;

abstract class ObserverWrapper {
    private LiveData liveData;

    int version;
    boolean active;
    final Observer observer;

    ObserverWrapper(final LiveData liveData, final Observer observer) {
        this.liveData = liveData;
        this.version = -1;
        this.observer = observer;
    }

    boolean isAttachedTo(final LifecycleOwner owner) {
        return false;
    }

    void detachObserver() {
        return;
    }

    /**
     * Repeated calls with the same state return early, so mActiveCount changes only on a real
     * transition.
     */
    final void changeActiveState(final boolean newActiveState) {
        if (newActiveState == this.active) {
            return;
        }

        this.active = newActiveState;

        // This is read before the count changes, so onActive fires only on the step from 0 to 1
        // and onInactive only on the step from 1 to 0.
        final boolean wasInactive = this.liveData.mActiveCount == 0;
        this.liveData.mActiveCount = this.liveData.mActiveCount + (this.active ? 1 : -1);

        if (wasInactive && this.active) {
            this.liveData.onActive();
        }

        if (this.liveData.mActiveCount == 0 && !this.active) {
            this.liveData.onInactive();
        }

        // Becoming active pushes the current value to this observer.
        if (this.active) {
            this.liveData.dispatchingValue(this);
        }
    }

    abstract boolean shouldBeActive();
}

package android.arch.lifecycle;

final class AlwaysActiveObserver extends ObserverWrapper {
    private LiveData liveData;

    AlwaysActiveObserver(final LiveData liveData, final Observer observer) {
        super(liveData, observer);
        this.liveData = liveData;
    }

    /**
     * This wrapper is not tied to a lifecycle, so it always counts as active.
     */
    @Override
    final boolean shouldBeActive() {
        return true;
    }
}

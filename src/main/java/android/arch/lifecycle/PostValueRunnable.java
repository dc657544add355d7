package android.arch.lifecycle;

final class PostValueRunnable implements Runnable {
    private LiveData liveData;

    PostValueRunnable(final LiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public final void run() {
        Object newValue;

        // Takes the pending value and resets it to NOT_SET under the lock. setValue then runs
        // after the lock is released.
        synchronized (this.liveData.mDataLock) {
            newValue = this.liveData.mPendingData;
            this.liveData.mPendingData = LiveData.NOT_SET;
        }

        this.liveData.setValue(newValue);
    }
}

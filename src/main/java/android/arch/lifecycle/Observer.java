package android.arch.lifecycle;

public interface Observer<T> {

    /**
     * Called with each value dispatched to this observer.
     */
    void onChanged(T changedValue);
}

package android.arch.lifecycle;

/**
 * Makes postValue and setValue public; both only delegate to LiveData.
 */
public class MutableLiveData<T> extends LiveData<T> {

    @Override
    public void postValue(final T value) {
        super.postValue(value);
    }

    @Override
    public void setValue(final T value) {
        super.setValue(value);
    }
}

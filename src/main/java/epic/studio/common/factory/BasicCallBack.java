package epic.studio.common.factory;

public interface BasicCallBack<T> {
    /**
     * Receives the value passed on by the caller.
     */
    void Next(T t);
}

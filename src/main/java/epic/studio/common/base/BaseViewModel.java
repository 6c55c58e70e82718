package epic.studio.common.base;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.ViewModel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * T is what getValue takes, usually the callback that receives the loaded data. post runs work on
 * a background thread and handleMessage hands results back on the main thread.
 */
public abstract class BaseViewModel<T> extends ViewModel {
    /**
     * Cached pool: each post gets an idle or new thread, so tasks run concurrently and in no fixed
     * order.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public abstract void getValue(T t);

    protected void post(Runnable runnable) {
        executor.execute(runnable);
    }

    protected void handleMessage(Runnable runnable) {
        // Runs on the main thread, where views may be touched.
        handler.post(runnable);
    }

    /**
     * Tasks already queued still finish; nothing new is accepted once the view model is gone.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        executor.shutdown();
    }
}

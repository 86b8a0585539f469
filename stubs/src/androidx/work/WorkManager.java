// Stand-in for WorkManager (androidx.work is not served): each enqueued request makes its worker
// (by its (Context, WorkerParameters) constructor) and runs it on a background thread, one at a
// time; the state and output of each request can be watched as LiveData.
package androidx.work;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class WorkManager {

    private static WorkManager instance;

    private final Context context;
    /**
     * A single thread runs the workers in enqueue order; the library's default executor can run
     * several at once.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Kept only in memory, so queued work ends with the process; the library stores requests in a
     * database and runs them after a restart.
     */
    private final Map<UUID, MutableLiveData<WorkInfo>> infos = new ConcurrentHashMap<>();

    private WorkManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized WorkManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new WorkManager(context);
        }
        return instance;
    }

    public void enqueue(final OneTimeWorkRequest request) {
        final MutableLiveData<WorkInfo> info = liveData(request.getId());
        info.postValue(new WorkInfo(request.getId(), WorkInfo.State.ENQUEUED, Data.EMPTY));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                info.postValue(new WorkInfo(request.getId(), WorkInfo.State.RUNNING, Data.EMPTY));
                ListenableWorker.Result result;
                try {
                    ListenableWorker worker = request.getWorkerClass()
                            .getConstructor(Context.class, WorkerParameters.class)
                            .newInstance(context, new WorkerParameters(request.getId(), request.getInputData()));
                    result = worker.startWork();
                } catch (Exception e) {
                    result = ListenableWorker.Result.failure();
                }
                WorkInfo.State state = result instanceof ListenableWorker.Result.Success
                        ? WorkInfo.State.SUCCEEDED : WorkInfo.State.FAILED;
                info.postValue(new WorkInfo(request.getId(), state, result.getOutputData()));
            }
        });
    }

    public LiveData<WorkInfo> getWorkInfoByIdLiveData(UUID id) {
        return liveData(id);
    }

    private MutableLiveData<WorkInfo> liveData(UUID id) {
        MutableLiveData<WorkInfo> data = infos.get(id);
        if (data == null) {
            data = new MutableLiveData<>();
            infos.put(id, data);
        }
        return data;
    }
}

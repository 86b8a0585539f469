// Stand-in for WorkManager's ListenableWorker: the base of a worker, with its context, input and
// result; WorkManager calls startWork on a background thread and keeps the result.
package androidx.work;

import android.content.Context;

import java.util.UUID;

/**
 * startWork hands back the Result itself rather than the library's ListenableFuture, and no stop
 * signal such as isStopped is given.
 */
public abstract class ListenableWorker {

    private final Context appContext;
    private final WorkerParameters workerParams;

    public ListenableWorker(Context appContext, WorkerParameters workerParams) {
        this.appContext = appContext.getApplicationContext();
        this.workerParams = workerParams;
    }

    public final Context getApplicationContext() {
        return appContext;
    }

    public final UUID getId() {
        return workerParams.getId();
    }

    public final Data getInputData() {
        return workerParams.getInputData();
    }

    /** Runs the work on the calling (background) thread and returns its result. */
    public abstract Result startWork();

    /**
     * Only success and failure exist here; the library's Result also has retry.
     */
    public abstract static class Result {

        public static Result success() {
            return new Success(Data.EMPTY);
        }

        public static Result success(Data outputData) {
            return new Success(outputData);
        }

        public static Result failure() {
            return new Failure(Data.EMPTY);
        }

        public static Result failure(Data outputData) {
            return new Failure(outputData);
        }

        public Data getOutputData() {
            return Data.EMPTY;
        }

        public static final class Success extends Result {
            private final Data outputData;

            Success(Data outputData) {
                this.outputData = outputData;
            }

            @Override
            public Data getOutputData() {
                return outputData;
            }
        }

        public static final class Failure extends Result {
            private final Data outputData;

            Failure(Data outputData) {
                this.outputData = outputData;
            }

            @Override
            public Data getOutputData() {
                return outputData;
            }
        }
    }
}

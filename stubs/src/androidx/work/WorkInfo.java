// Stand-in for WorkManager's WorkInfo: the state of one request and, once finished, its output.
package androidx.work;

import java.util.UUID;

/**
 * Holds no tags, progress or run attempt count, unlike the library's WorkInfo.
 */
public final class WorkInfo {

    public enum State {
        ENQUEUED, RUNNING, SUCCEEDED, FAILED, BLOCKED, CANCELLED;

        public boolean isFinished() {
            return this == SUCCEEDED || this == FAILED || this == CANCELLED;
        }
    }

    private final UUID id;
    private final State state;
    private final Data outputData;

    WorkInfo(UUID id, State state, Data outputData) {
        this.id = id;
        this.state = state;
        this.outputData = outputData;
    }

    public UUID getId() {
        return id;
    }

    public State getState() {
        return state;
    }

    public Data getOutputData() {
        return outputData;
    }

    @Override
    public String toString() {
        return "WorkInfo{" + id + ", " + state + ", " + outputData + "}";
    }
}

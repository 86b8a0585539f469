// Stand-in for mobile-ffmpeg's FFmpegExecution (not served): one running command and its id.
package com.arthenica.mobileffmpeg;

public class FFmpegExecution {

    private final long executionId;
    private final String command;

    public FFmpegExecution(long executionId, String command) {
        this.executionId = executionId;
        this.command = command;
    }

    public long getExecutionId() {
        return executionId;
    }

    public String getCommand() {
        return command;
    }
}

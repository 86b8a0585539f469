// Stand-in for mobile-ffmpeg's FFmpeg (not served): runs the two commands the app gives it in plain Java,
// "-y -i src dst" (copies src to dst) and "-i a -i b ... -filter_complex concat ... dst" (joins the inputs' bytes).
package com.arthenica.mobileffmpeg;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FFmpeg {

    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_FAILURE = 1;

    private static final List<FFmpegExecution> executions = Collections.synchronizedList(new ArrayList<>());
    private static long nextId = 1;

    public static int execute(String[] arguments) {
        List<String> inputs = new ArrayList<>();
        for (int i = 0; i < arguments.length - 1; i++) {
            if ("-i".equals(arguments[i])) {
                inputs.add(arguments[++i]);
            }
        }
        String output = arguments[arguments.length - 1];
        if (inputs.isEmpty()) {
            return RETURN_CODE_FAILURE;
        }
        FFmpegExecution execution;
        synchronized (FFmpeg.class) {
            execution = new FFmpegExecution(nextId++, String.join(" ", arguments));
        }
        executions.add(execution);
        try (OutputStream out = new FileOutputStream(output)) {
            byte[] buffer = new byte[8192];
            for (String input : inputs) {
                try (InputStream in = new FileInputStream(input)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            }
            return RETURN_CODE_SUCCESS;
        } catch (Exception e) {
            return RETURN_CODE_FAILURE;
        } finally {
            executions.remove(execution);
        }
    }

    public static List<FFmpegExecution> listExecutions() {
        synchronized (executions) {
            return new ArrayList<>(executions);
        }
    }

    public static void cancel(long executionId) {
        // Each command runs to its end on the caller's thread; there is nothing to stop midway.
    }
}

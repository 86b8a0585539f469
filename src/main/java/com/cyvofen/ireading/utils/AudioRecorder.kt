/*
 * Records microphone audio as AAC in ADTS framing, sent through a pipe rather than straight to a
 * file. startRecording points MediaRecorder at the pipe's write end and submits a StreamHandler to
 * a single-thread executor, which copies the read end into the target file and passes each chunk
 * to the listener. stopRecording closes the write end, which ends the copy loop, and the handler
 * then reports size -1. A size of 0 signals failure; onRecordStop signals a failed start or a
 * reached limit.
 */
package com.cyvofen.ireading.utils

import android.media.MediaRecorder
import android.os.ParcelFileDescriptor
import android.util.Log
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.Executors

class AudioRecorder {

    companion object {
        private val TAG = AudioRecorder::class.java.simpleName

        private const val SAMPLE_RATE = 44100

        private const val BIT_RATE = 128000
    }

    private val recorder = MediaRecorder()
    /**
     * One worker thread, so handlers from successive recordings run one after another, and
     * listener callbacks from the copy loop arrive on this thread.
     */
    private val executor = Executors.newSingleThreadExecutor()

    private var writeDescriptor: ParcelFileDescriptor? = null
    private var readDescriptor: ParcelFileDescriptor? = null
    private var listener: OnRecorderStateListener? = null
    private var streamHandler: StreamHandler? = null

    /**
     * A maxDurationMs of 0 leaves the limit unset. Errors are logged and reported through
     * onRecordStop instead of being thrown.
     */
    fun startRecording(file: String, maxDurationMs: Int = 0) {
        try {
            targetFile = file
            val pipe = ParcelFileDescriptor.createPipe()
            readDescriptor = pipe[0]
            writeDescriptor = pipe[1]

            // reset returns a reused recorder to its idle state. MediaRecorder requires the audio
            // source, then the output format, then the encoder, in that order.
            recorder.reset()
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            recorder.setAudioSamplingRate(SAMPLE_RATE)
            recorder.setAudioEncodingBitRate(BIT_RATE)
            recorder.setOnInfoListener { _, what, _ ->
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
                    || what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED
                ) {
                    // Only notifies the listener; the stream still ends only when stopRecording
                    // closes the write end.
                    listener?.onRecordStop()
                }
            }

            // ADTS frames can be written one after another, so the output can go to a pipe that
            // cannot seek.
            recorder.setOutputFile(writeDescriptor!!.fileDescriptor)

            if (maxDurationMs != 0) {
                recorder.setMaxDuration(maxDurationMs)
            }

            recorder.prepare()
            recorder.start()
            // Submitted only after start succeeds. The reference is kept so stopRecording can mark
            // the handler failed.
            executor.submit(StreamHandler(file).also { streamHandler = it })
        } catch (e: Exception) {
            try { writeDescriptor?.close() } catch (ignored: Exception) { }
            try { readDescriptor?.close() } catch (ignored: Exception) { }
            listener?.onRecordStop()
            Log.e(TAG, "startRecording: $e")
        }
    }

    fun setOnRecorderStateListener(listener: OnRecorderStateListener) {
        this.listener = listener
    }

    fun stopRecording() {
        try {
            recorder.stop()
            // Closing the write end makes the handler's read return -1, which ends its loop; the
            // handler closes the read end itself.
            writeDescriptor?.close()
        } catch (e: Exception) {
            Log.e(TAG, "stopRecording: $e")
            // Set first, so the end of stream that follows is not reported as a finished recording.
            streamHandler?.failed = true
            try { writeDescriptor?.close() } catch (ignored: Exception) { }
            // Removes the partial file; the handler may still hold it open until its loop ends.
            targetFile?.let { File(it).delete() }
            listener?.onRecording(ByteArray(0), 0)
        }
    }

    fun release() {
        try {
            recorder.release()
        } catch (e: Exception) {
            Log.e(TAG, "release: $e")
        }
        try { writeDescriptor?.close() } catch (e: Exception) { Log.e(TAG, "release: $e") }
        executor.shutdown()
    }

    private var targetFile: String? = null

    private inner class StreamHandler(private val targetFile: String) : Runnable {
        /**
         * Volatile because stopRecording sets it on the caller's thread while run reads it on the
         * executor thread.
         */
        @Volatile var failed = false

        override fun run() {
            // Reads the outer field when the task starts, so it uses whichever pipe is current at
            // that moment.
            val readDescriptor = this@AudioRecorder.readDescriptor ?: return
            var outputBuffer: BufferedOutputStream? = null
            try {
                val inputStream = ParcelFileDescriptor.AutoCloseInputStream(readDescriptor)
                val outputStream = FileOutputStream(targetFile)
                outputBuffer = BufferedOutputStream(outputStream)
                var readLength = 0
                val buffer = ByteArray(4096)
                // Each chunk is written to the file before the listener sees it. The buffer is
                // reused, so only the first readLength bytes are valid, and only during the
                // callback.
                while (inputStream.read(buffer, 0, buffer.size).also { readLength = it } != -1) {
                    outputBuffer.write(buffer, 0, readLength)
                    listener?.onRecording(buffer, readLength)
                }

                // Final callback after the end of the stream; size is -1 here. A failed stop has
                // already reported 0.
                if (!failed) listener?.onRecording(buffer, readLength)
                Log.d(TAG, "StreamHandler: done")
                inputStream.close()
                outputBuffer.flush()
                outputBuffer.close()
            } catch (e: Exception) {
                Log.d(TAG, "error to read done: $e")
                try { readDescriptor.close() } catch (ignored: Exception) { }
                try { outputBuffer?.close() } catch (ignored: Exception) { }
                // Read or write errors are reported as an empty chunk of size 0, the same signal
                // as a failed stop.
                listener?.onRecording(ByteArray(0), 0)
            }
        }
    }

    interface OnRecorderStateListener {

        fun onRecording(data: ByteArray, size: Int)

        fun onRecordStop()

    }
}

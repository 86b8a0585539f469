/*
 * Base for an RPC request that a ThriftDispatcher runs through execute. execute checks for
 * cancellation, creates a client from the key, runs the subclass's call, and posts the result or
 * exception to the main thread; it closes the client in every case. Cancellation is checked before
 * the call, after it, and again on the main thread, so a cancel that arrives after posting still
 * suppresses the callback. Priority gives the ordering used by compareTo.
 */
package com.cyvofen.ireading.control.thrift;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.microsoft.thrifty.ThriftIOException;
import com.microsoft.thrifty.service.ClientBase;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ThriftRequest<Client extends ClientBase,Result> implements Comparable
{
	/**
	 * Bound to the main looper when the class loads, so onSuccess and onError always run on the UI
	 * thread.
	 */
	private static Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

	protected Thread thread;

    private AtomicBoolean cancelled = new AtomicBoolean(false);
    private Client client;
    private String tag = null;
    private String key;

    public enum Priority {
        HIGH,
        NORMAL,
        LOW
    }

    private Priority priority = Priority.NORMAL;

    public String getKey() {
        return key;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }


    @Override
    public int compareTo(@NonNull Object another) {
        // Throws ClassCastException if another is not a ThriftRequest.
        ThriftRequest<Client,Result> thiftRequest = (ThriftRequest<Client,Result>)another;
        return this.comparePriority(thiftRequest);
    }


    public int comparePriority(@NonNull ThriftRequest<Client,Result> request) {
        Priority self = this.getPriority();
        Priority other= request.getPriority();

        // Lower ordinals sort first: HIGH (0) against LOW (2) gives -2, so HIGH comes before
        // NORMAL, and NORMAL before LOW, in an ascending sort.
        return self.ordinal() - other.ordinal();
    }


    public void cancel() {
        cancelled.set(true);
    }

    public boolean isCancelled() {
        return cancelled.get();
    }

    public ThriftRequest(String key) {
        this.key = key;
    }

    public ThriftRequest(String key, String tag) {
        this(key);
        setTag(tag);
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public Priority getPriority() {
        return priority;
    }

    /**
     * client is set only once execute has created it, so before that this passes null.
     */
    protected final HttpTransport statsBuilder() {
        return ThriftDispatcher.getTransport(client);
    }

    final void execute(ThriftDispatcher thriftDispatcher) {
        Client client = null;
        try {

            // A request cancelled before it starts never creates a client.
            if (isCancelled()) {
                return;
            }

            // Exceptions from creating the client or from call reach the catch below and become
            // onError unless the request is cancelled.
            client = (Client) thriftDispatcher.createClient(getKey());

            this.client = client;

            Result result = call(client);

            // A cancel that happens during call drops the result here instead of posting it.
            if (!isCancelled())
                postResult(result);
        } catch (Exception e) {
            if (!isCancelled()) {
                postError(e);
            }
        } finally {
            // The client is closed whether call succeeded or threw. A close failure is only
            // printed, so it never replaces the posted result or error.
            if (client != null) {
                try {
                    thriftDispatcher.closeClient(client);
                } catch (ThriftIOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    final void postError(final Exception error)
	{
		MAIN_HANDLER.post(new Runnable()
		{
			@Override
			public void run()
			{
                // This is checked again on the main thread, because cancel may run between posting
                // and delivery.
                if (!isCancelled())
                    ThriftRequest.this.onError(error);

			}
		});
	}

	final void postResult(final Result result)
	{
		MAIN_HANDLER.post(new Runnable()
		{
			@Override
			public void run()
			{
                if (!isCancelled())
                    ThriftRequest.this.onSuccess(result);
			}
		});
	}

    protected final void post(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    protected abstract Result call(Client client) throws Exception;
	protected abstract void onSuccess(Result result);
	protected abstract void onError(Exception error);
}

/*
 * Registers Thrift services by path and runs RpcTasks on a fixed pool of RpcWorker threads that
 * share one priority queue. enqueue() records each task in a pending set and queues it. A worker
 * takes the highest-priority entry, and TaskEntry.run executes it with a client from obtainClient
 * and then drops it from pending. The pending set is guarded by the manager's own lock, while the
 * queue handles its own concurrency. Static helpers build standalone clients and recover the HTTP
 * transport from a client.
 */
package com.cyvofen.ireading.control.rpc;

import android.content.Context;
import androidx.collection.ArrayMap;
import android.text.TextUtils;

import com.cyvofen.api.assistant.AssistantService;
import com.cyvofen.api.notify.NotifyService;
import com.cyvofen.api.stats.StatService;
import com.cyvofen.api.study.UserStudyService;
import com.cyvofen.online.system.SystemService;
import com.cyvofen.account.UnifiedUserService;
import com.cyvofen.api.words.WordsService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;

public class RpcClientManager {

    /**
     * Pairs a service path with the URL config that obtainClient builds its transport from. The
     * name must be one of ClientFactory's paths, since createClient dispatches on it.
     */
    public static class ServiceEntry {
        public String name;
        public UrlBuilder config;

        public ServiceEntry(String name, UrlBuilder config) {
            this.name = name;
            this.config = config;
        }

        public com.microsoft.thrifty.service.ClientBase createClient(com.microsoft.thrifty.protocol.Protocol protocol) throws com.microsoft.thrifty.ThriftException {
            return ClientFactory.create(name, protocol);
        }
    }

    /**
     * Keyed by ServiceEntry.name; adding an entry with an existing name replaces the previous one.
     */
    private Map<String, ServiceEntry> services;

    /**
     * Must be set through setStore before the pref helpers, which dereference it, and before
     * obtainClient, which hands it to every transport it builds.
     */
    private Storage store;

    private ArrayList<RpcWorker> workers;
    private int poolSize;
    /**
     * Ordered by TaskEntry.compareTo, so HIGH tasks are taken before NORMAL and LOW ones; entries
     * of equal priority have no defined order.
     */
    private PriorityBlockingQueue<TaskEntry> queue;

    /**
     * Holds each entry from enqueue until it finishes or is cancelled, including while a worker
     * runs it, so cancelByTag reaches both queued and in-flight tasks.
     */
    private Set<TaskEntry> pending;

    private static final int DEFAULT_POOL_SIZE = 4;

    public RpcClientManager(int poolSize) {
        this.services = new ArrayMap<>();
        this.pending = new HashSet<>();
        this.poolSize = poolSize;
        this.workers = new ArrayList<>(poolSize);
        this.queue  = new PriorityBlockingQueue<>();
    }

    public RpcClientManager() {
        this(DEFAULT_POOL_SIZE);
    }

    public void addService(ServiceEntry entry) {
        services.put(entry.name, entry);
    }

    public ServiceEntry findService(String name) {
        return services.get(name);
    }

    public Map<String, ServiceEntry> getServices() {
        return services;
    }

    public void setStore(Storage store) {
        this.store = store;
    }

    /**
     * Builds a new client per call, with its own transport and a single retry; RpcTask.execute
     * closes the clients it obtains. An unregistered name throws ThriftException.
     */
    public com.microsoft.thrifty.service.ClientBase obtainClient(String name) throws com.microsoft.thrifty.ThriftException {
        ServiceEntry entry = findService(name);
        if (entry == null) {
            throw new com.microsoft.thrifty.ThriftException(com.microsoft.thrifty.ThriftException.Kind.UNKNOWN, "service domain not exists " + name);
        }

        final ThriftHttpTransport ts = new ThriftHttpTransport(entry.config);
        final FramedStream stream = new FramedStream(ts);
        ts.setStorage(store);
        ts.setMaxRetries(1);
        final com.microsoft.thrifty.protocol.BinaryProtocol procotol = new com.microsoft.thrifty.protocol.BinaryProtocol(stream);

        return entry.createClient(procotol);
    }

    /**
     * Null or empty scopes fall back to the single-argument UrlBuilder. A null or empty token
     * leaves the context store untouched, so whatever access_token it already holds stays in
     * place.
     */
    public static com.microsoft.thrifty.service.ClientBase createClient(Context context, String token, String name, String[] scopes) throws com.microsoft.thrifty.ThriftException {
        final UrlBuilder urlBuilder = (scopes == null || scopes.length == 0)
                ? new UrlBuilder(name) : new UrlBuilder(name, scopes);

        final ThriftHttpTransport ts = new ThriftHttpTransport(urlBuilder);
        final FramedStream stream = new FramedStream(ts);
        final Storage storage = new ContextPreferenceStore(context);

        if (!TextUtils.isEmpty(token)) {
            storage.put("access_token", token);
        }
        ts.setStorage(storage);
        ts.setMaxRetries(2);
        final com.microsoft.thrifty.protocol.BinaryProtocol procotol = new com.microsoft.thrifty.protocol.BinaryProtocol(stream);
        return ClientFactory.create(name, procotol);
    }

    public void closeClient(com.microsoft.thrifty.service.ClientBase client) throws java.io.IOException {
        client.close();
    }

    public void startWorkers() {
        // Stopping first keeps repeated calls from stacking pools, but it also drains the queue,
        // so tasks enqueued before startWorkers are dropped without running.
        stopWorkers();

        for (int i = 0; i < poolSize; i++) {
            RpcWorker worker = new RpcWorker(this, queue);
            workers.add(worker);
            worker.start();
        }
    }

    public void stopWorkers() {
        // Workers are signalled and interrupted, not joined.
        for (RpcWorker worker : workers) {
            worker.stopWorker();
        }
        workers.clear();
        // Drained entries leave the pending set but are not cancelled; since no worker runs them,
        // their callbacks never fire.
        ArrayList<TaskEntry> dropped = new ArrayList<>();
        queue.drainTo(dropped);
        synchronized (this) {
            pending.removeAll(dropped);
        }
    }

    public void cancelByTag(String tag) {
        synchronized (this) {
            Iterator<TaskEntry> iter = pending.iterator();
            while (iter.hasNext()) {
                TaskEntry pendingTask = iter.next();
                // TextUtils.equals treats two null tags as equal, so cancelByTag(null) cancels
                // every untagged task. Cancelling a running task only sets its flag: the call goes
                // on, but its callbacks are suppressed.
                if (TextUtils.equals(pendingTask.getTag(), tag)) {
                    pendingTask.cancel();
                    iter.remove();
                }
            }
        }
    }

    public void enqueue(RpcTask<?, ?> task) {
        if (task == null) return;

        TaskEntry entry = new TaskEntry(task);
        // The entry is made pending before it is queued, so a worker cannot finish it and call
        // removePending before it was added.
        synchronized (this) {
            pending.add(entry);
        }

        queue.add(entry);
    }

    void removePending(TaskEntry entry) {
        if (entry != null) {
            synchronized (this) {
                pending.remove(entry);
            }
        }
    }

    public void putPref(String key, String val) {
        store.put(key, val);
    }

    public boolean hasPref(String key) {
        return store.contains(key);
    }

    public void removePref(String key) {
        store.remove(key);
    }

    // Maps a service path to its generated client.
    public static class ClientFactory {
        private ClientFactory() {}

        public static com.microsoft.thrifty.service.ClientBase create(final String name, final com.microsoft.thrifty.protocol.Protocol protocol) {
            final com.microsoft.thrifty.service.AsyncClientBase client;
            // A path outside these cases throws ThriftException of kind UNSUPPORTED_CLIENT_TYPE,
            // and a null name throws NullPointerException from the switch.
            switch (name) {
                case "/rpc/words":
                    client = new WordsService.Client(protocol);
                    break;
                case "/rpc/stats":
                    client = new StatService.Client(protocol);
                    break;
                case "/rpc/notify":
                    client = new NotifyService.Client(protocol);
                    break;
                case "/rpc/unified_user_service":
                    client = new UnifiedUserService.UnifiedUserServiceStub(protocol);
                    break;
                case "/rpc/user_study":
                    client = new UserStudyService.Client(protocol);
                    break;
                case "/rpc/assistant":
                    client = new AssistantService.Client(protocol);
                    break;
                case "/rpc/bcz_system":
                    client = new SystemService.RpcCall(protocol);
                    break;
                case "/rpc/resource_api":
                    client = new com.cyvofen.dict.WordService.Client(protocol);
                    break;

                default:
                    throw new com.microsoft.thrifty.ThriftException(com.microsoft.thrifty.ThriftException.Kind.UNSUPPORTED_CLIENT_TYPE,
                            "unsupported client with name: " + name);
            }

            return client;
        }
    }

    /**
     * Unwraps client to protocol to transport through non-public fields. It expects the
     * FramedStream-over-ThriftHttpTransport stack that obtainClient, createClient and
     * RpcCallBuilder build, and any other stack throws IllegalStateException.
     */
    public static ThriftHttpTransport transportOf(com.microsoft.thrifty.service.ClientBase client) throws IllegalStateException {
        final com.microsoft.thrifty.protocol.Protocol protocol = (com.microsoft.thrifty.protocol.Protocol) field(com.microsoft.thrifty.service.ClientBase.class, client, "protocol");
        final com.microsoft.thrifty.transport.Transport ts = (com.microsoft.thrifty.transport.Transport) field(com.microsoft.thrifty.protocol.Protocol.class, protocol, "transport");

        if (ts instanceof FramedStream) {
            final com.microsoft.thrifty.transport.Transport inner = ((FramedStream) ts).getInner();
            if (inner instanceof ThriftHttpTransport) {
                return (ThriftHttpTransport) inner;
            }
        }

        throw new IllegalStateException("thrift transport is not http");
    }

    // The runtime keeps a client's protocol and a protocol's transport in non-public fields.
    private static Object field(Class<?> owner, Object target, String name) {
        try {
            // getDeclaredField looks only at owner itself, so owner must be the class that
            // declares the field; lookup or access failures surface as IllegalStateException.
            java.lang.reflect.Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

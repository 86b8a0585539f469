/*
 * Routes Thrift work through a fixed pool of RequestWorker threads sharing one priority queue, and
 * builds Thrift clients for service names. enqueue records each request in pendingRequests and
 * queues it; a worker runs it and calls removeRequest, while cancelRequests and stopWorkers drop
 * entries early. The pending set is guarded by this object's lock; the queue synchronizes itself.
 * Clients from createClient share the store given to setPreferences, while newClient gives each
 * client its own store holding the given token.
 */
package com.cyvofen.ireading.control.thrift;

import android.content.Context;
import android.text.TextUtils;

import com.microsoft.thrifty.ThriftException;
import com.microsoft.thrifty.ThriftIOException;
import com.microsoft.thrifty.service.ClientBase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;

public class ThriftDispatcher {
    private static final int DEFAULT_WORKER_COUNT = 4;
    /**
     * Registered services keyed by ServiceEntry.name; registering the same name again replaces the
     * earlier entry.
     */
    private Map<String, ServiceEntry> services;
    private KeyValueStore preferences;

    private int workerCount;
    private ArrayList<RequestWorker> workers;
    private PriorityBlockingQueue<PendingRequest> queue;
    /**
     * Requests queued or running and not yet cancelled; every access happens under this object's
     * lock so cancelRequests can find them by tag.
     */
    private Set<PendingRequest> pendingRequests;

    public ThriftDispatcher() {
        this(DEFAULT_WORKER_COUNT);
    }

    public ThriftDispatcher(int workerCount) {
        services = new androidx.d.a_2<String, ServiceEntry>();
        pendingRequests = new HashSet<PendingRequest>();

        this.workerCount = workerCount;
        workers = new ArrayList<RequestWorker>(workerCount);
        // Unbounded, so enqueue never blocks; ordering comes from PendingRequest's priority
        // comparison.
        queue = new PriorityBlockingQueue<PendingRequest>();
    }

    public void registerService(ServiceEntry entry) {
        services.put(entry.name, entry);
    }

    public ServiceEntry getService(String service) {
        return services.get(service);
    }

    public Map<String, ServiceEntry> getServices() {
        return services;
    }

    public void setPreferences(KeyValueStore preferences) {
        this.preferences = preferences;
    }

    /**
     * Unregistered names fail fast with ThriftException. The transport reads the shared preference
     * store, which must have been set beforehand, and gets a retry count of 1.
     */
    public ClientBase createClient(String service) throws ThriftException {
        ServiceEntry serviceEntry = getService(service);
        if (serviceEntry == null) {
            throw new ThriftException(ThriftException.Kind.UNKNOWN,
                    "service domain not exists " + service);
        }

        HttpTransport httpTransport = new HttpTransport(serviceEntry.config);
        TransportProtocol protocol = new TransportProtocol(httpTransport);

        httpTransport.setPreferences(preferences);
        httpTransport.setRetryCount(1);
        return serviceEntry.createClient(new com.microsoft.thrifty.protocol.b_2(protocol));
    }

    /**
     * Without hosts, or with an empty array, the ServiceSpec gets only the name; otherwise the
     * given hosts are used. An empty token is not stored, and the retry count is 2.
     */
    public static ClientBase newClient(Context context, String token, String service, String[] hosts) throws ThriftException {
        ServiceSpec config;
        if (null == hosts || hosts.length == 0) {
            config = new ServiceSpec(service);
        } else {
            config = new ServiceSpec(service, hosts);
        }
        HttpTransport httpTransport = new HttpTransport(config);
        TransportProtocol protocol = new TransportProtocol(httpTransport);

        KeyValueStore kv = new ContextKeyValueStore(context);
        if (!TextUtils.isEmpty(token)) {
            kv.put("access_token", token);
        }

        httpTransport.setPreferences(kv);
        httpTransport.setRetryCount(2);
        return ClientFactory.create(service, new com.microsoft.thrifty.protocol.b_2(protocol));
    }

    /**
     * Succeeds only when the client's transport is a TransportProtocol wrapping an HttpTransport,
     * the layering both factories here build; anything else raises IllegalStateException.
     */
    public static HttpTransport getTransport(ClientBase client) throws IllegalStateException {
        com.microsoft.thrifty.a.d_2 tx = client.d().D();
        if (tx instanceof TransportProtocol) {
            TransportProtocol p = (TransportProtocol) tx;
            com.microsoft.thrifty.a.d_2 ui = p.getTransport();
            if (ui instanceof HttpTransport) {
                return (HttpTransport) ui;
            }
        }
        throw new IllegalStateException("thrift transport is not http");
    }

    public void closeClient(ClientBase client) throws ThriftIOException {
        client.d().D().close();
    }

    /**
     * Stopping first keeps repeated calls from piling up threads: calling this twice with
     * workerCount 4 still leaves 4 workers in the list.
     */
    public void startWorkers() {
        stopWorkers();

        for(int i = 0; i < workerCount; ++i) {
            RequestWorker worker = new RequestWorker(this, queue);
            workers.add(worker);
            worker.start();
        }
    }

    public void stopWorkers() {
        for(RequestWorker worker : workers) {
            worker.shutdown();
        }
        workers.clear();
        // Dropped requests also leave pendingRequests.
        ArrayList<PendingRequest> dropped = new ArrayList<PendingRequest>();
        // Queued requests are discarded without running, so a later startWorkers begins with an
        // empty queue.
        queue.drainTo(dropped);
        synchronized (this) {
            pendingRequests.removeAll(dropped);
        }
    }

    /**
     * Matching uses TextUtils.equals, so a null tag matches every pending request whose tag is
     * null. A cancelled request stays in the queue but is skipped when a worker takes it, because
     * PendingRequest.execute finds no request.
     */
    public void cancelRequests(String tag) {
        synchronized (this) {
            Iterator<PendingRequest> iterator = pendingRequests.iterator();
            while (iterator.hasNext()) {
                PendingRequest pr = iterator.next();
                if (TextUtils.equals(pr.getTag(), tag)) {
                    pr.cancel();
                    iterator.remove();
                }
            }
        }
    }

    public void enqueue(ThriftRequest<?, ?> request) {
        if (request != null) {
            PendingRequest pr;
            // The request joins pendingRequests before the queue so a worker cannot finish it and
            // call removeRequest before it is recorded, which would leave a stale entry.
            synchronized (this) {
                pr = new PendingRequest(request);
                pendingRequests.add(pr);
            }
            queue.add(pr);
        }
    }

    /**
     * Called by PendingRequest.execute after the request has run.
     */
    void removeRequest(PendingRequest request) {
        if (request != null) {
            synchronized (this) {
                pendingRequests.remove(request);
            }
        }
    }

    /**
     * These delegate to the store given to setPreferences, which must be called first.
     */
    public void putPreference(String key, String value) {
        preferences.put(key, value);
    }

    public boolean hasPreference(String key) {
        return preferences.contains(key);
    }

    public void removePreference(String key) {
        preferences.remove(key);
    }

    public static class ServiceEntry {
        public String name;
        public ServiceSpec config;

        public ServiceEntry(String name, ServiceSpec config) {
            this.name = name;
            this.config = config;
        }

        /**
         * The client type is chosen by name alone through ClientFactory; the ServiceSpec is not
         * consulted here.
         */
        public ClientBase createClient(com.microsoft.thrifty.protocol.h protocol) throws ThriftException {
            return ClientFactory.create(name, protocol);
        }
    }

    /**
     * Service 与 Client 类型映射者
     */
    public static class ClientFactory {
        private ClientFactory() {}

        /**
         * 根据指定 Service 来构造对应的服务客户端类型
         */
        public static ClientBase create(String service, com.microsoft.thrifty.protocol.h protocol) {
            // Names must match exactly; a null name throws NullPointerException from the switch,
            // and an unlisted name throws ThriftException of kind UNSUPPORTED_CLIENT_TYPE.
            switch (service) {
                case "/rpc/words":
                    return new com.cyvofen.online.words.WordsService.Client(protocol);
                case "/rpc/stats":
                    return new com.cyvofen.online.stats.StatsService.StatsRpcClient(protocol);
                case "/rpc/notify":
                    return new com.cyvofen.online.notify.NotifyService.Client(protocol);
                case "/rpc/unified_user_service":
                    return new com.cyvofen.online.unified_user_service.UnifiedUserService.Client(protocol);
                case "/rpc/user_study":
                    return new com.cyvofen.online.user_study.UserStudyService.CollectServiceClient(protocol);
                case "/rpc/assistant":
                    return new com.cyvofen.online.assistant.AssistantService.Client(protocol);
                case "/rpc/bcz_system":
                    return new com.cyvofen.online.bcz_system.BczSystemService.ClientConnection(protocol);
                case "/rpc/resource_api":
                    return new com.cyvofen.online.dict.DictService.Client(protocol);
                default:
                    throw new ThriftException(ThriftException.Kind.UNSUPPORTED_CLIENT_TYPE,
                            "unsupported client with name: " + service);
            }
        }
    }
}

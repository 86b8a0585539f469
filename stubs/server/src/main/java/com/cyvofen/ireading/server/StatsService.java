// Stand-in server: /rpc/stats, accepts batches of usage logs (a JSON array) and counts them.
package com.cyvofen.ireading.server;

import com.google.gson.JsonParser;
import com.microsoft.thrifty.TType;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class StatsService implements RpcRoutes.Service {

    private final Set<String> batches = new HashSet<>();
    private int logs;

    @Override
    public synchronized Thrift.Struct call(String method, Map<Integer, Object> args, String token) throws Thrift.Failure {
        if (!method.equals("submit_text_json_array")) {
            return null;
        }
        String json = Thrift.string(args, 1);
        if (json == null) {
            throw new Thrift.Failure(1, 400, "json missing");
        }
        // A batch sent again with the same log id counts once.
        if (batches.add(String.valueOf(Thrift.string(args, 3)))) {
            logs += JsonParser.parseString(json).getAsJsonArray().size();
        }
        return RpcRoutes.reply(TType.VOID, null);
    }

    /** How many logs were accepted. */
    public synchronized int logCount() {
        return logs;
    }
}

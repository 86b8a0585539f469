// Stand-in server: /rpc/resource_api, keeps the dictionary reports (survey, word bug) and the missed look-ups it is sent.
package com.cyvofen.ireading.server;

import com.microsoft.thrifty.TType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ResourceService implements RpcRoutes.Service {

    /** Missed look-ups by word, with how often each was reported. */
    private final Map<String, Integer> missedWords = new LinkedHashMap<>();
    /** Each survey or word-bug report as sent: its options, comment and (for bugs) the word. */
    private final List<Map<Integer, Object>> reports = new ArrayList<>();

    @Override
    public synchronized Thrift.Struct call(String method, Map<Integer, Object> args, String token) throws Thrift.Failure {
        switch (method) {
            case "submit_miss_word":
                for (Object word : Thrift.list(args, 1)) {
                    missedWords.merge(String.valueOf(word), 1, Integer::sum);
                }
                return RpcRoutes.reply(TType.VOID, null);
            case "submit_dict_survey":
            case "submit_dict_bug":
                if (args.get(1) == null) {
                    throw new Thrift.Failure(1, 400, "report missing");
                }
                reports.add(args);
                return RpcRoutes.reply(TType.VOID, null);
            default:
                return null;
        }
    }

    /** How many times word was reported as missed. */
    public synchronized int missedCount(String word) {
        Integer count = missedWords.get(word);
        return count == null ? 0 : count;
    }

    /** The reports kept, in the order sent, each as its argument fields (1 the report: 1 options, 2 comment). */
    public synchronized List<Map<Integer, Object>> reports() {
        return new ArrayList<>(reports);
    }
}

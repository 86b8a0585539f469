// Stand-in server: /rpc/bcz_system (check-in hosts, version info, the hijack black list).
package com.cyvofen.ireading.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.microsoft.thrifty.TType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class SystemService implements RpcRoutes.Service {

    /** The services whose hosts the check-in hands out, by the names the app looks them up with. */
    private static final String[] SERVICES = {"conan", "passport", "learn", "assistant", "bcz_system", "resource"};

    static final int BAD_VERSION = 400;

    private final ServerState state;

    SystemService(ServerState state) {
        this.state = state;
    }

    @Override
    public Thrift.Struct call(String method, Map<Integer, Object> args, String token) throws Thrift.Failure {
        switch (method) {
            case "check_dns": {
                // Every host handed out is this server itself.
                List<String> hosts = Collections.singletonList(StandInServer.baseUrl());
                List<Thrift.Struct> others = new ArrayList<>();
                for (String service : SERVICES) {
                    others.add(new Thrift.Struct("ServiceHosts").str(1, service).list(2, TType.STRING, hosts));
                }
                return RpcRoutes.reply(TType.STRUCT, new Thrift.Struct("DnsResponse")
                        .list(1, TType.STRING, hosts).list(2, TType.STRUCT, others).list(3, TType.STRING, hosts));
            }
            case "check_version": {
                JsonObject latest = state.data.getAsJsonObject("version");
                int versionCode;
                try {
                    versionCode = Integer.parseInt(Thrift.string(Thrift.struct(args, 1), 6));
                } catch (NumberFormatException e) {
                    throw Thrift.Failure.logic(BAD_VERSION, "版本号错误");
                }
                return RpcRoutes.reply(TType.STRUCT, new Thrift.Struct("VersionResponse")
                        .bool(1, versionCode < latest.get("version_code").getAsInt())
                        .str(2, latest.get("version_name").getAsString())
                        .str(3, latest.get("description").getAsString())
                        .str(4, StandInServer.baseUrl() + latest.get("url").getAsString())
                        .str(5, latest.get("md5").getAsString()));
            }
            case "get_hijack_black_list": {
                List<String> hosts = new ArrayList<>();
                for (JsonElement host : state.data.getAsJsonArray("hijack_black_list")) {
                    hosts.add(host.getAsString());
                }
                return RpcRoutes.reply(TType.LIST, new Thrift.TypedList(TType.STRING, hosts));
            }
            default:
                return null;
        }
    }
}

// Stand-in server: the REST paths the app calls (Retrofit interfaces, HttpHelper, Volley requests).
package com.cyvofen.ireading.server;

final class RestRoutes {

    private RestRoutes() {
    }

    /** Registers each REST path with StandInServer.register(path, handler); handlers answer from state. */
    static void install(ServerState state) {
        com.cyvofen.ireading.server.rest.ReadingRest.install(state);
        com.cyvofen.ireading.server.rest.HomeRest.install(state);
        com.cyvofen.ireading.server.rest.AdsRest.install(state);
        com.cyvofen.ireading.server.rest.CreditRest.install(state);
        com.cyvofen.ireading.server.rest.PlanRest.install(state);
        com.cyvofen.ireading.server.rest.CommentRest.install(state);
        com.cyvofen.ireading.server.rest.VocabStatsRest.install(state);
        com.cyvofen.ireading.server.rest.UpdateRest.install(state);
        com.cyvofen.ireading.server.rest.MineRest.install(state);
        com.cyvofen.ireading.server.rest.MineTabRest.install(state);
        com.cyvofen.ireading.server.rest.AudioRest.install(state);
        com.cyvofen.ireading.server.rest.ShareRest.install();
        com.cyvofen.ireading.server.rest.RecordRest.install(state);
        com.cyvofen.ireading.server.rest.RecordListRest.install(state);
        com.cyvofen.ireading.server.rest.PushRest.install(state);
    }
}

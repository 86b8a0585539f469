package com.cyvofen.ireading.server.rest;

import com.cyvofen.ireading.server.StandInServer;

import java.time.LocalDate;

/** Test support: marks an article finished on a day for the reader of a token, as reading it would. */
public final class ServerReading {

    private ServerReading() {
    }

    public static void finished(String token, int articleId, LocalDate day) {
        ReadingRest.withReader(StandInServer.state().accountByToken(token), reader -> {
            reader.finished.add(articleId);
            return reader.finishedOn.put(articleId, day);
        });
    }
}

/*
 * A small builder for reads from DatasetProvider: query(uri) starts it, where, orderBy and limit
 * set fields on the same instance and return it, and execute hands them to the content resolver
 * with a null projection.
 */
package com.cyvofen.client.business.dataset.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * A query on one table of DatasetProvider: all columns, in the table's order.
 */
public final class DatasetQuery {

    private final Uri uri;
    private String selection;
    private String[] selectionArgs;
    private String orderBy;
    /**
     * 0 by default; execute adds the limit parameter only when this is above 0.
     */
    private int limit;

    private DatasetQuery(Uri uri) {
        this.uri = uri;
    }

    public static DatasetQuery query(Uri uri) {
        return new DatasetQuery(uri);
    }

    public DatasetQuery where(String selection, String[] selectionArgs) {
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        return this;
    }

    public DatasetQuery orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public DatasetQuery limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Cursor execute(Context context) {
        // E.g. limit 20 turns the URI into ...?limit=20, which DatasetProvider.query reads as
        // LIMIT 20.
        Uri target = limit > 0
                ? uri.buildUpon().appendQueryParameter(DatasetProvider.PARAM_LIMIT, String.valueOf(limit)).build()
                : uri;
        return context.getContentResolver().query(target, null, selection, selectionArgs, orderBy);
    }
}

/*
 * Turns a slice of a collection into an SQL IN list such as (1, 'a'). It returns the list text,
 * the values used, and the position where the slice ended, so callers can page through large
 * collections.
 */
package com.cyvofen.ireading.control.database;

import android.database.DatabaseUtils;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Build in clause
 */
public final class InClauseBuilder {

    private InClauseBuilder() {}

    public static <E> InClause buildInClause(@NonNull Collection<E> words, int offset, int limit) {
        final StringBuilder sb = new StringBuilder();

        sb.append("(");

        // Example: five items, offset 2 and limit 10 give total = min(10, 3) = 3, so items three
        // to five are written and count becomes 3 + 2 = 5, the next offset.
        int total = Math.min(limit, words.size() - offset);
        if (total <= 0) { // Nothing to fetch;
            return null;
        }

        final List<E> args = new ArrayList<>(total);

        // move to offset
        Iterator<E> iter = words.iterator();
        int inc = 0;
        while (iter.hasNext() && inc < offset) {
            ++inc;
            iter.next();
        }

        inc = 0;
        while (iter.hasNext() && inc < total) {
            ++inc;
            E one = iter.next();

            // Numbers go in bare; any other value is quoted and escaped by sqlEscapeString.
            if (one instanceof Number) {
                sb.append(one.toString());
            } else {
                sb.append(DatabaseUtils.sqlEscapeString(one.toString()));
            }

            if (iter.hasNext() && inc < total) {
                sb.append(", ");
            }

            args.add(one);
        }

        sb.append(")");

        InClause ic = new InClause();
        ic.sql = sb.toString();
        ic.count = inc + offset;
        ic.args = args;

        return ic;
    }

    public static class InClause<E> {

        public String sql;

        public int count;

        public Collection<E> args;

    }
}

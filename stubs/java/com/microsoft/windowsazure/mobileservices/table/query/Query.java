/*
 * Small replacement of the Azure Mobile Services Android client, written from the project's
 * callers (no registry serves the original).
 */
package com.microsoft.windowsazure.mobileservices.table.query;

import java.util.Date;

/**
 * A table query under construction. Every call changes this query and returns it, so a chain and
 * a later statement on the same variable build one query. A filter reads left to right:
 * field(f).eq(v) adds a comparison, and()/or() join the next term to everything before it, and
 * and(q)/or(q) join another query's filter as one parenthesised term. Terms are grouped from the
 * left: a.or().b.and().c means (a or b) and c.
 */
public interface Query {

    Query field(String fieldName);

    Query eq();

    Query eq(String value);

    Query eq(Number value);

    Query eq(boolean value);

    Query eq(Date value);

    Query ne(String value);

    Query ne(Number value);

    Query ne(boolean value);

    Query ne(Date value);

    Query gt(String value);

    Query gt(Number value);

    Query gt(Date value);

    Query ge(String value);

    Query ge(Number value);

    Query ge(Date value);

    Query lt(String value);

    Query lt(Number value);

    Query lt(Date value);

    Query le(String value);

    Query le(Number value);

    Query le(Date value);

    /** The right operand of a comparison opened by eq() without argument. */
    Query val(String value);

    Query val(Number value);

    Query val(boolean value);

    Query val(Date value);

    Query and();

    Query and(Query otherQuery);

    Query or();

    Query or(Query otherQuery);

    /** Keeps rows whose field contains the text (OData substringof(text, field)). */
    Query subStringOf(String text, String fieldName);

    Query orderBy(String fieldName, QueryOrder order);

    Query top(int top);

    Query skip(int skip);

    Query select(String... fields);

    /** An extra query-string parameter sent to the server with the query. */
    Query parameter(String name, String value);

    /** Asks the server for soft-deleted rows too. */
    Query includeDeleted();
}

/*
 * Small replacement of the Azure Mobile Services Android client, written from the project's
 * callers (no registry serves the original).
 */
package com.microsoft.windowsazure.mobileservices.table.query;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.microsoft.windowsazure.mobileservices.MobileServiceList;
import com.microsoft.windowsazure.mobileservices.table.MobileServiceTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A query that knows its table: made by MobileServiceTable.where() (execute() then asks the
 * server), or by new ExecutableQuery().tableName(name) for a local store delete. The same query
 * object can be handed to a sync table's pull (sent to the server) or read (run on the local
 * SQLite table).
 */
public class ExecutableQuery<E> implements Query {

    private final MobileServiceTable<E> table;
    private String tableName;

    private QueryNode filter;
    private String pendingJoin;
    private QueryNode.Field pendingField;
    private String pendingOperator;

    private final List<Ordering> orderings = new ArrayList<>();
    private Integer top;
    private Integer skip;
    private List<String> select;
    private final Map<String, String> parameters = new LinkedHashMap<>();
    private boolean includeDeleted;

    public ExecutableQuery() {
        this(null);
    }

    public ExecutableQuery(MobileServiceTable<E> table) {
        this.table = table;
        this.tableName = table == null ? null : table.getTableName();
    }

    // ----- table -----

    public ExecutableQuery<E> tableName(String name) {
        this.tableName = name;
        return this;
    }

    public String getTableName() {
        return tableName;
    }

    /** Runs the query on the server table it was made from. */
    public ListenableFuture<MobileServiceList<E>> execute() {
        // A query made without a table gives an already failed future in this stub, while the
        // library's execute() hands the query straight to its table.
        if (table == null) {
            return Futures.immediateFailedFuture(
                    new IllegalStateException("This query was not made from a table"));
        }
        return table.execute(this);
    }

    // ----- filter -----

    @Override
    public ExecutableQuery<E> field(String fieldName) {
        pendingField = new QueryNode.Field(fieldName);
        pendingOperator = null;
        return this;
    }

    private ExecutableQuery<E> compare(String operator, Object value) {
        if (pendingField == null) {
            throw new IllegalStateException(operator + " needs a field() before it");
        }
        QueryNode term = new QueryNode.Binary(operator, pendingField, new QueryNode.Constant(value));
        pendingField = null;
        pendingOperator = null;
        return appendTerm(term);
    }

    private ExecutableQuery<E> openCompare(String operator) {
        if (pendingField == null) {
            throw new IllegalStateException(operator + " needs a field() before it");
        }
        pendingOperator = operator;
        return this;
    }

    private ExecutableQuery<E> value(Object value) {
        if (pendingOperator == null) {
            throw new IllegalStateException("val() needs an operator without value before it, such as eq()");
        }
        return compare(pendingOperator, value);
    }

    private ExecutableQuery<E> appendTerm(QueryNode term) {
        if (filter == null) {
            filter = term;
        } else {
            // Terms without and()/or() between them are joined with and.
            filter = new QueryNode.Binary(pendingJoin == null ? "and" : pendingJoin, filter, term);
        }
        pendingJoin = null;
        return this;
    }

    @Override
    public ExecutableQuery<E> eq() {
        return openCompare("eq");
    }

    @Override
    public ExecutableQuery<E> eq(String value) {
        return compare("eq", value);
    }

    @Override
    public ExecutableQuery<E> eq(Number value) {
        return compare("eq", value);
    }

    @Override
    public ExecutableQuery<E> eq(boolean value) {
        return compare("eq", value);
    }

    @Override
    public ExecutableQuery<E> eq(Date value) {
        return compare("eq", value);
    }

    @Override
    public ExecutableQuery<E> ne(String value) {
        return compare("ne", value);
    }

    @Override
    public ExecutableQuery<E> ne(Number value) {
        return compare("ne", value);
    }

    @Override
    public ExecutableQuery<E> ne(boolean value) {
        return compare("ne", value);
    }

    @Override
    public ExecutableQuery<E> ne(Date value) {
        return compare("ne", value);
    }

    @Override
    public ExecutableQuery<E> gt(String value) {
        return compare("gt", value);
    }

    @Override
    public ExecutableQuery<E> gt(Number value) {
        return compare("gt", value);
    }

    @Override
    public ExecutableQuery<E> gt(Date value) {
        return compare("gt", value);
    }

    @Override
    public ExecutableQuery<E> ge(String value) {
        return compare("ge", value);
    }

    @Override
    public ExecutableQuery<E> ge(Number value) {
        return compare("ge", value);
    }

    @Override
    public ExecutableQuery<E> ge(Date value) {
        return compare("ge", value);
    }

    @Override
    public ExecutableQuery<E> lt(String value) {
        return compare("lt", value);
    }

    @Override
    public ExecutableQuery<E> lt(Number value) {
        return compare("lt", value);
    }

    @Override
    public ExecutableQuery<E> lt(Date value) {
        return compare("lt", value);
    }

    @Override
    public ExecutableQuery<E> le(String value) {
        return compare("le", value);
    }

    @Override
    public ExecutableQuery<E> le(Number value) {
        return compare("le", value);
    }

    @Override
    public ExecutableQuery<E> le(Date value) {
        return compare("le", value);
    }

    @Override
    public ExecutableQuery<E> val(String value) {
        return value(value);
    }

    @Override
    public ExecutableQuery<E> val(Number value) {
        return value(value);
    }

    @Override
    public ExecutableQuery<E> val(boolean value) {
        return value(value);
    }

    @Override
    public ExecutableQuery<E> val(Date value) {
        return value(value);
    }

    @Override
    public ExecutableQuery<E> and() {
        pendingJoin = "and";
        return this;
    }

    @Override
    public ExecutableQuery<E> and(Query otherQuery) {
        pendingJoin = "and";
        return appendQuery(otherQuery);
    }

    @Override
    public ExecutableQuery<E> or() {
        pendingJoin = "or";
        return this;
    }

    @Override
    public ExecutableQuery<E> or(Query otherQuery) {
        pendingJoin = "or";
        return appendQuery(otherQuery);
    }

    /** Adds the filter of another query as one term; a query without filter adds nothing. */
    public ExecutableQuery<E> appendQuery(Query otherQuery) {
        QueryNode other = otherQuery == null ? null : ((ExecutableQuery<?>) otherQuery).filter;
        if (other == null) {
            pendingJoin = null;
            return this;
        }
        return appendTerm(other);
    }

    @Override
    public ExecutableQuery<E> subStringOf(String text, String fieldName) {
        return appendTerm(new QueryNode.SubstringOf(text, new QueryNode.Field(fieldName)));
    }

    // ----- shape of the result -----

    @Override
    public ExecutableQuery<E> orderBy(String fieldName, QueryOrder order) {
        orderings.add(new Ordering(fieldName, order));
        return this;
    }

    @Override
    public ExecutableQuery<E> top(int top) {
        this.top = top;
        return this;
    }

    @Override
    public ExecutableQuery<E> skip(int skip) {
        this.skip = skip;
        return this;
    }

    @Override
    public ExecutableQuery<E> select(String... fields) {
        this.select = new ArrayList<>(Arrays.asList(fields));
        return this;
    }

    @Override
    public ExecutableQuery<E> parameter(String name, String value) {
        parameters.put(name, value);
        return this;
    }

    @Override
    public ExecutableQuery<E> includeDeleted() {
        includeDeleted = true;
        return this;
    }

    // ----- read by the client and the local store -----

    /**
     * A copy of this query aimed at another table (a sync table reads its own local table, whatever
     * table the query was built on); later changes to either do not reach the other.
     */
    public ExecutableQuery<E> copyOnTable(String otherTableName) {
        ExecutableQuery<E> copy = new ExecutableQuery<>(table);
        copy.tableName = otherTableName;
        copy.filter = filter;
        copy.orderings.addAll(orderings);
        copy.top = top;
        copy.skip = skip;
        copy.select = select == null ? null : new ArrayList<>(select);
        copy.parameters.putAll(parameters);
        copy.includeDeleted = includeDeleted;
        return copy;
    }

    /** The OData $filter text, or null without filter. */
    public String getFilterOData() {
        if (filter == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        filter.toOData(out);
        return out.toString();
    }

    /** The OData $orderby text ("name asc,updatedAt desc"), or null without order. */
    public String getOrderByOData() {
        if (orderings.isEmpty()) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        for (Ordering o : orderings) {
            if (out.length() > 0) {
                out.append(',');
            }
            out.append(stripQuotes(o.field)).append(o.order == QueryOrder.Descending ? " desc" : " asc");
        }
        return out.toString();
    }

    /** The SQL condition with '?' for each value (added to args), or null without filter. */
    public String getSqlWhere(List<String> args) {
        if (filter == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        filter.toSql(out, args);
        return out.toString();
    }

    /** The SQL ORDER BY list, or null without order. */
    public String getSqlOrderBy() {
        if (orderings.isEmpty()) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        for (Ordering o : orderings) {
            if (out.length() > 0) {
                out.append(", ");
            }
            out.append(QueryNode.sqlIdentifier(o.field)).append(o.order == QueryOrder.Descending ? " DESC" : " ASC");
        }
        return out.toString();
    }

    public Integer getTop() {
        return top;
    }

    public Integer getSkip() {
        return skip;
    }

    /** Selected field names without quotes, or null for every field. */
    public List<String> getSelectedFields() {
        if (select == null) {
            return null;
        }
        List<String> names = new ArrayList<>();
        for (String field : select) {
            names.add(stripQuotes(field));
        }
        return names;
    }

    public Map<String, String> getParameters() {
        return Collections.unmodifiableMap(parameters);
    }

    public boolean isIncludeDeleted() {
        return includeDeleted;
    }

    private static String stripQuotes(String name) {
        String bare = name.trim();
        if (bare.length() >= 2 && bare.startsWith("\"") && bare.endsWith("\"")) {
            bare = bare.substring(1, bare.length() - 1);
        }
        return bare;
    }

    private static final class Ordering {
        final String field;
        final QueryOrder order;

        Ordering(String field, QueryOrder order) {
            this.field = field;
            this.order = order;
        }
    }
}

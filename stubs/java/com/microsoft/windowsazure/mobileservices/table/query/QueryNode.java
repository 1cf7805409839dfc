/*
 * Small replacement of the Azure Mobile Services Android client, written from the project's
 * callers (no registry serves the original).
 */
package com.microsoft.windowsazure.mobileservices.table.query;

import com.microsoft.windowsazure.mobileservices.internal.Iso8601;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * One node of a filter tree. A tree is written two ways: as OData $filter text for the server and
 * as a parameterised SQL condition for the local store.
 */
abstract class QueryNode {

    abstract void toOData(StringBuilder out);

    /** Appends SQL text; every value goes into args and stands as '?' in the text. */
    abstract void toSql(StringBuilder out, List<String> args);

    /** A column, quoted for SQL (a name the caller already quoted keeps one pair of quotes). */
    static String sqlIdentifier(String name) {
        String bare = name.trim();
        if (bare.length() >= 2 && bare.startsWith("\"") && bare.endsWith("\"")) {
            bare = bare.substring(1, bare.length() - 1);
        }
        return "\"" + bare.replace("\"", "\"\"") + "\"";
    }

    static final class Field extends QueryNode {
        final String name;

        Field(String name) {
            this.name = name;
        }

        @Override
        void toOData(StringBuilder out) {
            out.append(name);
        }

        @Override
        void toSql(StringBuilder out, List<String> args) {
            out.append(sqlIdentifier(name));
        }
    }

    /** A literal: String, Number, Boolean, Date or null. */
    static final class Constant extends QueryNode {
        final Object value;

        Constant(Object value) {
            this.value = value;
        }

        @Override
        void toOData(StringBuilder out) {
            if (value == null) {
                out.append("null");
            } else if (value instanceof String) {
                out.append('\'').append(((String) value).replace("'", "''")).append('\'');
            } else if (value instanceof Boolean) {
                out.append(((Boolean) value) ? "true" : "false");
            } else if (value instanceof Date) {
                out.append("datetime'").append(Iso8601.format((Date) value)).append('\'');
            } else {
                out.append(numberText((Number) value));
            }
        }

        @Override
        void toSql(StringBuilder out, List<String> args) {
            if (value == null) {
                out.append("NULL");
                return;
            }
            out.append('?');
            args.add(sqlArgument());
        }

        /** Booleans are stored as 1/0 and dates as ISO text, so they are compared in that form. */
        String sqlArgument() {
            if (value instanceof Boolean) {
                return ((Boolean) value) ? "1" : "0";
            }
            if (value instanceof Date) {
                return Iso8601.format((Date) value);
            }
            if (value instanceof Number) {
                return numberText((Number) value);
            }
            return value.toString();
        }

        private static String numberText(Number number) {
            if (number instanceof Double || number instanceof Float) {
                return BigDecimal.valueOf(number.doubleValue()).stripTrailingZeros().toPlainString();
            }
            return number.toString();
        }
    }

    /** A comparison (eq ne gt ge lt le) or a logical join (and or). */
    static final class Binary extends QueryNode {
        final String operator;
        final QueryNode left;
        final QueryNode right;

        Binary(String operator, QueryNode left, QueryNode right) {
            this.operator = operator;
            this.left = left;
            this.right = right;
        }

        private boolean isLogical() {
            return operator.equals("and") || operator.equals("or");
        }

        @Override
        void toOData(StringBuilder out) {
            out.append('(');
            left.toOData(out);
            out.append(' ').append(operator).append(' ');
            right.toOData(out);
            out.append(')');
        }

        @Override
        void toSql(StringBuilder out, List<String> args) {
            out.append('(');
            left.toSql(out, args);
            if (isLogical()) {
                out.append(operator.equals("and") ? " AND " : " OR ");
                right.toSql(out, args);
            } else if (right instanceof Constant && ((Constant) right).value == null) {
                // Comparisons with null follow OData: eq null is IS NULL, ne null is IS NOT NULL,
                // and an ordering against null matches nothing.
                switch (operator) {
                    case "eq":
                        out.append(" IS NULL");
                        break;
                    case "ne":
                        out.append(" IS NOT NULL");
                        break;
                    default:
                        out.append(" < NULL");
                        break;
                }
            } else {
                out.append(' ').append(sqlOperator()).append(' ');
                right.toSql(out, args);
            }
            out.append(')');
        }

        private String sqlOperator() {
            switch (operator) {
                case "eq":
                    return "=";
                case "ne":
                    // A null column differs from every value, as in OData.
                    return "IS NOT";
                case "gt":
                    return ">";
                case "ge":
                    return ">=";
                case "lt":
                    return "<";
                case "le":
                    return "<=";
                default:
                    throw new IllegalStateException("Unknown operator " + operator);
            }
        }
    }

    /** substringof('text', field): the field's text contains the text. */
    static final class SubstringOf extends QueryNode {
        final String text;
        final Field field;

        SubstringOf(String text, Field field) {
            this.text = text;
            this.field = field;
        }

        @Override
        void toOData(StringBuilder out) {
            out.append("substringof(");
            new Constant(text).toOData(out);
            out.append(',');
            field.toOData(out);
            out.append(')');
        }

        @Override
        void toSql(StringBuilder out, List<String> args) {
            if (text == null) {
                out.append("(0)");
                return;
            }
            // LIKE with the wildcards of the text escaped; like the server's search it ignores
            // ASCII case.
            String escaped = text.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
            out.append('(');
            field.toSql(out, args);
            out.append(" LIKE ? ESCAPE '\\')");
            args.add("%" + escaped + "%");
        }
    }
}

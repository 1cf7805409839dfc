// Stand-in for the app's backend (test and local-run only): the OData subset of the table queries.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * $filter and $orderby as the sync client writes them: field names (matched ignoring case),
 * literals 'text' ('' is a quote), numbers, true, false, null, datetime'...' and
 * datetimeoffset'...'; eq ne gt ge lt le and or not, parentheses; substringof, startswith,
 * endswith, tolower, toupper, length (and a few more text and date functions). Text compares
 * ignoring case, as the backend's database collation does.
 */
final class ODataQuery {

    private ODataQuery() {
    }

    /** A parsed filter. */
    interface Filter {
        boolean test(JsonObject row);
    }

    static final Filter ALL = row -> true;

    static Filter parseFilter(String text) {
        if (text == null || text.trim().isEmpty()) {
            return ALL;
        }
        Parser p = new Parser(tokenize(text));
        Node node = p.parseOr();
        if (!p.atEnd()) {
            throw new IllegalArgumentException("unexpected '" + p.peek().text + "' in $filter");
        }
        return row -> truthy(node.eval(row));
    }

    /** "a asc, b desc" as a row order; nulls first, as the database sorts them. */
    static Comparator<JsonObject> parseOrderBy(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        Comparator<JsonObject> result = null;
        for (String part : text.split(",")) {
            String[] words = part.trim().split("\\s+");
            if (words.length == 0 || words[0].isEmpty()) {
                continue;
            }
            final String field = words[0];
            final boolean desc = words.length > 1 && words[1].equalsIgnoreCase("desc");
            Comparator<JsonObject> c = (a, b) -> compareValues(value(Rows.get(a, field)), value(Rows.get(b, field)));
            if (desc) {
                c = c.reversed();
            }
            result = result == null ? c : result.thenComparing(c);
        }
        return result;
    }

    // ---- values ----

    static Object value(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isBoolean()) {
                return p.getAsBoolean();
            }
            if (p.isNumber()) {
                return p.getAsDouble();
            }
            return p.getAsString();
        }
        return e.toString();
    }

    private static boolean truthy(Object o) {
        return o instanceof Boolean && (Boolean) o;
    }

    /** Orders null first, then by the kinds' natural order; text ignoring case. */
    static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Instant || b instanceof Instant) {
            Instant x = asInstant(a);
            Instant y = asInstant(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
        }
        if (a instanceof Double || b instanceof Double) {
            Double x = asDouble(a);
            Double y = asDouble(b);
            if (x != null && y != null) {
                return Double.compare(x, y);
            }
        }
        if (a instanceof Boolean && b instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        }
        return a.toString().compareToIgnoreCase(b.toString());
    }

    private static Instant asInstant(Object o) {
        if (o instanceof Instant) {
            return (Instant) o;
        }
        return o instanceof String ? Dates.parse((String) o) : null;
    }

    private static Double asDouble(Object o) {
        if (o instanceof Double) {
            return (Double) o;
        }
        if (o instanceof String) {
            try {
                return Double.parseDouble((String) o);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    private static boolean equalValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            return a.toString().equalsIgnoreCase(b.toString());
        }
        return compareValues(a, b) == 0;
    }

    // ---- tokens ----

    private enum Kind { NAME, TEXT, NUMBER, DATE, OPEN, CLOSE, COMMA }

    private static final class Token {
        final Kind kind;
        final String text;

        Token(Kind kind, String text) {
            this.kind = kind;
            this.text = text;
        }
    }

    private static List<Token> tokenize(String s) {
        List<Token> out = new ArrayList<>();
        int i = 0;
        int n = s.length();
        while (i < n) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '(') {
                out.add(new Token(Kind.OPEN, "("));
                i++;
            } else if (c == ')') {
                out.add(new Token(Kind.CLOSE, ")"));
                i++;
            } else if (c == ',') {
                out.add(new Token(Kind.COMMA, ","));
                i++;
            } else if (c == '\'') {
                StringBuilder b = new StringBuilder();
                i = readQuoted(s, i, b);
                out.add(new Token(Kind.TEXT, b.toString()));
            } else if (Character.isDigit(c) || (c == '-' && i + 1 < n && Character.isDigit(s.charAt(i + 1)))) {
                int start = i++;
                while (i < n && (Character.isDigit(s.charAt(i)) || s.charAt(i) == '.' || s.charAt(i) == 'E'
                        || s.charAt(i) == 'e' || ((s.charAt(i) == '-' || s.charAt(i) == '+')
                        && (s.charAt(i - 1) == 'E' || s.charAt(i - 1) == 'e')))) {
                    i++;
                }
                String number = s.substring(start, i);
                // type suffixes: 5L, 1.5d, 2.0m, 3f
                if (i < n && "LlDdMmFf".indexOf(s.charAt(i)) >= 0
                        && (i + 1 == n || !Character.isLetterOrDigit(s.charAt(i + 1)))) {
                    i++;
                }
                out.add(new Token(Kind.NUMBER, number));
            } else if (Character.isLetter(c) || c == '_' || c == '$') {
                int start = i;
                while (i < n && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '_'
                        || s.charAt(i) == '/' || s.charAt(i) == '.' || s.charAt(i) == '$')) {
                    i++;
                }
                String word = s.substring(start, i);
                String lower = word.toLowerCase(Locale.ROOT);
                if (i < n && s.charAt(i) == '\'' && (lower.equals("datetime") || lower.equals("datetimeoffset")
                        || lower.equals("guid") || lower.equals("x") || lower.equals("binary"))) {
                    StringBuilder b = new StringBuilder();
                    i = readQuoted(s, i, b);
                    out.add(new Token(lower.startsWith("datetime") ? Kind.DATE : Kind.TEXT, b.toString()));
                } else {
                    out.add(new Token(Kind.NAME, word));
                }
            } else {
                throw new IllegalArgumentException("unexpected character '" + c + "' in $filter");
            }
        }
        return out;
    }

    private static int readQuoted(String s, int i, StringBuilder b) {
        i++; // opening quote
        while (true) {
            if (i >= s.length()) {
                throw new IllegalArgumentException("unterminated text in $filter");
            }
            char c = s.charAt(i);
            if (c == '\'') {
                if (i + 1 < s.length() && s.charAt(i + 1) == '\'') {
                    b.append('\'');
                    i += 2;
                    continue;
                }
                return i + 1;
            }
            b.append(c);
            i++;
        }
    }

    // ---- syntax tree ----

    private interface Node {
        Object eval(JsonObject row);
    }

    private static final class Parser {
        private final List<Token> tokens;
        private int pos;

        Parser(List<Token> tokens) {
            this.tokens = tokens;
        }

        boolean atEnd() {
            return pos >= tokens.size();
        }

        Token peek() {
            return atEnd() ? null : tokens.get(pos);
        }

        private boolean isWord(String word) {
            Token t = peek();
            return t != null && t.kind == Kind.NAME && t.text.equalsIgnoreCase(word);
        }

        private Token next() {
            if (atEnd()) {
                throw new IllegalArgumentException("$filter ends early");
            }
            return tokens.get(pos++);
        }

        private void expect(Kind kind) {
            Token t = next();
            if (t.kind != kind) {
                throw new IllegalArgumentException("expected " + kind + " but found '" + t.text + "' in $filter");
            }
        }

        Node parseOr() {
            Node left = parseAnd();
            while (isWord("or")) {
                pos++;
                final Node l = left;
                final Node r = parseAnd();
                left = row -> truthy(l.eval(row)) || truthy(r.eval(row));
            }
            return left;
        }

        Node parseAnd() {
            Node left = parseNot();
            while (isWord("and")) {
                pos++;
                final Node l = left;
                final Node r = parseNot();
                left = row -> truthy(l.eval(row)) && truthy(r.eval(row));
            }
            return left;
        }

        Node parseNot() {
            if (isWord("not")) {
                pos++;
                final Node inner = parseNot();
                return row -> !truthy(inner.eval(row));
            }
            return parseComparison();
        }

        Node parseComparison() {
            final Node left = parseAdditive();
            Token t = peek();
            if (t != null && t.kind == Kind.NAME) {
                final String op = t.text.toLowerCase(Locale.ROOT);
                switch (op) {
                    case "eq":
                    case "ne":
                    case "gt":
                    case "ge":
                    case "lt":
                    case "le": {
                        pos++;
                        final Node right = parseAdditive();
                        return row -> compare(op, left.eval(row), right.eval(row));
                    }
                    default:
                        break;
                }
            }
            return left;
        }

        Node parseAdditive() {
            Node left = parsePrimary();
            while (isWord("add") || isWord("sub") || isWord("mul") || isWord("div") || isWord("mod")) {
                final String op = next().text.toLowerCase(Locale.ROOT);
                final Node l = left;
                final Node r = parsePrimary();
                left = row -> {
                    Double a = asDouble(l.eval(row));
                    Double b = asDouble(r.eval(row));
                    if (a == null || b == null) {
                        return null;
                    }
                    switch (op) {
                        case "add": return a + b;
                        case "sub": return a - b;
                        case "mul": return a * b;
                        case "div": return b == 0 ? null : a / b;
                        default: return b == 0 ? null : a % b;
                    }
                };
            }
            return left;
        }

        Node parsePrimary() {
            Token t = next();
            switch (t.kind) {
                case OPEN: {
                    Node inner = parseOr();
                    expect(Kind.CLOSE);
                    return inner;
                }
                case TEXT: {
                    final String text = t.text;
                    return row -> text;
                }
                case NUMBER: {
                    final Double number = Double.parseDouble(t.text);
                    return row -> number;
                }
                case DATE: {
                    final Instant instant = Dates.parse(t.text);
                    if (instant == null) {
                        throw new IllegalArgumentException("bad date '" + t.text + "' in $filter");
                    }
                    return row -> instant;
                }
                case NAME: {
                    String lower = t.text.toLowerCase(Locale.ROOT);
                    if (lower.equals("null")) {
                        return row -> null;
                    }
                    if (lower.equals("true") || lower.equals("false")) {
                        final Boolean b = Boolean.valueOf(lower);
                        return row -> b;
                    }
                    Token after = peek();
                    if (after != null && after.kind == Kind.OPEN) {
                        pos++;
                        List<Node> args = new ArrayList<>();
                        if (peek() != null && peek().kind != Kind.CLOSE) {
                            args.add(parseOr());
                            while (peek() != null && peek().kind == Kind.COMMA) {
                                pos++;
                                args.add(parseOr());
                            }
                        }
                        expect(Kind.CLOSE);
                        return function(lower, args);
                    }
                    final String field = t.text;
                    return row -> value(Rows.get(row, field));
                }
                default:
                    throw new IllegalArgumentException("unexpected '" + t.text + "' in $filter");
            }
        }
    }

    private static boolean compare(String op, Object a, Object b) {
        switch (op) {
            case "eq":
                return equalValues(a, b);
            case "ne":
                return !equalValues(a, b);
            default:
                if (a == null || b == null) {
                    return false;
                }
                int c = compareValues(a, b);
                switch (op) {
                    case "gt": return c > 0;
                    case "ge": return c >= 0;
                    case "lt": return c < 0;
                    default: return c <= 0;
                }
        }
    }

    private static String text(Object o) {
        if (o == null) {
            return null;
        }
        if (o instanceof Instant) {
            return Dates.format((Instant) o);
        }
        if (o instanceof Double) {
            double d = (Double) o;
            return d == Math.rint(d) ? Long.toString((long) d) : Double.toString(d);
        }
        return o.toString();
    }

    private static Node function(String name, List<Node> args) {
        final Node a0 = args.size() > 0 ? args.get(0) : null;
        final Node a1 = args.size() > 1 ? args.get(1) : null;
        final Node a2 = args.size() > 2 ? args.get(2) : null;
        switch (name) {
            case "substringof":
                need(name, args, 2);
                return row -> {
                    String needle = text(a0.eval(row));
                    String hay = text(a1.eval(row));
                    return needle != null && hay != null && lower(hay).contains(lower(needle));
                };
            case "contains":
                need(name, args, 2);
                return row -> {
                    String hay = text(a0.eval(row));
                    String needle = text(a1.eval(row));
                    return needle != null && hay != null && lower(hay).contains(lower(needle));
                };
            case "startswith":
                need(name, args, 2);
                return row -> {
                    String s = text(a0.eval(row));
                    String p = text(a1.eval(row));
                    return s != null && p != null && lower(s).startsWith(lower(p));
                };
            case "endswith":
                need(name, args, 2);
                return row -> {
                    String s = text(a0.eval(row));
                    String p = text(a1.eval(row));
                    return s != null && p != null && lower(s).endsWith(lower(p));
                };
            case "tolower":
                need(name, args, 1);
                return row -> {
                    String s = text(a0.eval(row));
                    return s == null ? null : lower(s);
                };
            case "toupper":
                need(name, args, 1);
                return row -> {
                    String s = text(a0.eval(row));
                    return s == null ? null : s.toUpperCase(Locale.ROOT);
                };
            case "trim":
                need(name, args, 1);
                return row -> {
                    String s = text(a0.eval(row));
                    return s == null ? null : s.trim();
                };
            case "length":
                need(name, args, 1);
                return row -> {
                    String s = text(a0.eval(row));
                    return s == null ? null : (double) s.length();
                };
            case "indexof":
                need(name, args, 2);
                return row -> {
                    String s = text(a0.eval(row));
                    String p = text(a1.eval(row));
                    return s == null || p == null ? null : (double) lower(s).indexOf(lower(p));
                };
            case "concat":
                need(name, args, 2);
                return row -> {
                    String s = text(a0.eval(row));
                    String p = text(a1.eval(row));
                    return (s == null ? "" : s) + (p == null ? "" : p);
                };
            case "substring":
                need(name, args, 2);
                return row -> {
                    String s = text(a0.eval(row));
                    Double from = asDouble(a1.eval(row));
                    if (s == null || from == null) {
                        return null;
                    }
                    int start = Math.max(0, Math.min(s.length(), from.intValue()));
                    if (a2 == null) {
                        return s.substring(start);
                    }
                    Double len = asDouble(a2.eval(row));
                    int end = len == null ? s.length() : Math.min(s.length(), start + Math.max(0, len.intValue()));
                    return s.substring(start, end);
                };
            case "year":
            case "month":
            case "day":
            case "hour":
            case "minute":
            case "second":
                need(name, args, 1);
                return row -> {
                    Instant i = asInstant(a0.eval(row));
                    if (i == null) {
                        return null;
                    }
                    ZonedDateTime z = i.atZone(ZoneOffset.UTC);
                    switch (name) {
                        case "year": return (double) z.getYear();
                        case "month": return (double) z.getMonthValue();
                        case "day": return (double) z.getDayOfMonth();
                        case "hour": return (double) z.getHour();
                        case "minute": return (double) z.getMinute();
                        default: return (double) z.getSecond();
                    }
                };
            case "round":
            case "floor":
            case "ceiling":
                need(name, args, 1);
                return row -> {
                    Double d = asDouble(a0.eval(row));
                    if (d == null) {
                        return null;
                    }
                    return name.equals("round") ? (double) Math.round(d)
                            : name.equals("floor") ? Math.floor(d) : Math.ceil(d);
                };
            default:
                throw new IllegalArgumentException("unknown function " + name + " in $filter");
        }
    }

    private static void need(String name, List<Node> args, int count) {
        if (args.size() < count) {
            throw new IllegalArgumentException(name + " needs " + count + " arguments");
        }
    }

    private static String lower(String s) {
        return s.toLowerCase(Locale.ROOT);
    }
}

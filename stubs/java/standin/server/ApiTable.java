// Stand-in for the app's backend (test and local-run only): the custom API path table it shares with the app.
package standin.server;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The custom API paths, read from the app's string resources (res/values/strings_api.xml): each
 * resource name is a field of the app's remote facade, each value a String.format pattern the app
 * fills ("Messages/%s/MarkAsDone?isDone=%s"). A placeholder stands for one path segment or one
 * query value. Matching a request gives the resource name and the placeholder values in argument
 * order (%2$s style indices respected).
 */
final class ApiTable {

    /** One pattern: its name, path regex, query requirements and argument order. */
    static final class Entry {
        final String name;
        final String pattern;
        final Pattern path;
        final List<Integer> pathArgs = new ArrayList<>();
        /** query key -> literal value, or null for a placeholder (its argument index in queryArgs). */
        final Map<String, String> queryLiterals = new LinkedHashMap<>();
        final Map<String, Integer> queryArgs = new LinkedHashMap<>();
        final int literalLength;

        Entry(String name, String pattern) {
            this.name = name;
            this.pattern = pattern;
            String p = pattern.startsWith("/") ? pattern.substring(1) : pattern;
            if (p.startsWith("api/")) {
                p = p.substring(4);
            }
            String pathPart = p;
            String queryPart = null;
            int q = p.indexOf('?');
            if (q >= 0) {
                pathPart = p.substring(0, q);
                queryPart = p.substring(q + 1);
            }
            int[] next = {0};
            StringBuilder regex = new StringBuilder("^");
            int literal = 0;
            Matcher m = PLACEHOLDER.matcher(pathPart);
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(pathPart.substring(last, m.start())));
                literal += m.start() - last;
                regex.append("([^/]*)");
                pathArgs.add(index(m, next));
                last = m.end();
            }
            regex.append(Pattern.quote(pathPart.substring(last)));
            literal += pathPart.length() - last;
            regex.append("/?$");
            this.path = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
            if (queryPart != null) {
                for (String pair : queryPart.split("&")) {
                    if (pair.isEmpty()) {
                        continue;
                    }
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    Matcher vm = PLACEHOLDER.matcher(value);
                    if (vm.matches()) {
                        queryArgs.put(key, index(vm, next));
                    } else {
                        queryLiterals.put(key, value);
                        literal += key.length() + value.length();
                    }
                }
            }
            this.literalLength = literal;
        }

        private static int index(Matcher m, int[] next) {
            String explicit = m.group(1);
            if (explicit != null) {
                return Integer.parseInt(explicit) - 1;
            }
            return next[0]++;
        }

        /** The arguments in format order when the request matches, else null. */
        List<String> match(String requestPath, Map<String, String> query) {
            Matcher m = path.matcher(requestPath);
            if (!m.matches()) {
                return null;
            }
            for (Map.Entry<String, String> e : queryLiterals.entrySet()) {
                String v = lookup(query, e.getKey());
                if (v == null || !v.equalsIgnoreCase(e.getValue())) {
                    return null;
                }
            }
            Map<Integer, String> args = new java.util.TreeMap<>();
            for (int i = 0; i < pathArgs.size(); i++) {
                args.put(pathArgs.get(i), decode(m.group(i + 1)));
            }
            for (Map.Entry<String, Integer> e : queryArgs.entrySet()) {
                String v = lookup(query, e.getKey());
                if (v == null) {
                    return null;
                }
                args.put(e.getValue(), v);
            }
            List<String> out = new ArrayList<>();
            int size = args.isEmpty() ? 0 : ((java.util.TreeMap<Integer, String>) args).lastKey() + 1;
            for (int i = 0; i < size; i++) {
                out.add(args.get(i));
            }
            return out;
        }
    }

    /** %s, %d, %b and the indexed forms %1$s ... */
    static final Pattern PLACEHOLDER = Pattern.compile("%(?:(\\d+)\\$)?[-#+ 0,(]*\\d*(?:\\.\\d+)?[sdbfx]");

    final List<Entry> entries = new ArrayList<>();
    final File source;

    private ApiTable(File source) {
        this.source = source;
    }

    static String lookup(Map<String, String> query, String key) {
        if (query.containsKey(key)) {
            return query.get(key);
        }
        for (Map.Entry<String, String> e : query.entrySet()) {
            if (e.getKey().equalsIgnoreCase(key)) {
                return e.getValue();
            }
        }
        return null;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            return s;
        }
    }

    /** The table from the system property standin.api.table, else the app's resource file. */
    static ApiTable load() {
        String path = System.getProperty("standin.api.table", "src/main/res/values/strings_api.xml");
        return load(new File(path));
    }

    static ApiTable load(File file) {
        ApiTable table = new ApiTable(file);
        if (!file.isFile()) {
            System.err.println("stand-in server: no API table at " + file.getAbsolutePath() + "; custom APIs answer 404");
            return table;
        }
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setExpandEntityReferences(false);
            Document doc = f.newDocumentBuilder().parse(file);
            NodeList strings = doc.getElementsByTagName("string");
            for (int i = 0; i < strings.getLength(); i++) {
                Element e = (Element) strings.item(i);
                String name = e.getAttribute("name");
                String value = unescape(e.getTextContent().trim());
                if (!name.isEmpty() && !value.isEmpty()) {
                    table.entries.add(new Entry(name, value));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the API table " + file + ": " + e.getMessage(), e);
        }
        return table;
    }

    /** Android string resource escapes: \' \" \\ and surrounding quotes. */
    private static String unescape(String s) {
        if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
            s = s.substring(1, s.length() - 1);
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                b.append(n == 'n' ? '\n' : n == 't' ? '\t' : n);
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }

    String pattern(String name) {
        for (Entry e : entries) {
            if (e.name.equals(name)) {
                return e.pattern;
            }
        }
        return null;
    }
}

// Stand-in for the app's backend (test and local-run only): one request as the handlers see it.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A request: method, path below /api/ or /tables/, decoded query parameters, the JSON body, the
 * X-FOX headers, the caller's token (null on open calls without one) and, for custom APIs and REST
 * paths, the values the path pattern's placeholders took, in argument order.
 */
final class Call {

    final StandInServer server;
    final String method;
    final String path;
    final Map<String, String> query;
    final JsonElement body;
    final String rawBody;
    final Map<String, String> headers;
    final Sessions.Token token;
    List<String> args = Collections.emptyList();
    /** The body as sent (multipart uploads). */
    byte[] rawBytes = new byte[0];
    private Visibility visibility;

    Call(StandInServer server, String method, String path, Map<String, String> query, String rawBody,
         JsonElement body, Map<String, String> headers, Sessions.Token token) {
        this.server = server;
        this.method = method;
        this.path = path;
        this.query = query;
        this.rawBody = rawBody;
        this.body = body == null ? JsonNull.INSTANCE : body;
        this.headers = headers;
        this.token = token;
    }

    String arg(int i) {
        return i < args.size() ? args.get(i) : null;
    }

    String query(String key) {
        return ApiTable.lookup(query, key);
    }

    String header(String name) {
        return ApiTable.lookup(headers, name);
    }

    JsonObject bodyObject() {
        return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }

    String userId() {
        return token == null ? null : token.userId;
    }

    String role() {
        return token == null ? null : token.role;
    }

    /** What the caller may see in the token's role (computed once per request). */
    Visibility visibility() {
        if (visibility == null) {
            visibility = server.visibility(token);
        }
        return visibility;
    }

    boolean is(String m) {
        return method.equalsIgnoreCase(m);
    }
}

// Stand-in for the app's backend (test and local-run only): an answer to a request.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Status and body of an answer. Errors carry {"message": code} (the app looks for its error codes
 * inside the message text).
 */
final class Reply {

    final int status;
    final String body;
    final String contentType;
    final byte[] bytes;

    private Reply(int status, String body, String contentType) {
        this(status, body, contentType, null);
    }

    private Reply(int status, String body, String contentType, byte[] bytes) {
        this.status = status;
        this.body = body;
        this.contentType = contentType;
        this.bytes = bytes;
    }

    /** A file's content. */
    static Reply file(byte[] content, String contentType) {
        return new Reply(200, null, contentType == null ? "application/octet-stream" : contentType, content);
    }

    static Reply json(int status, JsonElement element) {
        return new Reply(status, StandInServer.GSON.toJson(element), "application/json; charset=utf-8");
    }

    static Reply ok(JsonElement element) {
        return json(200, element);
    }

    static Reply ok(String text) {
        return json(200, new com.google.gson.JsonPrimitive(text));
    }

    static Reply ok(boolean value) {
        return json(200, new com.google.gson.JsonPrimitive(value));
    }

    /** 200 with {} for calls whose answer the app does not read. */
    static Reply done() {
        return json(200, new JsonObject());
    }

    static Reply empty(int status) {
        return new Reply(status, "", null);
    }

    static Reply error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return json(status, o);
    }

    static Reply bytes(String text, String contentType) {
        return new Reply(200, text, contentType);
    }
}

/*
 * Small replacement of the Azure Mobile Services Android client, written from the project's
 * callers (no registry serves the original).
 */
package com.microsoft.windowsazure.mobileservices.http;

/** The server's answer to one request: its status line and its body text. */
public class ServiceFilterResponse {

    private final StatusLine status;
    private final String content;

    public ServiceFilterResponse(int statusCode, String reasonPhrase, String content) {
        this.status = new StatusLine(statusCode, reasonPhrase);
        this.content = content;
    }

    public StatusLine getStatus() {
        return status;
    }

    /** The body text, "" when the answer had none. */
    public String getContent() {
        return content;
    }

    /** HTTP status code and reason phrase. */
    public static class StatusLine {
        private final int statusCode;
        private final String reasonPhrase;

        StatusLine(int statusCode, String reasonPhrase) {
            this.statusCode = statusCode;
            this.reasonPhrase = reasonPhrase;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public String getReasonPhrase() {
            return reasonPhrase;
        }
    }
}

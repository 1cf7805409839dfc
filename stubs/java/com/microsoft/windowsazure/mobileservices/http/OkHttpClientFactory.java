/*
 * Part of a small replacement of the Azure Mobile Services client, written from this app's
 * callers (no registry serves the original).
 */
package com.microsoft.windowsazure.mobileservices.http;

import okhttp3.OkHttpClient;

/** Makes the OkHttp client that a MobileServiceClient sends its requests with. */
public interface OkHttpClientFactory {
    OkHttpClient createOkHttpClient();
}

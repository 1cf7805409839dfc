package com.renvirix.data.facades;

import android.content.Context;

import com.renvirix.data.entities.Users;
import com.renvirix.data.enums.RoleType;
import com.renvirix.settings.SettingsFacade;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.authentication.MobileServiceUser;

import java.util.EnumMap;
import java.util.Map;

/**
 * One MobileServiceClient per role, each with its own local store (PersistenceFacade initialises
 * it) and signed in with that role's token. The clients point at the backend base URL setting;
 * when the setting changes, new clients are made. context and settingsFacade are set by MSClient_.
 */
public class MSClient {

    protected Context context;

    protected SettingsFacade settingsFacade;

    private final Map<RoleType, MobileServiceClient> clients = new EnumMap<>(RoleType.class);
    private final Map<RoleType, String> clientTokens = new EnumMap<>(RoleType.class);
    private String clientsBaseUrl;

    /** The client of the active role. */
    public MobileServiceClient getServiceClient() {
        return getServiceClient(settingsFacade.getActiveRole());
    }

    /**
     * The client of the given role, made on first use. If the role's token changed since (a new
     * sign-in or token check), the client is signed in again with the new token; if the token is
     * gone, a fresh client without a user replaces it.
     */
    public synchronized MobileServiceClient getServiceClient(RoleType roleType) {
        if (roleType == null) {
            roleType = RoleType.DEFAULT;
        }
        String baseUrl = settingsFacade.getBackendBaseUrl();
        if (!baseUrl.equals(clientsBaseUrl)) {
            clients.clear();
            clientTokens.clear();
            clientsBaseUrl = baseUrl;
        }

        String token = settingsFacade.getToken(roleType);
        MobileServiceClient client = clients.get(roleType);
        boolean tokenChanged = token == null ? clientTokens.get(roleType) != null : !token.equals(clientTokens.get(roleType));
        if (client == null || (token == null && tokenChanged)) {
            client = createClient(baseUrl);
            clients.put(roleType, client);
            clientTokens.remove(roleType);
            tokenChanged = token != null;
        }
        if (token != null && tokenChanged) {
            Users user = settingsFacade.getUser();
            String userId = user != null && user.getId() != null ? user.getId() : "";
            MobileServiceUser serviceUser = new MobileServiceUser(userId);
            serviceUser.setAuthenticationToken(token);
            client.setCurrentUser(serviceUser);
            clientTokens.put(roleType, token);
        }
        return client;
    }

    /** Drops every client (sign-out, data reset); the next call makes new ones. */
    public synchronized void clear() {
        clients.clear();
        clientTokens.clear();
        clientsBaseUrl = null;
    }

    private MobileServiceClient createClient(String baseUrl) {
        try {
            MobileServiceClient client = new MobileServiceClient(baseUrl, context);
            // The X-FOX headers go on table and custom API calls too, as on the Retrofit calls.
            client.setAndroidHttpClientFactory(() -> new okhttp3.OkHttpClient.Builder()
                    .addInterceptor(new HttpHeaderInterceptor(settingsFacade)).build());
            return client;
        } catch (Exception e) {
            throw new IllegalStateException("Backend base URL not usable: " + baseUrl, e);
        }
    }
}

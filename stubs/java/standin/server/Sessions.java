// Stand-in for the app's backend (test and local-run only): sign-in tokens.
package standin.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tokens issued at sign-in: one per role of the user (always DEFAULT, plus TEACHER, PARENT,
 * PRINCIPAL, HOLDER as the user holds them). A token names its user and role; the tokens of one
 * sign-in form a session, which the token check answers with. A token can expire (by time or by
 * a test) or be revoked.
 */
final class Sessions {

    /** One token: its user, role and sign-in. */
    static final class Token {
        final String value;
        final String userId;
        final String role;
        final Login login;
        long expiresAtMillis;
        boolean revoked;

        Token(String value, String userId, String role, Login login, long expiresAtMillis) {
            this.value = value;
            this.userId = userId;
            this.role = role;
            this.login = login;
            this.expiresAtMillis = expiresAtMillis;
        }

        boolean valid() {
            return !revoked && System.currentTimeMillis() < expiresAtMillis;
        }
    }

    /** The tokens handed out by one sign-in, by role name. */
    static final class Login {
        final String userId;
        final Map<String, Token> byRole = new LinkedHashMap<>();

        Login(String userId) {
            this.userId = userId;
        }
    }

    /** How long a token lives: a day, like a usual sign-in session. */
    static final long LIFETIME_MILLIS = 24L * 60 * 60 * 1000;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Token> tokens = new LinkedHashMap<>();

    synchronized Login issue(String userId, List<String> roles) {
        Login login = new Login(userId);
        long expires = System.currentTimeMillis() + LIFETIME_MILLIS;
        for (String role : roles) {
            byte[] bytes = new byte[24];
            random.nextBytes(bytes);
            String value = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
            Token token = new Token(value, userId, role, login, expires);
            tokens.put(value, token);
            login.byRole.put(role, token);
        }
        return login;
    }

    /** The valid token with this value, else null. */
    synchronized Token check(String value) {
        if (value == null) {
            return null;
        }
        Token token = tokens.get(value.trim());
        return token != null && token.valid() ? token : null;
    }

    synchronized boolean expire(String value) {
        Token token = tokens.get(value);
        if (token == null) {
            return false;
        }
        token.expiresAtMillis = System.currentTimeMillis() - 1;
        return true;
    }

    synchronized boolean revoke(String value) {
        Token token = tokens.get(value);
        if (token == null) {
            return false;
        }
        token.revoked = true;
        return true;
    }

    /** Revokes every token of the user; the count revoked. */
    synchronized int revokeUser(String userId) {
        int n = 0;
        for (Token token : tokens.values()) {
            if (token.userId.equalsIgnoreCase(userId) && !token.revoked) {
                token.revoked = true;
                n++;
            }
        }
        return n;
    }

    synchronized List<String> validTokensOf(String userId) {
        List<String> out = new ArrayList<>();
        for (Token token : tokens.values()) {
            if (token.userId.equalsIgnoreCase(userId) && token.valid()) {
                out.add(token.value);
            }
        }
        return out;
    }
}

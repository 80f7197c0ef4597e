/*
 * Stand-in for the Facebook SDK 3: an access token; what it may do is kept by FacebookGraph.
 */
package com.facebook;

import java.util.Date;
import java.util.List;

public final class AccessToken {
    private final String token;
    private final Date expires;

    AccessToken(String token, Date expires) {
        this.token = token;
        this.expires = expires;
    }

    public static AccessToken createFromExistingAccessToken(String accessToken, Date expirationTime,
            Date lastRefreshTime, AccessTokenSource accessTokenSource, List<String> permissions) {
        // Permissions are dropped; the SDK's token keeps them.
        return new AccessToken(accessToken, expirationTime);
    }

    String getToken() {
        return token;
    }

    Date getExpires() {
        return expires;
    }
}

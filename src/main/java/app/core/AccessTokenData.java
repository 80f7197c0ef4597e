/*
 * Holds one access token with its expiry and refresh dates, granted permissions and source, as a
 * serializable value whose public fields the constructor sets and callers read directly.
 */
package app.core;

import com.facebook.AccessTokenSource;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class AccessTokenData implements Serializable {
    public Date expirationDate;
    public List<String> permissions;
    public Date refreshDate;
    public AccessTokenSource source;
    public String token;

    public AccessTokenData(String token, Date expirationDate, Date refreshDate, List<String> permissions, AccessTokenSource source) {
        this.token = token;
        this.expirationDate = expirationDate;
        this.refreshDate = refreshDate;
        this.permissions = permissions;
        this.source = source;
    }
}

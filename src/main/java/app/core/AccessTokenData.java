package app.core;

import com.facebook.AccessTokenSource;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Plain serializable holder for token fields; lists and dates are stored as given, with no
 * copying.
 */
public class AccessTokenData implements Serializable {
    public Date expirationDate;
    public List<String> permissions;
    public Date refreshDate;
    public AccessTokenSource source;
    public String token;

    public AccessTokenData(String str, Date date, Date date2, List<String> list, AccessTokenSource accessTokenSource) {
        this.token = str;
        this.expirationDate = date;
        this.refreshDate = date2;
        this.permissions = list;
        this.source = accessTokenSource;
    }
}

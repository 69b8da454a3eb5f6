/*
 * Builds a URL by appending name=value pairs to a base. A flag records whether a '?' is present,
 * so the first parameter starts with '?' and later ones with '&'.
 */
package MiraTra;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** A URL with query parameters, whose values are URL-encoded unless encoding is off. */
public class UrlBuilder {
    private final StringBuilder url;
    private boolean encode = true;
    private boolean hasQuery;

    public UrlBuilder(String base) {
        this.url = new StringBuilder(base);
        // A base such as "x?a=1" already has a query, so its first added parameter starts with
        // '&'.
        this.hasQuery = base.indexOf('?') >= 0;
    }

    public void addParam(String name, String value) {
        // Only values are encoded, and URLEncoder's '+' for a space becomes %20, so "a b" gives
        // "a%20b".
        this.url.append(this.hasQuery ? '&' : '?').append(name).append('=')
                .append(this.encode ? URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20") : value);
        this.hasQuery = true;
    }

    public void setEncoding(boolean encode) {
        this.encode = encode;
    }

    @Override
    public String toString() {
        return this.url.toString();
    }
}

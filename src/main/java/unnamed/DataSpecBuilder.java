/*
 * Fluent builder that collects a URI, request headers, a start position and flags, then turns them
 * into a DataRequest. Each setter returns the same builder so calls chain. The setters may be
 * called in any order, but build needs the uri set first.
 */
package unnamed;

import android.net.Uri;

import java.util.Collections;
import java.util.Map;

public final class DataSpecBuilder {
    public int flags;
    /**
     * Starts as an empty map, so build passes a non-null map unless setHttpRequestHeaders is given
     * null.
     */
    public Map httpRequestHeaders = Collections.emptyMap();
    public long position;
    public Uri uri;

    // The argument is ignored; the flags are always set to 6.
    public final DataSpecBuilder setFlags(int requestedFlags) {
        this.flags = 6;
        return this;
    }

    public final DataSpecBuilder setHttpRequestHeaders(Map httpRequestHeaders) {
        this.httpRequestHeaders = httpRequestHeaders;
        return this;
    }

    public final DataSpecBuilder setPosition(long position) {
        this.position = position;
        return this;
    }

    public final DataSpecBuilder setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public final DataRequest build() {
        // An unset uri fails here rather than producing a request without a target.
        if (this.uri == null) {
            throw new IllegalStateException("The uri must be set.");
        }
        // Only uri, headers, position and flags come from the builder; every other argument is a
        // fixed constant.
        return new DataRequest(this.uri, 0L, 1, null, this.httpRequestHeaders, this.position, -1L, null, this.flags, null, null);
    }
}

// Stand-in for the Crosswalk web view, not the real one: it loads no page and runs no script.
package org.xwalk.core;

import java.io.InputStream;

public class XWalkWebResourceResponse {
    private final InputStream data;

    public XWalkWebResourceResponse(String mimeType, String encoding, InputStream data) {
        // Mime type and encoding are dropped, unlike Crosswalk.
        this.data = data;
    }

    public InputStream getData() {
        return data;
    }
}

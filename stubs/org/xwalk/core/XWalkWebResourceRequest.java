// Stand-in for the Crosswalk web view, not the real one: it loads no page and runs no script.
package org.xwalk.core;

import android.net.Uri;

public interface XWalkWebResourceRequest {
    Uri getUrl();

    String getMethod();
}

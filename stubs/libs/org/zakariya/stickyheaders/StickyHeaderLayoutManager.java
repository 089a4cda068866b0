// Stand-in for StickyHeaders (StickyHeaderLayoutManager): a plain vertical list layout (headers scroll with their
// sections rather than sticking); not the real library.
package org.zakariya.stickyheaders;

import android.support.v7.widget.LinearLayoutManager;

public class StickyHeaderLayoutManager extends LinearLayoutManager {
    public StickyHeaderLayoutManager() { super(null); }
}

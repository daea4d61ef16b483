/*
 * Supplies a list of elements of any type as an adapter's backing data.
 */
package com.quanolin.stickyheaders;

import java.util.List;

public interface StickyHeaderProvider {
    public List<?> getAdapterData();
}

package com.quanolin.stickyheaders;

/**
 * Marks a list item that a sticky-header list shows as a header.
 */
public interface StickyHeaderModel {
}

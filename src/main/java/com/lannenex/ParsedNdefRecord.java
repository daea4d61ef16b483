package com.lannenex;

/**
 * An interface for a parsed Ndef Record that is able to provide text to display the record
 */
public interface ParsedNdefRecord {

    /**
     * @return Text that displays the information contained in the NDEF record
     */
    String getViewText();

}

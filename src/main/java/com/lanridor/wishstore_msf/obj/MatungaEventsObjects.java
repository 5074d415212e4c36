/*
 * Holder of three strings: eventName, eventId and evenrow.
 */
package com.lanridor.wishstore_msf.obj;

public class MatungaEventsObjects {


    public String eventName, eventId, evenrow;

}

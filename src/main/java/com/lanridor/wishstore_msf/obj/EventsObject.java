/*
 * Event entry that holds its name, id and image as strings.
 */
package com.lanridor.wishstore_msf.obj;

public class EventsObject {

    public String EventsActivityName, EventsActivityId,EventsActivityImage;

}

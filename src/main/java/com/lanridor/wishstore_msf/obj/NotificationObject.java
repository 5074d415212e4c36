/*
 * Notification holder with title, message and date, each stored as a string.
 */
package com.lanridor.wishstore_msf.obj;

public class NotificationObject {

    public String title;
    public String message;
    public String date;

}

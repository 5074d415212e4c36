// Stand-in for the ftp4j library (it.sauronsoftware.ftp4j); not the real library. Written from
// the app's callers (the licence photo upload).
package it.sauronsoftware.ftp4j;

/** The FTP server refused a command; the message is its reply text. */
public class FTPException extends Exception {

    public FTPException(String message) {
        super(message);
    }
}

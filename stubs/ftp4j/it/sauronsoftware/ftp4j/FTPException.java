// Stand-in for the ftp4j library (it.sauronsoftware.ftp4j); not the real library. Written from
// the app's callers (the licence photo upload).
package it.sauronsoftware.ftp4j;

/** The FTP server refused a command; holds its reply code and text. */
public class FTPException extends Exception {

    private final int code;

    public FTPException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

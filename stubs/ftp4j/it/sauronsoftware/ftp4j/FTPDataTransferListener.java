// Stand-in for the ftp4j library (it.sauronsoftware.ftp4j); not the real library. Written from
// the app's callers (the licence photo upload).
package it.sauronsoftware.ftp4j;

/** Hears the progress of an upload. */
public interface FTPDataTransferListener {

    /** The transfer has begun. */
    void started();

    /** Another chunk of the given number of bytes has been sent. */
    void transferred(int length);

    /** The transfer has finished successfully. */
    void completed();

    /** The transfer was aborted. */
    void aborted();

    /** The transfer failed. */
    void failed();
}

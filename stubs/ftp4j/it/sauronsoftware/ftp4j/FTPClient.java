// Stand-in for the ftp4j library (it.sauronsoftware.ftp4j); not the real library. Written from
// the app's callers (the licence photo upload). Hands the work on to Apache commons-net.
package it.sauronsoftware.ftp4j;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** An FTP client for one upload: connect, login, binary type, change directory, upload. */
public class FTPClient {

    /** Binary transfer type. */
    public static final int TYPE_BINARY = 2;

    /** The FTP port: 21, unless the setting "wishstore.ftp.port" gives another (as the server stand-in's). */
    private static final int PORT = Integer.getInteger("wishstore.ftp.port", 21);

    private final org.apache.commons.net.ftp.FTPClient ftp = new org.apache.commons.net.ftp.FTPClient();

    /** Connects to the host on PORT and returns the server's welcome lines. */
    public String[] connect(String host) throws IOException, FTPException {
        ftp.connect(host, PORT);
        int reply = ftp.getReplyCode();
        if (!FTPReply.isPositiveCompletion(reply)) {
            String text = ftp.getReplyString();
            ftp.disconnect();
            throw new FTPException(text);
        }
        ftp.enterLocalPassiveMode();
        return ftp.getReplyStrings();
    }

    public void login(String username, String password) throws IOException, FTPException {
        if (!ftp.login(username, password)) {
            throw new FTPException(ftp.getReplyString());
        }
    }

    /** Sets the transfer type; TYPE_BINARY for binary, any other value for text. */
    public void setType(int type) throws IOException, FTPException {
        int fileType = type == TYPE_BINARY ? FTP.BINARY_FILE_TYPE : FTP.ASCII_FILE_TYPE;
        if (!ftp.setFileType(fileType)) {
            throw new FTPException(ftp.getReplyString());
        }
    }

    public void changeDirectory(String path) throws IOException, FTPException {
        if (!ftp.changeWorkingDirectory(path)) {
            throw new FTPException(ftp.getReplyString());
        }
    }

    /**
     * Stores the file under its own name in the current directory, telling the listener
     * (which may be null) as it goes. On an error the listener hears failed() and the error is
     * thrown.
     */
    public void upload(File file, FTPDataTransferListener listener) throws IOException, FTPException {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            OutputStream out = ftp.storeFileStream(file.getName());
            if (out == null) {
                throw new FTPException(ftp.getReplyString());
            }
            if (listener != null) {
                listener.started();
            }
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    if (listener != null) {
                        listener.transferred(n);
                    }
                }
            } finally {
                out.close();
            }
            if (!ftp.completePendingCommand()) {
                throw new FTPException(ftp.getReplyString());
            }
        } catch (IOException | FTPException e) {
            if (listener != null) {
                listener.failed();
            }
            throw e;
        } finally {
            if (in != null) {
                in.close();
            }
        }
        if (listener != null) {
            listener.completed();
        }
    }

    /** Closes the connection, first sending QUIT when sendQuitCommand is true. */
    public void disconnect(boolean sendQuitCommand) throws IOException {
        try {
            if (sendQuitCommand && ftp.isConnected()) {
                ftp.logout();
            }
        } finally {
            ftp.disconnect();
        }
    }
}

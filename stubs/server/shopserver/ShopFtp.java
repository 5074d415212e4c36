// Part of the stand-in for the shop's web service (stubs/server), which can't be had here; test code only.
package shopserver;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;

/**
 * The shop's FTP host (Apache FtpServer) on 127.0.0.1, where the app uploads licence and bill
 * photos. Account: the app's placeholder users with password "FTP_PASSWORD", writable home in a
 * temporary directory holding /Img/LiquorLicense and /Img/Bills.
 */
class ShopFtp {

    /** The user names the app logs in with (MainDashboardActivity and CustomerRegistrationActivity differ). */
    static final String[] USERS = {"FTP_USER", "FTP_USERNAME"};
    static final String PASSWORD = "FTP_PASSWORD";
    static final String[] DIRS = {"Img/LiquorLicense", "Img/Bills"};

    private static FtpServer server;
    private static File home;

    private ShopFtp() {
    }

    /** Starts the server if it is not running; empties the upload folders either way. */
    static synchronized void start(int ftpPort) {
        try {
            if (home == null) home = Files.createTempDirectory("wishstore-ftp").toFile();
            clear(home);
            for (String d : DIRS) new File(home, d).mkdirs();
            if (server != null) return;

            FtpServerFactory serverFactory = new FtpServerFactory();
            ListenerFactory listener = new ListenerFactory();
            listener.setServerAddress("127.0.0.1");
            listener.setPort(ftpPort);
            DataConnectionConfigurationFactory dataConnection = new DataConnectionConfigurationFactory();
            dataConnection.setPassiveAddress("127.0.0.1");
            listener.setDataConnectionConfiguration(dataConnection.createDataConnectionConfiguration());
            serverFactory.addListener("default", listener.createListener());

            PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
            users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
            UserManager userManager = users.createUserManager();
            for (String name : USERS) {
                BaseUser user = new BaseUser();
                user.setName(name);
                user.setPassword(PASSWORD);
                user.setHomeDirectory(home.getAbsolutePath());
                user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
                userManager.save(user);
            }
            serverFactory.setUserManager(userManager);

            FtpServer s = serverFactory.createServer();
            s.start();
            server = s;
        } catch (FtpException | IOException | RuntimeException e) {
            throw new IllegalStateException("Cannot start the FTP host on 127.0.0.1:" + ftpPort
                    + " (setting wishstore.ftp.port)", e);
        }
    }

    static synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
        if (home != null) {
            clear(home);
            home.delete();
            home = null;
        }
    }

    static synchronized File home() {
        return home;
    }

    private static void clear(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) clear(f);
            f.delete();
        }
    }
}

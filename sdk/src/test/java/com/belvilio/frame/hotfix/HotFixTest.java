/*
 * Checks HotFix.init against the stub server, which serves packages from the temporary folder.
 * setUp stores 1400 under NewestSdkVersion, places a 1400.apk in that folder and writes an earlier
 * package to files/unlock_hotfix. The tests show that the hotfix query sends the stored version.
 * They show that only a package numbered above it is fetched, and that the swap keeps the previous
 * file as unlock_hotfix_backup. They also show that a DownloadTask refused for its token reports
 * an error and leaves the current file as it was.
 */
package com.belvilio.frame.hotfix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belvilio.frame.util.SharedPreUtil;
import com.belvilio.sdk.TestSupport;
import com.belvilio.sdk.util.BlackLog;
import com.belvilio.stubs.server.UnlockStubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HotFixTest {

    /**
     * Written as the signature entry of every zip, so the hotfix package and the app.apk built in
     * the second test carry identical certificate bytes.
     */
    private static final byte[] CERT = "certificate".getBytes();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private UnlockStubServer server;
    private File current;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        app = RuntimeEnvironment.getApplication();
        server = TestSupport.server();
        server.setHotfixDir(tmp.getRoot());
        // The stored version is what init sends as sdk_ver, and 1400.apk matches it, so the server
        // has nothing newer until a test adds a higher-numbered package.
        SharedPreUtil.putInt(app, "NewestSdkVersion", 1400);
        Files.write(tmp.newFile("1400.apk").toPath(), "same version".getBytes());
        current = new File(app.getFilesDir(), "unlock_hotfix");
        // This content differs from every zip built later, so the backup assertion can tell the
        // earlier package from the downloaded one.
        Files.write(current.toPath(), "package of an earlier start".getBytes());
        BlackLog.setDebug(true);
    }

    @Test
    public void noNewerPackage_downloadsNothing() throws Exception {
        HotFix.init(app);
        TestSupport.waitUntil(() -> server.getRequests("/api/hotfix").size() == 1);
        assertEquals("1400", server.getRequests("/api/hotfix").get(0).get("sdk_ver"));
        // Gives any download started after the query time to reach the server log, so the absence
        // checks below mean something.
        Thread.sleep(500);
        assertFalse(server.takeLog().toString().contains("GET /hotfix"));
        assertFalse(new File(app.getFilesDir(), "unlock_hotfix_temp").exists());
    }

    @Test
    public void newerPackage_swappedInWithBackup_thenLoadedAtNextStart() throws Exception {
        // 1500 is above the stored 1400, so the server offers this package.
        File apk = zip("1500.apk", "META-INF/CERT.RSA");
        byte[] old = Files.readAllBytes(current.toPath());
        HotFix.init(app);
        // The current file already exists with other content, so the wait is on its length; the
        // byte comparison below then confirms the swap.
        TestSupport.waitUntil(() -> current.length() == apk.length());
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(current.toPath()));
        assertArrayEquals(old, Files.readAllBytes(new File(app.getFilesDir(), "unlock_hotfix_backup").toPath()));

        // next start: the package is signed like the app, so it goes before the app's class loader;
        // the JVM has no dex class loader, so that step logs and init carries on
        app.getApplicationInfo().sourceDir = zip("app.apk", "META-INF/CERT.RSA").getPath();
        ShadowLog.clear();
        HotFix.init(app);
        assertTrue(ShadowLog.getLogsForTag("black_hotfix").stream().anyMatch(l -> l.msg.startsWith("hot-fix package not loaded")));
        // After the failed load, init still goes on to query the server, which is the second
        // hotfix request.
        TestSupport.waitUntil(() -> server.getRequests("/api/hotfix").size() == 2);
    }

    @Test
    public void wrongToken_downloadErrorAndOldFileKept() throws Exception {
        zip("1500.apk", "META-INF/CERT.RSA");
        byte[] old = Files.readAllBytes(current.toPath());
        final String[] error = new String[1];
        // Calls DownloadTask directly with a token the server refuses; startDownload returns false
        // and has already called downloadError by the time it returns, since error[0] is read
        // right after.
        boolean ok = new DownloadTask(app, server.getBaseUrl() + "/hotfix/1500.apk", "not-the-token", "unlock_hotfix",
                new DownloadTask.DownloadFileCallback() {
                    @Override
                    public void downloadSuccess(String fileName, long fileSize) {
                    }

                    @Override
                    public void downloadError(String fileName, String message) {
                        error[0] = message;
                    }
                }).startDownload();
        assertFalse(ok);
        assertTrue(error[0].contains("Token"));
        // The refused download leaves unlock_hotfix byte for byte as before.
        assertArrayEquals(old, Files.readAllBytes(current.toPath()));
    }

    /**
     * Builds a minimal apk-like archive with a classes.dex entry and one signature entry holding
     * CERT; the file name gives the version the server sees, and newFile fails if that name was
     * already used in the test.
     */
    private File zip(String name, String entry) throws Exception {
        File file = tmp.newFile(name);
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(file))) {
            zos.putNextEntry(new ZipEntry("classes.dex"));
            zos.write("dex".getBytes());
            zos.putNextEntry(new ZipEntry(entry));
            zos.write(CERT);
        }
        return file;
    }
}

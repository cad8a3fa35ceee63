/*
 * Runs the storage sync end to end under Robolectric against a WhaleServer started for each test.
 * The tests cover three things: the uploader's post when the revision changes underneath it,
 * WhaleFileJob's checks on path and SHA-1, and a full WhaleSynchronizer.syncAll run through
 * WhaleSyncService. Each test signs in, then seeds files either on the server (addOnServer, raw
 * HTTP with the auth token) or locally (addLocal, a file plus a modified dao row). It then checks
 * the server's rows and content, the local files and the dao. setUp empties the storage table and
 * tearDown stops the server and resets the synchronizer's clients, so no state passes from one
 * test to the next.
 */
package com.melravel.gewa.data.storage.sync;

import static com.melravel.gewa.TestHarness.await;
import static com.melravel.gewa.TestHarness.signIn;
import static com.melravel.gewa.TestHarness.startServer;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.melravel.gewa.App;
import com.melravel.gewa.data.GewaDatabase;
import com.melravel.gewa.data.storage.StorageDao;
import com.melravel.gewa.preferences.ConfigSettings;
import com.melravel.gewa.whale2.data.files.StorageFile;
import com.melravel.gewa.whale2.requests.PostStorageFilesRequest;
import com.melravel.gewa.whale2.sync.WhaleSyncService;
import com.melravel.gewa.whale2.sync.WhaleSyncStatusConnection;
import com.melravel.gewa.whale2.sync.WhaleSynchronizer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.stream.Collectors;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import standin.whale.WhaleServer;

/**
 * The storage sync against the stand-in backend: upload (with a conflict), one file job, and a
 * whole run from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageSyncTest {
    private WhaleServer server;
    /**
     * Root directory under which addLocal writes, read() reads and the file-job checks look, using
     * the relative paths the rows name.
     */
    private File files;
    private StorageDao dao;

    @Before
    public void setUp() {
        server = startServer();
        files = RuntimeEnvironment.getApplication().getFilesDir();
        dao = GewaDatabase.Companion.getInstance().storageDao();
        // The database outlives a test (one per process): start each from an empty table.
        GewaDatabase.Companion.getInstance().getWritableDatabase().delete("storage", null, null);
    }

    @After
    public void tearDown() {
        server.stop();
        // Drops the clients WhaleSynchronizer holds, so none carries into the next test.
        WhaleSynchronizer.resetClients();
    }

    @Test
    public void uploadSendsUnsyncedFilesAndDownloadsAllAfterAConflict() throws Exception {
        signIn();
        addLocal("sounds/mine.mp3", "mine");
        final StorageUploader uploader = App.getWhaleComponent().storageUploader();
        final PostStorageFilesRequest post = App.getWhaleComponent().postStorageFilesRequest();
        // Another device stores a file after this one read the revision and before it posts: a 409.
        StorageUploader_MembersInjector.injectMPostStorageFilesRequest(uploader, new PostStorageFilesRequest(null, null) {
            @Override
            public Observable<List<StorageFile>> getObservable(List<StorageFile> rows) {
                // After addOnServer the revision is no longer 0, so the retried post goes straight
                // through and the extra file is added once.
                if (server.revision("ann") == 0) {
                    addOnServer("sounds/theirs.mp3", "theirs");
                }
                return post.getObservable(rows);
            }
        });
        // test() subscribes at once; await holds the test until the observer has terminated,
        // before any assertion reads results.
        final TestObserver<List<Boolean>> upload = uploader.getSyncObservable().test();
        await(upload::isTerminated);

        upload.assertNoErrors().assertComplete();
        assertEquals("mine", new String(server.content(sha1("mine")), UTF_8));
        // The other device's row is listed first, because its post landed before this device's
        // accepted one.
        assertEquals(Arrays.asList("sounds/theirs.mp3", "sounds/mine.mp3"), serverIds());
        assertEquals("theirs", read("sounds/theirs.mp3"));
        // Worked numbers: theirs.mp3 moved the server from revision 0 to 1, and the accepted post
        // of mine.mp3 at 1 moved it to 2, the revision now stored on the local row.
        assertEquals(2, dao.getFileById("sounds/mine.mp3").blockingGet().getRevision());
        assertEquals(0, (int) dao.getUnsyncedFilesCount().blockingGet());
    }

    @Test
    public void fileJobRefusesAClimbingPathAndBytesWithAnotherSha1() throws Exception {
        // Every file this server sends has the wrong bytes, which the stand-in never does.
        final HttpServer liar = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        liar.createContext("/", exchange -> {
            // The declared length 5 matches the body "wrong" exactly.
            exchange.sendResponseHeaders(200, 5);
            exchange.getResponseBody().write("wrong".getBytes(UTF_8));
            exchange.close();
        });
        liar.start();
        // The file jobs build their download URL from this setting.
        ConfigSettings.SERVER_URL.set("http://127.0.0.1:" + liar.getAddress().getPort());
        final TestObserver<Void> climbing = new WhaleFileJob(row("../outside.mp3", "right")).checkAndStoreFile().test();
        final TestObserver<Void> corrupt = new WhaleFileJob(row("sounds/corrupt.mp3", "right")).checkAndStoreFile().test();
        // Both jobs must end before the server is stopped, or a download could hit a closed
        // socket.
        await(() -> climbing.isTerminated() && corrupt.isTerminated());
        // A delay of 0 closes the server without waiting for open exchanges.
        liar.stop(0);

        climbing.assertError(e -> e.getMessage().startsWith("Invalid file path"));
        corrupt.assertError(e -> e.getMessage().startsWith("Faulty sha1"));
        assertFalse(new File(files, "../outside.mp3.tmp_download").exists());
        assertFalse(new File(files, "sounds/corrupt.mp3").exists());
        assertFalse(new File(files, "sounds/corrupt.mp3.tmp_download").exists());
        assertFalse(dao.exists("sounds/corrupt.mp3").blockingGet());
    }

    @Test
    public void syncAllRunsStorageBothWaysThroughTheServiceOnceSignedIn() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        WhaleSynchronizer.syncAll();
        assertNull("no sync while signed out", shadowOf(app).getNextStartedService());
        signIn();
        addOnServer("sounds/theirs.mp3", "theirs");
        addLocal("sounds/mine.mp3", "mine");
        final List<String> reports = new ArrayList<>();
        // The dynamic proxy implements every SyncListener method by logging "name lastArgument".
        // Because it returns null, each callback must be void, and each must take at least one
        // argument, or args would be null.
        new WhaleSyncStatusConnection().registerListener((WhaleSyncService.SyncListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {WhaleSyncService.SyncListener.class}, (proxy, method, args) -> {
                    reports.add(method.getName() + " " + args[args.length - 1]);
                    return null;
                }));
        // A one-element array lets the anonymous receiver set a flag that await polls from the
        // test.
        final boolean[] completed = {false};
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                completed[0] = true;
            }
        }, new IntentFilter(WhaleSyncService.ACTION_SYNC_COMPLETED));

        WhaleSynchronizer.syncAll();
        final Intent started = shadowOf(app).getNextStartedService();
        // startCommand(0, 1) sends flags 0 and start id 1; the service must later stop itself, as
        // isStoppedBySelf checks.
        final WhaleSyncService service = Robolectric.buildService(WhaleSyncService.class, started).create().startCommand(0, 1).get();
        await(() -> completed[0]);

        // Storage runs before ecsdata; each reports start, download, upload and stop, then one
        // final stop names both clients.
        assertEquals(Arrays.asList("onSyncStarted storage", "onSyncClientProgressUpdate storage download",
                "onSyncClientProgressUpdate storage upload", "onSyncStopped storage", "onSyncStarted ecsdata",
                "onSyncClientProgressUpdate ecsdata download", "onSyncClientProgressUpdate ecsdata upload",
                "onSyncStopped ecsdata", "onSyncStopped [storage, ecsdata]"), reports);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals("theirs", read("sounds/theirs.mp3"));
        assertEquals("mine", new String(server.content(sha1("mine")), UTF_8));
        assertEquals(Arrays.asList("sounds/theirs.mp3", "sounds/mine.mp3"), serverIds());
        // The download reached the other device's row; the upload saves the revision it read before posting.
        assertEquals(1, (long) ConfigSettings.WHALE_LATEST_FILE_SYSTEM_REVISION.get());
        assertEquals(0, (int) dao.getUnsyncedFilesCount().blockingGet());
    }

    /** Another device of the same user adds a file: its content, then its row at the current revision. */
    private void addOnServer(String path, String content) {
        // A hand-built multipart body with boundary b: the sha1 field, then the file part carrying
        // the content. The bytes go up before the row that names them.
        call("POST", "/files", "multipart/form-data; boundary=b", "--b\r\nContent-Disposition: form-data; name=\"sha1\"\r\n\r\n"
                + sha1(content) + "\r\n--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"f\"\r\n\r\n"
                + content + "\r\n--b--\r\n");
        // The row is posted at ann's current revision, so the server accepts it and, as the first
        // test shows, raises the revision by one.
        call("POST", "/storage?revision=" + server.revision("ann"), "application/json", String.format(
                "[{\"id\":\"%s\",\"relative_path\":\"%s\",\"sha1\":\"%s\",\"content_type\":\"audio/mpeg\"}]", path, path, sha1(content)));
    }

    /**
     * Sends one request carrying the signed-in token and returns the response body. Any
     * IOException becomes an UncheckedIOException, including the one getInputStream throws for an
     * error status.
     */
    private String call(String method, String path, String type, String body) {
        try {
            final HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("Content-Type", type);
            connection.setRequestProperty("X-Auth-Token", ConfigSettings.WHALE_X_AUTH_TOKEN.get());
            // Needed before getOutputStream, which otherwise refuses to write a body.
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes(UTF_8));
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A file made on this device and not synced yet. */
    private void addLocal(String path, String content) throws IOException {
        final File file = new File(files, path);
        // Creates parent directories such as sounds/ for the first file written there.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(UTF_8));
        final StorageFile row = row(path, content);
        row.setModified(true);
        dao.insert(row).blockingGet();
    }

    /**
     * The id and the relative path are the same string; the hash is the lowercase hex SHA-1 of the
     * UTF-8 content, which is what the server stores content under.
     */
    private static StorageFile row(String path, String content) {
        final StorageFile row = new StorageFile();
        row.setId(path);
        row.setRelativePath(path);
        row.setSha1Hex(sha1(content));
        row.setContentType("audio/mpeg");
        return row;
    }

    private List<Object> serverIds() {
        // Row ids in the order the server holds them, which the tests compare as lists.
        return server.storageRows("ann").stream().map(row -> row.get("id")).collect(Collectors.toList());
    }

    private String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(files, path).toPath()), UTF_8);
    }

    private static String sha1(String content) {
        // Every Java platform must provide SHA-1, so the catch only converts the checked
        // exception.
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(content.getBytes(UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

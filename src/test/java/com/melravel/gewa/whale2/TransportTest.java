/*
 * Checks the Whale network layer taken from App's WhaleComponent against a WhaleServer. It tests
 * three things: ErrorsHandler turns HTTP failures into typed errors, each request reads SERVER_URL
 * when it is made, and requests fail at once with no network. failure() subscribes to a request
 * and blocks until it ends, then returns its error. A server is started before each test and
 * stopped after it.
 */
package com.melravel.gewa.whale2;

import static com.melravel.gewa.TestHarness.signIn;
import static com.melravel.gewa.TestHarness.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.melravel.gewa.App;
import com.melravel.gewa.preferences.ConfigSettings;
import com.melravel.gewa.util.net.status.InternetStatus;
import com.melravel.gewa.whale2.exceptions.BaseError;
import com.melravel.gewa.whale2.exceptions.ErrorsHandler;
import com.melravel.gewa.whale2.exceptions.InternetStatusException;
import com.melravel.gewa.whale2.exceptions.NonExistingRequestError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;
import standin.whale.WhaleServer;

@RunWith(RobolectricTestRunner.class)
public class TransportTest {

    private WhaleServer server;
    /**
     * Taken from App once per test instance, so the requests here use the component that App
     * provides.
     */
    private final WhaleComponent component = App.getWhaleComponent();

    @Before
    public void setUp() {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Throwable failure(io.reactivex.Observable<?> request) {
        // ignoreElements drops any values and blockingGet returns the error that ended the
        // request, or null if it completed.
        return request.ignoreElements().blockingGet();
    }

    @Test
    public void errorsAreClassifiedAndTheirBodiesRead() {
        final ErrorsHandler errors = component.errorsHandler();
        // Signs in first, so the failures below come from the missing file and the stale revision.
        signIn();
        final Throwable missing = failure(component.downloadFileRequest().getObservable("00"));
        // The missing file id 00 parses to NonExistingRequestError, which carries the request path
        // /files/00.
        final BaseError notFound = errors.parseError(((HttpException) missing).response());
        assertEquals("/files/00", ((NonExistingRequestError) notFound).getPath());

        // The stored revision -1 makes posting even an empty file list fail with a conflict, whose
        // message parseError reads from the body.
        ConfigSettings.WHALE_LATEST_FILE_SYSTEM_REVISION.set(-1L);
        final Throwable stale = failure(component.postStorageFilesRequest().getObservable(Collections.emptyList()));
        assertTrue(ErrorsHandler.isConflictError(stale));
        assertEquals("Revision is out of date", errors.parseError(((HttpException) stale).response()).getMessage());

        // A body that does not fit the error class still gives the server's message.
        final Response<?> odd = Response.error(500, ResponseBody.create(MediaType.parse("application/json"),
                "{\"status\":\"broken\",\"message\":\"Disk full\"}"));
        // The response is built by hand with code 500, so no server is involved, and the message
        // is still taken from a body whose status field is free text.
        assertEquals("Disk full", errors.parseError(odd).getMessage());
    }

    @Test
    public void requestsFollowTheServerSettingAndFailFastOffline() {
        final WhaleServer other = WhaleServer.start(0);
        try {
            // Changing the setting mid-test sends the next request to the other server, as the two
            // counts show: one there and none on the first server.
            ConfigSettings.SERVER_URL.set(other.url());
            failure(component.getLatestFileSystemRevisionRequest().getObservable(""));
            assertEquals(1, other.requestCount());
            assertEquals(0, server.requestCount());

            final ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network, the request ends in InternetStatusException, and its message
            // is DISCONNECTED.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            final Throwable offline = failure(component.getLatestFileSystemRevisionRequest().getObservable(""));
            assertEquals(InternetStatus.Status.DISCONNECTED.toString(), offline.getMessage());
            assertTrue(offline instanceof InternetStatusException);
            // The count stays at 1, so the offline request never reached the server.
            assertEquals(1, other.requestCount());
        } finally {
            other.stop();
        }
    }
}

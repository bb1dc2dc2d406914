/*
 * Abstract base for the Robolectric tests. Once per test class it makes sure a backend is
 * listening on port 8089, the port in Constant.SERVER_URL. Before each test it resets the shared
 * details and creates the manifest's content providers. Subclasses call waitUntil for background
 * loads, next to follow activity starts, runStartedServices to run intent services and setOffline
 * to drop connectivity.
 */
package com.allania.photo_frames;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.allania.photo_frames.helper.Constant;
import com.allania.photo_frames.model.AboutItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the app under Robolectric: the backend stand-in on Constant.SERVER_URL's
 * port, the manifest's providers, started services run, and waiting for background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected App app;

    @BeforeClass
    public static void startBackend() throws Exception {
        // If a connection succeeds, something is already listening, so no process is started; the
        // socket closes at once.
        try (Socket ignored = new Socket("localhost", 8089)) {
            return;
        } catch (Exception notRunning) {
            // started below
        }
        // Runs Backend.java with the source-file launcher, passing the data folder and port;
        // stderr is merged into stdout so the first line read also covers startup errors.
        Process backend = new ProcessBuilder("java", "stubs/backend/Backend.java", "stubs/backend/data", "8089")
                .redirectErrorStream(true).start();
        // The shutdown hook kills the process when the test JVM exits, which frees the port.
        Runtime.getRuntime().addShutdownHook(new Thread(backend::destroy));
        // Blocks until the first line arrives: it must begin with "Backend on", and a process that
        // exits without output gives null, so the assert fails either way with the line as its
        // message.
        String line = new BufferedReader(new InputStreamReader(backend.getInputStream())).readLine();
        assertTrue(line, line != null && line.startsWith("Backend on"));
    }

    @Before
    public void installProviders() throws Exception {
        app = (App) RuntimeEnvironment.getApplication();
        // Constant.itemAbout is static and lasts across tests in one JVM, so it is reset to keep
        // one test's loaded details out of the next.
        Constant.itemAbout = new AboutItem();
        // Each provider declared in the manifest is instantiated and created with its
        // ProviderInfo, so its content URIs resolve during the test.
        int flags = PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA;
        for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), flags).providers) {
            Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
        }
    }

    /**
     * Runs the main looper and moves the clock on until done holds, for at most 10 s.
     */
    protected static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms give the 10 s limit; each round moves the looper's clock 50 ms and
        // also sleeps 50 ms real time so work on other threads can finish.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // A last idle runs callbacks posted after the final check, such as a result delivered just
        // as done became true.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    protected void setOffline() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes connectivity checks report no network.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /**
     * Starts the activity that from asked for, as the system would.
     */
    protected static <T extends Activity> T next(Activity from) throws Exception {
        // Takes the most recent started-activity intent off Robolectric's record; when none was
        // started it is null and getComponent throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() drives the new activity through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs the intent services the app started, as the system would, then idles.
     */
    protected void runStartedServices() throws Exception {
        Intent intent;
        // Repeats until the record is empty, so services started while another one runs are run
        // too.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends IntentService> type = Class.forName(intent.getComponent().getClassName()).asSubclass(IntentService.class);
            // handleIntent runs the service's work synchronously on the test thread.
            Robolectric.buildIntentService(type, intent).create().handleIntent();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}

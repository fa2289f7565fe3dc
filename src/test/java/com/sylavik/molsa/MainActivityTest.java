/*
 * Runs MainActivity under Robolectric against a local ShopServer and checks the start-up path.
 * With the Play services package installed, an id is posted to the server, saved in two preference
 * stores and the menu opens. Without that package, an error dialog appears and nothing is posted.
 * AsyncTasks are queued on a paused executor, so each test must call runAll before it checks their
 * results.
 */
package com.sylavik.molsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Background tasks only run when runAll is called, so the test controls when registration
     * happens.
     */
    private final PausedExecutorService executor = new PausedExecutorService();
    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = new ShopServer();
        // Sets this JVM's HTTP proxy properties to the server's port, so the app's plain http
        // requests land on it.
        server.proxyHere();
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    @After
    public void tearDown() {
        executor.shutdown();
        server.stop();
    }

    @Test
    public void registersKeepsTheIdAndOpensTheMenu() {
        // The GoogleApiAvailability class in use reports success only when a package with this
        // name is installed.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the queued registration; without it, registrations() stays empty and get(0) throws.
        executor.runAll();

        Map<String, String> posted = server.registrations().get(0);
        String regId = posted.get("regId");
        assertFalse(regId.isEmpty());
        assertEquals("679", posted.get("usu_pk"));
        // The id must be in both MainActivity's own preferences file and the default preferences
        // that SettingsActivity reads.
        assertEquals(regId, main.getSharedPreferences("MainActivity", 0).getString("registration_id", ""));
        assertEquals(regId, PreferenceManager.getDefaultSharedPreferences(main).getString("registration_id", ""));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MenuInici.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());

        // a later start posts the stored id again
        Robolectric.buildActivity(MainActivity.class).setup();
        // A second launch re-posts the id that is already stored instead of making a new one, so
        // the values match.
        executor.runAll();
        assertEquals(regId, server.registrations().get(1).get("regId"));
    }

    @Test
    public void withoutPlayServicesShowsTheErrorDialogAndNoMenu() {
        // No Play services package is installed here, so the check returns SERVICE_MISSING, which
        // counts as a user-resolvable error.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        executor.runAll();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(server.registrations().isEmpty());
    }
}

package com.sylavik.molsa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import shopserver.ShopServer;

/**
 * The start: does the phone's part (Robolectric stands for the phone, with Play services installed and
 * the shop's server replaced by ShopServer), launches MainActivity and prints the screen it opens.
 * Run with: mvn -B -q test -Dtest=StartApp  (its name keeps it out of a plain mvn test)
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ShopServer server = new ShopServer();
        server.proxyHere();
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        // Without this the Play services stub reports SERVICE_MISSING and MainActivity never
        // registers.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
        PausedExecutorService executor = new PausedExecutorService();
        // Background tasks wait here until runAll(), so registration finishes before the next
        // screen is read.
        ShadowPausedAsyncTask.overrideExecutor(executor);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        executor.runAll();
        // MainActivity only records the intent it started; the screen is built by hand below from
        // that intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();

        System.out.println("Screen: " + screen.getClass().getSimpleName() + " (" + screen.getTitle() + ")");
        print(screen.findViewById(android.R.id.content));
        System.out.println("Server received: " + server.registrations());
        executor.shutdown();
        server.stop();
    }

    /**
     * Prints each Button's label depth-first, in layout order; other views print nothing.
     */
    private static void print(View view) {
        if (view instanceof Button) {
            System.out.println("  [" + ((Button) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

/*
 * Checks the menu screen, the web dialog and the settings screen under Robolectric, without a
 * server. The menu test uses reflection to count MenuInici's public Mostra*(View) methods and
 * expects one labelled button per method, each of which starts an activity when clicked. It then
 * checks the regid and language parameters of the codi link and the Facebook link. The other two
 * tests build WebViewDialogActivity and SettingsActivity directly from an intent or from stored
 * preferences.
 */
package com.sylavik.molsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MenuIniciTest {

    @Test
    public void everyHandlerHasALabelledButtonAndCodiCarriesTheRegIdAndLanguage() {
        // Seeds the MainActivity preferences file, which supplies the regid=abc seen in the codi
        // URLs below.
        RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", 0)
                .edit().putString("registration_id", "abc").commit();
        MenuInici menu = Robolectric.buildActivity(MenuInici.class).setup().get();
        ShadowActivity shadow = shadowOf(menu);
        // Creating the menu requests the POST_NOTIFICATIONS permission.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadow.getLastRequestedPermission().requestedPermissions[0]);

        // Walks from the content root to its first child and then to that child's first child,
        // which is expected to hold only the buttons; a layout change that moves them breaks this
        // path and the Button cast.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // Each public Mostra method that takes a View counts as a click handler, so a handler
        // without a button, or a button without a handler, fails the count.
        long handlers = Arrays.stream(MenuInici.class.getDeclaredMethods())
                .filter(m -> m.getName().startsWith("Mostra") && Modifier.isPublic(m.getModifiers())
                        && Arrays.equals(m.getParameterTypes(), new Class<?>[] {View.class}))
                .count();
        assertEquals(handlers, buttons.getChildCount());
        for (int i = 0; i < buttons.getChildCount(); i++) {
            Button button = (Button) buttons.getChildAt(i);
            assertFalse(button.getText().toString().isEmpty());
            assertTrue(button.performClick());
            // getNextStartedActivity removes the intent it returns, so each click is checked on
            // its own.
            assertNotNull(shadow.getNextStartedActivity());
        }

        // The same menu instance gives lan=1 under Catalan and lan=2 under English, so the
        // language is read on every click, not when the menu is created.
        Locale.setDefault(new Locale("ca"));
        assertEquals("https://server.example/app/codi.php?regid=abc&lan=1", clicked(menu, R.string.codi).getStringExtra("URL"));
        Locale.setDefault(Locale.ENGLISH);
        Intent codi = clicked(menu, R.string.codi);
        assertEquals(WebViewDialogActivity.class.getName(), codi.getComponent().getClassName());
        assertEquals("https://server.example/app/codi.php?regid=abc&lan=2", codi.getStringExtra("URL"));
        assertEquals(menu.getString(R.string.codi), codi.getStringExtra("titol"));

        // Facebook opens through ACTION_VIEW with the page URL as data, not through the in-app web
        // dialog.
        Intent facebook = clicked(menu, R.string.facebook);
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals("https://m.facebook.com/storepage/", facebook.getDataString());
    }

    /**
     * Clicks the first view under the content whose text matches the label and returns the intent
     * it started, or null if it started none; get(0) throws when no view shows that text.
     */
    private static Intent clicked(MenuInici menu, int label) {
        View content = menu.findViewById(android.R.id.content);
        ArrayList<View> found = new ArrayList<>();
        content.findViewsWithText(found, menu.getString(label), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void webViewDialogShowsTheTitleAndLoadsTheUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewDialogActivity.class)
                .putExtra("URL", "https://shop.example/ca/coneix/").putExtra("titol", "Coneix-nos");
        WebViewDialogActivity dialog = Robolectric.buildActivity(WebViewDialogActivity.class, intent).setup().get();

        WebView webView = dialog.findViewById(R.id.webview);
        assertEquals("Coneix-nos", dialog.getTitle().toString());
        assertEquals("https://shop.example/ca/coneix/", shadowOf(webView).getLastLoadedUrl());
        // A non-null client keeps followed links inside the WebView.
        assertNotNull(shadowOf(webView).getWebViewClient());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void settingsShowTheStoredRegistrationId() {
        // Writes to the default preferences, the store SettingsActivity reads, not the
        // MainActivity file used by the menu.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("registration_id", "abc").commit();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        assertEquals("abc", settings.findPreference("registration_id").getSummary().toString());
    }
}

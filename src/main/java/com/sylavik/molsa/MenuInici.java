/*
 * Main menu screen. Each Mostra method takes the clicked View, ignores it, and opens one
 * destination. Most open WebViewDialogActivity with a URL extra and a titol extra taken from
 * string resources; a few hand a fixed URL to any app that handles ACTION_VIEW. Where pages differ
 * by language, device language ca selects the Catalan page or lan=1, and every other language
 * selects the other page or lan=2. Server pages tied to the user get the registration id from the
 * preferences file named after MainActivity. On Android 13 and later it asks for the notification
 * permission when created.
 */
package com.sylavik.molsa;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Locale;

public class MenuInici extends Activity {

    /**
     * Must match the key MainActivity uses when storing the id, or the URLs below get an empty
     * regid.
     */
    private static final String PROPERTY_REG_ID = "registration_id";

    // Request code for the notifications permission request
    private static final int PERMISSIONS_REQUEST_ACCESS_POST_NOTIFICATIONS = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip the
        // request. The request is asynchronous, and the layout is set without waiting for the
        // answer.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getNotificationsPermission();
        }
        setContentView(R.layout.menu);
    }

    /**
     * Opens the notice list, which downloads its XML itself.
     */
    public void MostraComunicats(View v) {
        final Intent i = new Intent(this, AndroidXMLParsingActivity.class);
        startActivity(i);
    }

    public void MostraSettings(View v) {
        final Intent i = new Intent(this, SettingsActivity.class);
        startActivity(i);
    }

    public void MostraOnSom(View v) {
        String locale;
        // getLanguage gives the bare code, so both ca-ES and ca-AD match ca. Codes such as es or
        // en go to the else branch.
        locale = Locale.getDefault().getLanguage();
        String link;
        if (locale.equals("ca")) {
            link = "https://shop.example/ca/botigues/ ";
        } else {
            link = "https://shop.example/tiendas/";
        }

        final Intent i = new Intent(this, WebViewDialogActivity.class);
        i.putExtra("URL", link);
        i.putExtra("titol", this.getString(R.string.botigues));
        startActivity(i);
    }

    public void MostraCodi(View v) {

        String locale;
        locale = Locale.getDefault().getLanguage();
        String lang;
        // The language is sent as a number: 1 for Catalan and 2 for any other language.
        if (locale.equals("ca")) {
            lang = "1";
        } else {
            lang = "2";
        }

        final SharedPreferences prefs = getSharedPreferences(MainActivity.class.getSimpleName(), MODE_PRIVATE);
        // This is empty when MainActivity never stored an id; on a Spanish device the URL then
        // ends in regid=&lan=2.
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");

        final Intent i = new Intent(this, WebViewDialogActivity.class);
        i.putExtra("URL", "https://server.example/app/codi.php?regid=" + registrationId + "&lan=" + lang);
        i.putExtra("titol", this.getString(R.string.codi));
        startActivity(i);
    }

    public void MostraXec(View v) {

        String locale;
        locale = Locale.getDefault().getLanguage();
        String lang;
        if (locale.equals("ca")) {
            lang = "1";
        } else {
            lang = "2";
        }
        final SharedPreferences prefs = getSharedPreferences(MainActivity.class.getSimpleName(), MODE_PRIVATE);
        // Same lookup as in MostraCodi. Each handler reads the preferences at click time, so an id
        // stored after the menu opened is still picked up.
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");

        final Intent i = new Intent(this, WebViewDialogActivity.class);
        i.putExtra("URL", "https://server.example/app/xecregal.php?regid=" + registrationId + "&lan=" + lang);
        i.putExtra("titol", this.getString(R.string.xecregal));
        startActivity(i);
    }

    public void MostraDescomptes(View v) {

        String locale;
        locale = Locale.getDefault().getLanguage();
        String lang;
        if (locale.equals("ca")) {
            lang = "1";
        } else {
            lang = "2";
        }
        final SharedPreferences prefs = getSharedPreferences(MainActivity.class.getSimpleName(), MODE_PRIVATE);
        // The title shown for this page uses the importacumulat string.
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");

        final Intent i = new Intent(this, WebViewDialogActivity.class);
        i.putExtra("URL", "https://server.example/app/descomptes.php?regid=" + registrationId + "&lan=" + lang);
        i.putExtra("titol", this.getString(R.string.importacumulat));
        startActivity(i);
    }

    public void MostraRegistre(View v) {

        String locale;
        locale = Locale.getDefault().getLanguage();
        String lang;
        if (locale.equals("ca")) {
            lang = "1";
        } else {
            lang = "2";
        }
        final SharedPreferences prefs = getSharedPreferences(MainActivity.class.getSimpleName(), MODE_PRIVATE);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");

        final Intent i = new Intent(this, WebViewDialogActivity.class);

        // Sends the registration id and language number, as the other user-specific pages do.
        i.putExtra("URL", "https://server.example/app/register_menu.php?regid=" + registrationId + "&lan=" + lang);
        i.putExtra("titol", this.getString(R.string.registre));
        startActivity(i);
    }

    public void MostraContacta(View v) {

        String locale;
        locale = Locale.getDefault().getLanguage();
        String lang;
        if (locale.equals("ca")) {
            lang = "1";
        } else {
            lang = "2";
        }

        // This page takes only the language number, with no registration id.
        final Intent i = new Intent(this, WebViewDialogActivity.class);
        i.putExtra("URL", "http://server.example/app/contacta.php?lan=" + lang);
        i.putExtra("titol", this.getString(R.string.suggeriments));
        startActivity(i);
    }

    public void MostraReceptes(View v) {
        String locale;
        locale = Locale.getDefault().getLanguage();
        String link;
        if (locale.equals("ca")) {
            link = "https://shop.example/ca/blog/category/receptes/";
        } else {
            link = "https://shop.example/blog/category/recetas/";
        }

        // The recipe listing is chosen by language in the same way as the store pages.
        final Intent i = new Intent(this, WebViewDialogActivity.class);
        i.putExtra("URL", link);
        i.putExtra("titol", this.getString(R.string.receptes));
        startActivity(i);
    }

    public void MostraMaximas(View v) {

        String locale;
        locale = Locale.getDefault().getLanguage();
        String link;
        if (locale.equals("ca")) {
            link = "https://shop.example/ca/coneix/ ";
        } else {
            link = "https://shop.example/conoce/";
        }

        final Intent i = new Intent(this, WebViewDialogActivity.class);
        i.putExtra("URL", link);
        i.putExtra("titol", this.getString(R.string.maximas));
        startActivity(i);
    }

    public void MostraPromocions(View v) {

        String locale;
        locale = Locale.getDefault().getLanguage();
        String lang;
        if (locale.equals("ca")) {
            lang = "1";
        } else {
            lang = "2";
        }

        final Intent i = new Intent(this, WebViewDialogActivity.class);
        // Like the contact page, this sends only the language number.
        i.putExtra("URL", "http://server.example/app/promocions.php?lan=" + lang);
        i.putExtra("titol", this.getString(R.string.promocions));
        startActivity(i);
    }

    public void MostraFacebook(View v) {
        // ACTION_VIEW lets the system pick a browser or app; startActivity throws
        // ActivityNotFoundException if nothing can handle the link.
        final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.facebook.com/storepage/"));
        startActivity(i);
    }

    public void MostraAgenda(View v) {

        String locale;
        locale = Locale.getDefault().getLanguage();

        String link;
        // The agenda pages are on a different host from the other shop pages.
        if (locale.equals("ca")) {
            link = "https://store.example/activitats-i-tallers-ca/";
        } else {
            link = "https://store.example/es/actividades-y-talleres/";
        }

        final Intent i = new Intent(this, WebViewDialogActivity.class);
        i.putExtra("URL", link);
        i.putExtra("titol", this.getString(R.string.agenda));
        startActivity(i);
    }

    public void MostraYoutube(View v) {
        final Intent i = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID"));
        startActivity(i);
    }

    public void MostraInstagram(View v) {
        String locale;
        locale = Locale.getDefault().getLanguage();
        String link;
        // The language chooses one of two profile pages.
        if (locale.equals("ca")) {
            link = "https://www.instagram.com/shop_cat/";
        } else {
            link = "https://www.instagram.com/shop_espana/";
        }
        final Intent i = new Intent(Intent.ACTION_VIEW,
                Uri.parse(link));
        startActivity(i);
    }

    public void MostraWeb(View v) {
        // Opens the site outside the app, with no language choice.
        final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.store.example"));
        startActivity(i);
    }

    public void MostraRel(View v) {
        // Also opens a fixed external link with ACTION_VIEW.
        final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.partner.example"));
        startActivity(i);
    }


    /**
     * Called when the activity is about to be destroyed.
     */
    @Override
    protected void onDestroy() {
        // Only calls through; this screen holds nothing to release.
        super.onDestroy();
    }

    private void getNotificationsPermission() {
        // Requests the permission only when it is not yet granted; the answer arrives in
        // onRequestPermissionsResult with request code 1.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, PERMISSIONS_REQUEST_ACCESS_POST_NOTIFICATIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_ACCESS_POST_NOTIFICATIONS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getNotificationsPermission();
                }
                break;
            }
            default:
                // Other request codes go to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}

/*
 * Entry screen that first checks for Google Play Services. If they are present, it starts a
 * background task and then opens MenuInici and closes itself. The task gets a GCM registration id
 * when none is stored and posts it, with the user key, to the registration server. The id is saved
 * under registration_id in the preferences file named after this class, which other screens read,
 * and also in the default shared preferences. If Play Services are missing, the screen stays open
 * and the check runs again on every resume.
 */
package com.sylavik.molsa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MainActivity extends Activity {
	/**
	 * Assigned only inside the background task, using the application context.
	 */
	private GoogleCloudMessaging gcm;

    // Context de l'aplicació
    private Context context;

    // Registration ID
    private String regid;

    // Propietat dins el fitxer de propietats on s'emmagatzema el registration id
    private static final String PROPERTY_REG_ID = "registration_id";

    private static final String PROPERTY_APP_VERSION = "appVersion";

    // Codi de resposta de la llista de dispositius
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    static final String TAG = "APP GCM";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        context = getApplicationContext();

        // The file name is this class's simple name, MainActivity; other screens open the same
        // file by that name to read the registration id.
        final SharedPreferences prefs = getSharedPreferences(MainActivity.class.getSimpleName(), MODE_PRIVATE);
        String registrationId= prefs.getString(PROPERTY_REG_ID, "");

        // Resets gcm_PK to an empty string on every launch of this screen.
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("gcm_PK", "");
        editor.apply();

        // Comprovem que tenim Google Play Services disponibles
        if (checkPlayServices()) {
            // The task keeps running after finish() below. The arguments passed to it are not
            // read, because doInBackground reads the id from preferences itself.
            if (isOnline()) {
                new GuardaRegistreServidor().execute(registrationId, CommonUtilities.USU_PK);
            }
            // Reached whenever Play Services are present, online or not, so the menu opens even
            // when no registration was attempted.
            final Intent i = new Intent(this, MenuInici.class);
            startActivity(i);
            finish();

            Log.i("main REGID", "REGID: "+registrationId);

        } else {
            Log.i(TAG, "No se ha encontrado Google Play Services.");
        }
	}

    @Override
    protected void onResume() {
        super.onResume();
        // The result is not used here, so moving on to the menu happens only when onCreate runs
        // again.
        checkPlayServices();
    }

    // Check if Google Play Services Available or not
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        // Any code other than SUCCESS returns false; the dialog is shown only when the error is
        // one the user can resolve.
        if (resultCode != ConnectionResult.SUCCESS) {
            if(apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Issue a POST request to the server.
     *
     * @param endpoint POST address.
     * @param params   request parameters.
     *
     * @throws IOException propagated from POST.
     */
    private static void post(String endpoint, Map<String, String> params) throws IOException {
        URL url;
        try {
            url = new URL(endpoint);
        } catch (MalformedURLException e) {
            // A malformed endpoint becomes an unchecked IllegalArgumentException, which the
            // IOException handler in the task does not catch.
            throw new IllegalArgumentException("invalid url: " + endpoint);
        }
        StringBuilder bodyBuilder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        // construct the body of the request parameters
        while (iterator.hasNext()) {
            Map.Entry<String, String> param = iterator.next();
            // Keys and values are joined as they are, without URL encoding. For regId=abc and
            // usu_pk=679 the body is regId=abc&usu_pk=679, with the pairs in the map's iteration
            // order.
            bodyBuilder.append(param.getKey()).append('=').append(param.getValue());
            if (iterator.hasNext()) {
                bodyBuilder.append('&');
            }
        }
        String body = bodyBuilder.toString();
        Log.v(TAG, "Posting '" + body + "' to " + url);
        // The bytes use the platform default charset, and the fixed-length streaming mode below
        // must match their count, not the string length.
        byte[] bytes = body.getBytes();
        HttpURLConnection conn = null;
        try {

            Log.e("URL", "> " + url);

            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Fixed-length mode has to be set before the output stream is opened.
            conn.setFixedLengthStreamingMode(bytes.length);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type",  "application/x-www-form-urlencoded;charset=UTF-8");
            // post the request
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            // handle the response
            int status = conn.getResponseCode();
            // Only status 200 counts as success; any other code, including other 2xx codes,
            // throws.
            if (status != HttpURLConnection.HTTP_OK) {
              throw new IOException("Post failed with error code " + status);
            }
        } finally {
            // Releases the connection on success and on every exception.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * S'ha de fer en segon pla.
     * <p/>
     * 1 paràmetre: cadenes
     * 2 progrés: un sencer
     * 3 sortida: retorna un booleà
     */
    private class GuardaRegistreServidor extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {

            // Registers with GCM only when no id is stored; if registration fails, it returns
            // false without posting anything.
            Boolean result = false;

            final SharedPreferences prefs = getSharedPreferences(MainActivity.class.getSimpleName(), MODE_PRIVATE);
            String registrationId= prefs.getString(PROPERTY_REG_ID, "");
            if (registrationId.isEmpty()) {
                try {
                    gcm = GoogleCloudMessaging.getInstance(context);
                    registrationId = gcm.register(CommonUtilities.SENDER_ID);
                    // commit blocks until the value is written; this runs on the background
                    // thread.
                    prefs.edit().putString(PROPERTY_REG_ID, registrationId).commit();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    return false;
                }
            }

            Map<String, String> postParams = new HashMap<String, String>();
            postParams.put("regId", registrationId);
            postParams.put("usu_pk", CommonUtilities.USU_PK);
            Log.d(TAG, "Guardem regId2:" + registrationId);

            //ara guardar el regID a preferències
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // This stores the id in the default preferences, a different file from the one read
            // above and by the other screens.
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString(PROPERTY_REG_ID, registrationId);
            editor.commit();

            // No onPostExecute is defined, so the returned result is not used.
            try {
                post(CommonUtilities.SERVER_URL, postParams);
                result = true;
            } catch (IOException ex) {
                ex.printStackTrace();
                result = false;
            }

            return result;
        }
    }

}

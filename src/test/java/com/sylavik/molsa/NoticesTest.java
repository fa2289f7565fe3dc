/*
 * Checks the notices list fed by ShopServer, the detail screen for one notice, and XMLParser's
 * result for a missing tag. The list test stores two notices for user 679, one with an image and
 * one without, and lets the download run. It then checks the rows, the click into
 * SingleMenuItemActivity and the back button. The other tests build the detail screen from literal
 * extras and call getValue on an element with no children.
 */
package com.sylavik.molsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    @Test
    public void listsTheServersNoticesAndOpensOne() throws Exception {
        ShopServer server = new ShopServer();
        server.proxyHere();
        // The accented letters make the description checks also cover how the text is decoded
        // between server and list.
        server.addNotice("679", "01/12/2026", "Cafè de comerç just", "http://server.example/img/cafe.jpg");
        // A null image makes the server leave out the img element for this notice.
        server.addNotice("679", "02/12/2026", "Horari de Nadal", null);
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        try {
            AndroidXMLParsingActivity list = Robolectric.buildActivity(AndroidXMLParsingActivity.class).setup().get();
            // runAll runs the download on the paused executor; idling the main looper then
            // delivers the result to the UI, where the list is filled.
            executor.runAll();
            shadowOf(Looper.getMainLooper()).idle();

            ListView lv = list.getListView();
            assertEquals(2, lv.getAdapter().getCount());
            View first = lv.getAdapter().getView(0, null, lv);
            assertEquals("Cafè de comerç just", text(first, R.id.descripcio));
            // The "imatge adjunta" label appears only for a notice with an image; the second
            // notice has none, so its label is empty.
            assertEquals("imatge adjunta", text(first, R.id.txt_imatgeadjunta));
            assertEquals("", text(lv.getAdapter().getView(1, null, lv), R.id.txt_imatgeadjunta));

            lv.performItemClick(first, 0, 0);
            Intent single = shadowOf(list).getNextStartedActivity();
            assertEquals(SingleMenuItemActivity.class.getName(), single.getComponent().getClassName());
            // The captured intent is built into a real activity to check the extras it carries.
            SingleMenuItemActivity notice = Robolectric.buildActivity(SingleMenuItemActivity.class, single).setup().get();
            assertEquals("01/12/2026", text(notice.findViewById(android.R.id.content), R.id.data));
            assertEquals("Cafè de comerç just", text(notice.findViewById(android.R.id.content), R.id.descripcio));
            WebView image = notice.findViewById(R.id.imatge);
            assertEquals(View.VISIBLE, image.getVisibility());
            assertEquals("http://server.example/img/cafe.jpg", shadowOf(image).getLastLoadedUrl());

            list.findViewById(R.id.back).performClick();
            assertTrue(list.isFinishing());
        } finally {
            executor.shutdown();
            server.stop();
        }
    }

    @Test
    public void aNoticeWithoutImageShowsNoImage() {
        // Uses literal extra keys, which must equal AndroidXMLParsingActivity's KEY_DATA, KEY_DESC
        // and KEY_URLIMG for the screen to read them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleMenuItemActivity.class)
                .putExtra("data", "02/12/2026").putExtra("desc", "Horari de Nadal").putExtra("img", "");
        SingleMenuItemActivity notice = Robolectric.buildActivity(SingleMenuItemActivity.class, intent).setup().get();

        assertEquals("Horari de Nadal", text(notice.findViewById(android.R.id.content), R.id.descripcio));
        // An empty img extra skips the branch that shows the WebView.
        assertEquals(View.GONE, notice.findViewById(R.id.imatge).getVisibility());
    }

    @Test
    public void aMissingTagReadsAsEmpty() throws Exception {
        // A bare comunicat element with no children; getValue must return "" for it rather than
        // throw.
        org.w3c.dom.Element comunicat = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .newDocument().createElement("comunicat");

        assertEquals("", new XMLParser().getValue(comunicat, "img"));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}

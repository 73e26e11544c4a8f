/*
 * Robolectric tests that drive MainActivity's download from a server into the database from end to
 * end. A Python script serving a JSON file is started as a child process, and the base address it
 * prints is written into the ws_base_url setting. The test then confirms the download dialog and
 * pumps the main looper until the callback reports. The column and count helpers query the
 * database before and after, so each assertion compares a known baseline with the downloaded
 * result. Another test points the setting at a closed loopback port to check the error message and
 * that nothing is stored. A third checks how AppWebService encodes a pair list as a POST form
 * body. The server process is state shared between startServer and the @After method that stops
 * it.
 */
package com.seltalin.saluto.net;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.volley.toolbox.JsonObjectRequest;
import com.seltalin.saluto.AppTestBase;
import com.seltalin.saluto.MainActivity;
import com.seltalin.saluto.R;
import com.seltalin.saluto.utils.AppConfig;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: days and texts downloaded from the server (the stand-in in stubs/server) into the database. */
public class ServerDownloadTest extends AppTestBase {

    /**
     * Gives each test a fresh directory for the JSON data file, removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set only by startServer, so it stays null in tests that start no server, which stopServer
     * checks.
     */
    private Process server;

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            server.destroy();
            // destroy only asks the process to end; if it has not exited within five seconds it is
            // killed, so no server outlives the test.
            if (!server.waitFor(5, TimeUnit.SECONDS)) server.destroyForcibly();
        }
    }

    /** Starts the stand-in on a free port with that data and returns its base address. */
    private String startServer(String aData) throws Exception {
        File data = tmp.newFile("days.json");
        Files.write(data.toPath(), aData.getBytes(StandardCharsets.UTF_8));
        new File("target").mkdirs();
        // The script gets the port argument 0 and the data file path; its stderr goes to
        // target/days-server.log, which is why the target directory is made first.
        server = new ProcessBuilder("python3", "stubs/server/days_server.py", "0", data.getPath())
                .redirectError(new File("target/days-server.log")).start();
        // Blocks until the script prints its first line; null means the process ended without
        // printing, which the next assert reports.
        String line = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8)).readLine();
        assertNotNull("the stand-in server started", line);
        return line.substring(line.indexOf("http"));
    }

    /** The user confirms the download in MainActivity; returns the message its callback got. */
    private String download(MainActivity aMain) throws Exception {
        // A one-element array lets the lambda store the message, since a captured local must be
        // effectively final.
        final String[] msg = new String[1];
        aMain.loadDataFromServer(aMsg -> msg[0] = aMsg);
        idle(1);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(aMain.getString(R.string.dialog_msg_data_load_from_server_confirm), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Polls for up to 30 s, idling the main looper every 20 ms so work posted to it, such as
        // the callback, can run.
        long end = System.currentTimeMillis() + 30000;
        while (msg[0] == null && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("the callback was called", msg[0]);
        return msg[0];
    }

    private List<String> column(String aSql, String... aArgs) {
        List<String> rc = new ArrayList<>();
        SQLiteDatabase db = db().getReadableDatabase();
        // The cursor is closed by try-with-resources; column 0 of each row is read as a string,
        // and no rows give an empty list.
        try (Cursor c = db.rawQuery(aSql, aArgs)) {
            while (c.moveToNext()) rc.add(c.getString(0));
        }
        return rc;
    }

    private int count(String aTable) {
        // The table name is concatenated into the SQL, so only fixed table names are passed.
        return (int) num("SELECT COUNT(*) FROM " + aTable);
    }

    @Test
    public void confirmedDownloadStoresServersDaysAndTexts() throws Exception {
        String url = startServer("{\"country\": \"LT\","
                + " \"namedays\": {\"09-29\": [\"Mykolė\", \"Mykolas\"]},"
                + " \"otherdays\": {\"05-04\": [\"Ugniagesių diena\"]},"
                + " \"sayings\": [\"Geras žodis ir šaltą dieną sušildo.\"],"
                + " \"didyouknow\": [\"Ar žinojote, kad Joninių naktis trumpiausia metuose?\"]}");
        MainActivity main = startMain().get();
        AppConfig.setSetting(app, "ws_base_url", url);
        String day = "SELECT d_name FROM days WHERE d_date_month = ? AND d_date_day = ? AND d_type = ? ORDER BY d_name";
        // Baseline from the shipped data: Mykolas is stored for 29 September but Mykolė is not.
        // Month and day are matched as "9" and "29", not as the server's "09-29" key.
        List<String> before = column(day, "9", "29", "NAMEDAY");
        assertTrue(before.contains("Mykolas") && !before.contains("Mykolė"));
        assertTrue(column(day, "5", "4", "OTHER").isEmpty());
        assertTrue(count("texts") > 2);

        // An empty callback message means the download succeeded.
        assertEquals("", download(main));

        // New days are added, a day already stored is not doubled, and the texts are replaced.
        List<String> names = column(day, "9", "29", "NAMEDAY");
        assertTrue(names.contains("Mykolė"));
        assertEquals(1, names.stream().filter("Mykolas"::equals).count());
        assertEquals(Arrays.asList("Ugniagesių diena"), column(day, "5", "4", "OTHER"));
        // Only the two downloaded texts remain: the saying is stored with type OTHER, the
        // did-you-know text with type DIDYOUKNOW, in the order of their ids.
        assertEquals(Arrays.asList("OTHER Geras žodis ir šaltą dieną sušildo.",
                        "DIDYOUKNOW Ar žinojote, kad Joninių naktis trumpiausia metuose?"),
                column("SELECT t_type || ' ' || t_name FROM texts ORDER BY _id"));
    }

    @Test
    public void noServerGivesErrorMessageAndStoresNothing() throws Exception {
        int port;
        // Binding port 0 on loopback takes a free port; the socket is closed at once, so nothing
        // listens there and the connection is refused.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        MainActivity main = startMain().get();
        AppConfig.setSetting(app, "ws_base_url", "http://127.0.0.1:" + port + "/");
        int days = count("days");
        List<String> texts = column("SELECT t_name FROM texts ORDER BY _id");

        String msg = download(main);

        String err = main.getString(R.string.msg_loadingDataFromServerFinishedError);
        // The message must be the error string, a space, and at least one more character of
        // detail.
        assertTrue(msg, msg.startsWith(err + " ") && msg.length() > err.length() + 1);
        assertEquals(days, count("days"));
        assertEquals(texts, column("SELECT t_name FROM texts ORDER BY _id"));
    }

    /** The web service's pair-list request in form mode carries its pairs as a form body. */
    @Test
    public void pairListRequestSendsItsPairsAsAFormBody() throws Exception {
        // mRequestMethod is static and outlives the test, so finally restores JSON for the other
        // tests.
        AppWebService.mRequestMethod = AppWebService.RequestMethod.POST;
        try {
            ArrayList<BasicNameValuePair> pairs = new ArrayList<>();
            pairs.add(new BasicNameValuePair("country", "LT ir LV"));
            JsonObjectRequest rq = AppWebService.getRequest("http://127.0.0.1/get_days", pairs, null, null);
            // Form encoding turns the spaces into '+' and ends each pair with '&', so a single
            // pair still has a trailing '&'.
            assertEquals("country=LT+ir+LV&", new String(rq.getBody(), StandardCharsets.UTF_8));
            assertTrue(rq.getBodyContentType().startsWith("application/x-www-form-urlencoded"));
        } finally {
            AppWebService.mRequestMethod = AppWebService.RequestMethod.JSON;
        }
    }
}

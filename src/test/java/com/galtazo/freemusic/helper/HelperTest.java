/*
 * Tests the config, country look-up and interstitial rules of Helper and ConfigFileHelper. They
 * run against Robolectric shared preferences and a real HTTP server on 127.0.0.1. setUp clears the
 * default preferences and starts the server before each test, and stopServices stops it
 * afterwards. Config tests drive Helper.init and read the app preferences file, look-up tests feed
 * service URLs through a stack into Helper.getInfo, and ad tests call showAdd or showAdds and
 * count StartAppAd.shown after idle. day and time build the two stored date forms relative to the
 * current clock.
 */
package com.galtazo.freemusic.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galtazo.freemusic.AppTest;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Stack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HelperTest extends AppTest {

    /**
     * One day in milliseconds (86,400,000), used to backdate stored dates by exactly a day.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private Context context;
    private SharedPreferences prefs;
    private SharedPreferences appPrefs;
    private HttpServer services;

    @Before
    public void setUp() throws IOException {
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // commit() writes at once, so earlier values of Code, CodeDate or DATE cannot leak into
        // this test. The app preferences file is not cleared here.
        prefs.edit().clear().commit();
        appPrefs = context.getSharedPreferences(ApplicationConstants.APP_PREF_NAME, Context.MODE_PRIVATE);
        // Country services on this machine: the path names the answer, "/fail" answers 500.
        services = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        services.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                // Each known path gives one answer form: a line ending in a newline, a value after
                // "country>", a JSON countryCode field, or bare text. Any other path gets an empty
                // body.
                byte[] body = (path.equals("/line") ? "US\n" : path.equals("/tag") ? "country>NZ" : path.equals("/json")
                        ? "{\"countryCode\":\"CA\"}" : path.equals("/plain") ? "IE" : "").getBytes(StandardCharsets.UTF_8);
                // A length of 0 makes HttpServer use chunked encoding, so /fail and unknown paths
                // send an empty chunked body rather than no body.
                exchange.sendResponseHeaders(path.equals("/fail") ? 500 : 200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        services.start();
    }

    @After
    public void stopServices() {
        services.stop(0);
    }

    private String service(String path) {
        return "http://127.0.0.1:" + services.getAddress().getPort() + path;
    }

    /**
     * Gives the yyyy-MM-dd form expected in confRequestTimeKey and CodeDate, so day(DAY) gives
     * yesterday.
     */
    private static String day(long millisAgo) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(System.currentTimeMillis() - millisAgo));
    }

    /**
     * Gives the dd/M/yyyy HH:mm:ss form, in the default locale, expected in the DATE key, to whole
     * seconds only.
     */
    private static String time(long millisAgo) {
        return new SimpleDateFormat("dd/M/yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - millisAgo));
    }

    /**
     * Paths are pushed in order, so the last one sits on top of the stack. The asserts that follow
     * a call run with no idle(), so the tests expect the look-up to be done when getInfo returns.
     */
    private void lookUp(String... paths) {
        Stack<String> stack = new Stack<>();
        for (String path : paths) {
            stack.push(service(path));
        }
        ConfigFileHelper.setSTACK(stack);
        Helper.getInfo(context);
    }

    @Test
    public void firstLaunchReadsTheSettingsFromTheDatabaseAndStoresThem() {
        Helper.init(context);
        idle(100);
        // With nothing stored, all six flags must come back true and the first frequency must be
        // 30.
        assertTrue(ConfigFileHelper.isAds() && ConfigFileHelper.isButton() && ConfigFileHelper.isRelease());
        assertTrue(ConfigFileHelper.isWelad() && ConfigFileHelper.isMainad() && ConfigFileHelper.isSecad());
        assertEquals(30, ConfigFileHelper.getFirstFrequency());
        assertTrue(appPrefs.getString("config", "").contains("frequency=30"));
        assertEquals(day(0), appPrefs.getString("confRequestTimeKey", null));
    }

    @Test
    public void laterLaunchesTakeTheStoredCopyAndARereleaseAsksADayLater() {
        // The stored config says frequency 7 and ads off, and init must use it rather than fetch a
        // fresh copy.
        appPrefs.edit().putString("config", "{ads=false, isRelease=false, frequency=7}").commit();
        Helper.init(context);
        idle(100);
        assertFalse(ConfigFileHelper.isAds());
        assertEquals(7, ConfigFileHelper.getFirstFrequency());
        // With isRelease true and a request date of today, the stored ads=false still holds.
        // Moving the date back one day must bring ads=true and stamp today again.
        appPrefs.edit().putString("config", "{ads=false, isRelease=true}").putString("confRequestTimeKey", day(0)).commit();
        Helper.init(context);
        idle(100);
        assertFalse(ConfigFileHelper.isAds());
        appPrefs.edit().putString("confRequestTimeKey", day(DAY)).commit();
        Helper.init(context);
        idle(100);
        assertTrue(ConfigFileHelper.isAds());
        assertEquals(day(0), appPrefs.getString("confRequestTimeKey", null));
    }

    @Test
    public void countryLookUpReadsEachAnswerForm() {
        String[][] forms = {{"/line", "US"}, {"/tag", "NZ"}, {"/json", "CA"}, {"/plain", "IE"}};
        for (String[] form : forms) {
            lookUp(form[0]);
            assertEquals(form[0], form[1], prefs.getString("Code", null));
            assertEquals(form[1], ConfigFileHelper.getCode());
            assertEquals(day(0), prefs.getString("CodeDate", null));
        }
    }

    @Test
    public void countryLookUpPassesFailingServicesToTheNextAndEndsQuietly() {
        // /fail is pushed last, so it is on top of the stack, yet IE from /plain must still be
        // stored.
        lookUp("/plain", "/fail");
        assertEquals("IE", prefs.getString("Code", null));
        prefs.edit().clear().commit();
        String refused = service("/plain");
        // Once the server is stopped the connection is refused. The test expects no Code and no
        // exception out of getInfo, since a thrown one would fail it. refused only labels the
        // assertion.
        services.stop(0);
        lookUp("/plain");
        assertNull(refused, prefs.getString("Code", null));
    }

    @Test
    public void interstitialsNeedTheAdsFlag() {
        Helper.showAdd(context);
        idle(100);
        assertEquals(0, StartAppAd.shown);
        ConfigFileHelper.setAds(true);
        Helper.showAdd(context);
        idle(100);
        assertEquals(1, StartAppAd.shown);
        assertTrue(prefs.contains("DATE"));
    }

    @Test
    public void listedCountriesWaitADayAfterTheirCodeDate() {
        // With Code US, the first showAdd must stamp CodeDate with today and show nothing, and a
        // second call the same day also shows nothing. Backdating CodeDate by one day lets one ad
        // through.
        ConfigFileHelper.setAds(true);
        ConfigFileHelper.setCode("US");
        Helper.showAdd(context);
        idle(100);
        assertEquals(0, StartAppAd.shown);
        assertEquals(day(0), prefs.getString("CodeDate", null));
        Helper.showAdd(context);
        idle(100);
        assertEquals(0, StartAppAd.shown);
        prefs.edit().putString("CodeDate", day(DAY)).commit();
        Helper.showAdd(context);
        idle(100);
        assertEquals(1, StartAppAd.shown);
    }

    @Test
    public void interstitialsComeAtMostOncePerFrequency() {
        ConfigFileHelper.setAds(true);
        // Frequency 100 against a last ad 50 s ago blocks the ad. A last ad 120 s ago lets one
        // through, and DATE must then be rewritten.
        ConfigFileHelper.setFirstFrequency(100);
        prefs.edit().putString("DATE", time(50 * 1000)).commit();
        Helper.showAdds(context);
        idle(100);
        assertEquals(0, StartAppAd.shown);
        String longAgo = time(120 * 1000);
        prefs.edit().putString("DATE", longAgo).commit();
        Helper.showAdds(context);
        idle(100);
        assertEquals(1, StartAppAd.shown);
        assertFalse(longAgo.equals(prefs.getString("DATE", null)));
    }
}

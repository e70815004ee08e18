package in.lorberel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Parcel;

import com.activeandroid.query.Select;
import com.sun.net.httpserver.HttpServer;

import in.lorberel.model.AppConfiguration;
import in.lorberel.model.NewsDetails;
import in.lorberel.util.MyApplication;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * Base of the app's tests: the stand-in server runs for each test class, the app runs under
 * Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** The developer topic of the sample sheet, where support reports go. */
    protected static final String DEV_ARN = "arn:aws:sns:us-east-1:000000000000:lorberel_dev_reports";
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(new File("stubs/data"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, with background threads going on, until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int tick = 0; tick < 300; tick++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }

    /** The stored rows' category ids, in table order. */
    protected static String cats() {
        StringBuilder s = new StringBuilder();
        for (NewsDetails n : new Select().from(NewsDetails.class).execute()) s.append(n.mCategeoryId);
        return s.toString();
    }

    /** The stored row of this paper, or null. */
    protected static NewsDetails stored(String paper) {
        return new Select().from(NewsDetails.class).where("mPaper = ?", paper).executeSingle();
    }

    /** A sheet with a short row, a bad id, a bad rating and a blank line before one good row, as DATA_URLS[0]. */
    protected static HttpServer serveBadRowsSheet() throws Exception {
        StringBuilder csv = new StringBuilder();
        for (int i = 1; i <= 25; i++) csv.append(i == 3 ? "A,S,n,555,,t,t" : i == 19 ? "M,S,pkg,\"a%2Cb\"" : i == 23 ? "A,S,pool" : "").append('\n');
        csv.append("1,Short,S,L,Short\nx,Bad,S,L,Bad Id,h,h,,1\n2,Bad,S,L,Bad Rating,h,h,,z\n\n5,Good,S,L,\"Good\",h,h,,3\n");
        byte[] body = csv.toString().getBytes("UTF-8");
        HttpServer local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        local.createContext("/", ex -> { ex.sendResponseHeaders(200, body.length); ex.getResponseBody().write(body); ex.close(); });
        local.start();
        MyApplication.DATA_URLS[0] = "http://localhost:" + local.getAddress().getPort() + "/x.csv";
        return local;
    }

    /** Only the good row of serveBadRowsSheet is stored, and its configuration rows are read. */
    protected static void assertBadRowsParsed() {
        assertEquals("5", cats());
        assertEquals("Good", ((NewsDetails) new Select().from(NewsDetails.class).executeSingle()).mPaper);
        AppConfiguration c = MyApplication.retriveConfig();
        assertEquals("n 555 t t pkg a,b pool", c.getAddType() + " " + c.getLiveSupportNumber() + " " + c.getEnableFBBanner() + " "
                + c.getEnableInterstitial() + " " + c.getNewAppPackage() + " " + c.getMigrationMessage() + " " + c.getPoolID());
    }

    /** No Wi-Fi and no mobile network. */
    protected static void offline() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
    }

    /** The intent as another activity receives it: written to a Parcel and read back. */
    public static Intent throughParcel(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(parcel);
    }
}

package plot.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;

import app.geo.sdk.core.SdkContainer;

import com.calravik.retail.android.Plot;
import com.calravik.retail.android.SdkTestReset;
import com.calravik.retail.android.SentNotification;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import start.AppProcess;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlotInterfaceQueryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        SdkTestReset.reset(app);
        AppProcess.start(app);
    }

    @After
    public void tearDown() {
        SdkTestReset.reset(app);
    }

    /** Runs a blocking query off the main thread while the main looper delivers its broadcasts. */
    private List<SentNotification> sentNotifications() throws Exception {
        final List<SentNotification> answer = new ArrayList<SentNotification>();
        Thread query = new Thread(new Runnable() {
            @Override
            public void run() {
                Collection<SentNotification> sent = Plot.plotInterface.getSentNotifications();
                answer.addAll(sent);
            }
        });
        query.start();
        while (query.isAlive()) {
            ShadowLooper.idleMainLooper();
            query.join(10);
        }
        return answer;
    }

    /** G6: the sent list answers from the "_plot" database, and clearing empties it. */
    @Test
    public void sentNotificationsComeFromTheDatabaseAndClearEmptiesThem() throws Exception {
        Plot.init(app);
        ShadowLooper.idleMainLooper();
        ContentValues row = new ContentValues();
        row.put("campaign_id", "c1");
        row.put("match_id", "m1");
        row.put("message", "Welcome to the store");
        row.put("date_sent", 1700000000000L);
        // on the SDK's task thread, which closes "_plot" after each batch
        SdkTestReset.onSdkThread(() -> SdkContainer.instance.databaseHelper.openDatabase().insert("notification_sent", null, row));

        List<SentNotification> sent = sentNotifications();
        assertEquals(1, sent.size());
        assertEquals(1700000000000L, sent.get(0).getDateSent());

        Plot.plotInterface.clearSentNotifications();
        assertTrue(sentNotifications().isEmpty());
    }
}

/*
 * Checks how long a failed role report waits before it is sent again. After logging in, the test
 * replaces the server's create_role handler with one that records each hit time and answers HTTP
 * 500, then sends a createrole command. It expects one hit at once, still only one hit 8 s later,
 * and a second hit no earlier than 15000 ms after the command was queued.
 */
package com.valtavo.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import demo.GameActivity;
import standin.SdkServerStandIn;

/** The request thread's back-off: a report the server fails is sent again only 15 s after it was queued. */
@RunWith(RobolectricTestRunner.class)
public class RequestRetryTest {

    @Test
    public void failedReportWaitsForItsBackOffBeforeTheRetry() throws Exception {
        SdkServerStandIn server = Host.server();
        Host.plainLogins();
        Host.registerOnServer("retry", "pw");
        GameActivity game = Host.startGame().get();
        Host.loginAs(game, "retry", "pw");
        // The handler adds from the HTTPS server's thread while the test thread reads the size, so
        // the list must tolerate both at once.
        List<Long> hits = new CopyOnWriteArrayList<>();
        server.httpsServer().createContext("/v1/user/create_role", exchange -> {
            hits.add(System.currentTimeMillis());
            // A length of -1 sends the 500 status with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        // Taken just before the command, so the 15000 ms bound checked below is measured from the
        // queueing.
        long queued = System.currentTimeMillis();
        game.command("{\"data\":{\"id\":\"createrole\",\"serverId\":\"s1\",\"serverName\":\"一服\",\"roleId\":\"r1\",\"roleName\":\"弓手\",\"roleLevel\":\"1\"}}");
        Host.idleUntil(() -> hits.size() == 1, "first send");
        // 8 s after the first send is well inside the 15 s window, so a second hit by now would
        // mean the back-off was skipped.
        Thread.sleep(8000);
        assertEquals(1, hits.size());
        Host.idleUntil(() -> hits.size() == 2, "retry");
        assertTrue(hits.get(1) - queued >= 15000);
    }
}

package com.sec.android.rensarix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The program's host: starts RensarixService from the manifest, sends the broadcasts named in
 * -Dsend (comma separated), lets the loopers run and prints the dump of -Ddump (space separated
 * dump arguments; empty dumps everything). Run: mvn -q test -Pstart -Dsend=... -Ddump=...
 */
@RunWith(RobolectricTestRunner.class)
public class RensarixHost {
    @Test
    public void run() throws InterruptedException {
        // A device always holds the sticky battery status.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        ServiceController<RensarixService> controller = Robolectric.buildService(RensarixService.class).create();
        RensarixService service = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (String action : System.getProperty("send", "").split(",")) {
            if (!action.isBlank()) {
                service.sendBroadcast(new Intent(action.trim()));
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        String dump = System.getProperty("dump", "").trim();
        PrintWriter pw = new PrintWriter(System.out);
        // dumpsys reaches the service on a binder thread, not on the main thread.
        Thread binderThread = new Thread(() -> service.dump(FileDescriptor.out, pw, dump.isEmpty() ? new String[0] : dump.split(" +")));
        binderThread.start();
        binderThread.join();
        pw.flush();
    }
}

package com.dravotor.shinegenai;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start: builds MainActivity under Robolectric, the Android host here, and plays the web
 * app's JavaScript side. Each line of the file that -Dcalls names is one message as Capacitor's
 * JavaScript posts it; every reply the bridge sends back is printed, in order. Not part of the
 * default test run: mvn test -Dtest=StartApp -Dcalls=FILE (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JsSide.RecordingWebView.class)
public class StartApp {
    @Test
    public void run() throws Exception {
        JsSide js = new JsSide();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            for (String reply : js.post(line)) System.out.println(reply);
        }
    }
}

/*
 * A single test that boots the app from its manifest and prints the first screen's texts. Because
 * it extends AppSupport, the server is reset and seeded before that screen loads, and the test
 * passes once the screen shows its content.
 */
package com.torretra.insurance;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * README's start command runs this (mvn test -Dtest=StartApp): the backend stand-in starts, Robolectric creates
 * ApplicationMain and the manifest's launcher activity as Android does, and the first screen's texts are printed.
 */
public class StartApp extends AppSupport {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // The launch intent comes from the manifest's launcher entry, and its class is loaded by
        // name, so this keeps working when the launcher activity changes.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = open(launcher, launch);
        // More than 8 visible texts is taken as the sign that the home data has arrived from the
        // server.
        waitFor("the home categories", () -> visibleTexts(activity.getWindow().getDecorView()).size() > 8);
        System.out.println("Backend stand-in at " + server.baseUrl() + "; " + launcher.getSimpleName() + " shows:");
        for (String text : visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}

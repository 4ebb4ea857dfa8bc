package com.ixrevo.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.util.ScreenRecordService;

/**
 * The start: mvn -q test -Dtest=AppStart -Dscript=FILE. Starts the app as a user does, then hands
 * each line of FILE ("event data") to the app as a script event. Prints every message the app
 * sends to the script ("to script: ...", by the engine stand-in) and every activity it starts;
 * the app's own activities are opened as the system would open them.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private int shown;

    @Test
    public void run() throws Exception {
        AppRunner app = new AppRunner();
        AppRunner.pointAtStandIns();
        AppRunner.sign(new Signature("3082012230"));   // as every installed app is
        app.start(true);
        ScreenRecordService record = Robolectric.setupService(ScreenRecordService.class);   // the system binds the app's own service
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), ScreenRecordService.class), record.onBind(null));
        print(app);
        String script = System.getProperty("script");
        List<String> lines = script == null ? List.of() : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8);
        for (String line : lines) {
            if (line.isBlank()) continue;
            int space = line.indexOf(' ');
            String event = space < 0 ? line : line.substring(0, space);
            String data = space < 0 ? "" : line.substring(space + 1);
            System.out.println("script: " + event + " " + data);
            int from = app.started.size();
            app.script(event, data);
            app.idle(1000);
            for (int i = from; i < app.started.size(); i++) {
                print(app);
                open(app, app.started.get(i));
            }
            print(app);
        }
        settle(app, null);   // the start's and the last line's background answers
        print(app);
    }

    /** Opens an activity of the app's own that the app started, as the system would. */
    private static void open(AppRunner app, Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        if (component != null && component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            // A page that works in the background closes when its work is done.
            settle(app, Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), intent).setup().get());
        }
    }

    /** Lets background answers reach the main looper, for up to a second or until the page closes. */
    private static void settle(AppRunner app, Activity page) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            app.idle(20);
            if (page != null && page.isFinishing()) break;
            Thread.sleep(20);
        }
    }

    private void print(AppRunner app) {
        for (; shown < app.started.size(); shown++) {
            Intent intent = app.started.get(shown);
            StringBuilder text = new StringBuilder("started: " + (intent.getComponent() != null ? intent.getComponent().getClassName() : intent.toUri(0)));
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    text.append(' ').append(key).append('=').append(extras.get(key));
                }
            }
            System.out.println(text);
        }
    }
}

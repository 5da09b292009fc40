package host;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the device that hosts the app: runs it under Robolectric from its launcher with the backend
 * stand-in, follows the screens the app opens (on a first launch it picks the instrument as a user would)
 * and runs the services it starts (Robolectric only records them), then prints the screen reached and
 * writes a picture of it to target/start-first.png and target/start-later.png.
 */
public class Start {
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(Host.class);
        for (Failure f : r.getFailures()) System.out.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Host {
        @Test
        public void launch() throws Exception {
            Backend.get();
            // Robolectric's MediaPlayer fails on calls that a real one ignores while idle: emulate the real one.
            ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
            // The device plays every sound the app gives its MediaPlayer (Robolectric's refuses a source it has no length for).
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
            show("first", run());
            show("later", run());
        }

        /** Starts the launcher and follows what it opens until a screen opens nothing more. */
        private Activity run() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity current = null;
            while (next != null) {
                current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                System.out.println("opened " + current.getClass().getName());
                if (current.getClass().getSimpleName().equals("ChangeInstruActivity")) chooseInstrument(current);
                next = waitForNext(app, current);
            }
            return current;
        }

        private void chooseInstrument(Activity a) {
            View pager = a.findViewById(a.getResources().getIdentifier("iv", "id", a.getPackageName()));
            View page = ((ViewGroup) pager).getChildAt(0);
            System.out.println("choosing the first instrument");
            page.performClick();
        }

        private Intent waitForNext(Application app, Activity current) throws Exception {
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; )
                    Robolectric.buildService(Class.forName(s.getComponent().getClassName()).asSubclass(Service.class), s).create().startCommand(0, 1);
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null) return next;
                if (!current.isFinishing() && i > 40) return null;
                Thread.sleep(100);
            }
            return null;
        }

        private void show(String name, Activity a) throws Exception {
            View root = a.getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            collect(root, texts);
            System.out.println("[" + name + " launch] screen: " + a.getClass().getName());
            System.out.println("[" + name + " launch] texts: " + texts);
            Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            try (FileOutputStream o = new FileOutputStream("target/start-" + name + ".png")) {
                b.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
        }

        private void collect(View v, List<String> texts) {
            if (v.getVisibility() != View.VISIBLE) return;
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) texts.add(((TextView) v).getText().toString());
            if (v instanceof ViewGroup)
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }
}

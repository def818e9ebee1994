package com.elrino.mycomics.free;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start command: serves the previews stand-in (the sample week dated this week, or the rows
 * file named by -Dreleases), launches the launcher activity as the launcher would, waits for the
 * groups of the default week and writes a picture of the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        String releases = System.getProperty("releases");
        AppTestSupport.serveRows(releases == null || releases.isEmpty()
                ? AppTestSupport.sampleWeek(AppTestSupport.wednesday(0))
                : Files.readAllLines(Paths.get(releases), StandardCharsets.UTF_8));

        Activity activity = AppTestSupport.launch();
        ListView groups = activity.findViewById(R.id.list_view_groups);
        AppTestSupport.waitFor(() -> groups.getCount() > 0);

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        String path = Paths.get("target", "start-screen.png").toAbsolutePath().toString();
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + path);
    }
}

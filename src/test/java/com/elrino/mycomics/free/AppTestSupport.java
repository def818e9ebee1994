package com.elrino.mycomics.free;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elrino.mycomics.free.activity.NewReleasesActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.previews.PreviewsServer;

/**
 * Shared by the tests and the start command: the previews stand-in on the port that the
 * resource overlay names, its rows file, the release-week dates and the reset of the app's
 * singletons, which outlive a test in Robolectric's class loader.
 */
public final class AppTestSupport {
    public static final Path ROWS_FILE = Paths.get("target", "previews-rows.tsv");
    private static PreviewsServer server;

    private AppTestSupport() {
    }

    /** Starts the stand-in once per JVM and serves the given rows (date first, tab-separated). */
    public static void serveRows(List<String> rows) {
        try {
            Files.createDirectories(ROWS_FILE.getParent());
            Files.write(ROWS_FILE, rows, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        if (server == null) {
            server = PreviewsServer.start(18089, ROWS_FILE);
        }
    }

    /** The shipped sample week, dated with the given release date. */
    public static List<String> sampleWeek(String date) {
        try {
            List<String> rows = new ArrayList<>();
            for (String line : Files.readAllLines(Paths.get("stubs", "previews", "sample-week.tsv"), StandardCharsets.UTF_8)) {
                if (!line.startsWith("#")) {
                    rows.add(date + "\t" + line);
                }
            }
            return rows;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One stand-in row: date, group id, group name, publisher, title, catalog number, price. */
    public static String row(String... columns) {
        return String.join("\t", Arrays.asList(columns));
    }

    /** The Wednesday of this Sunday-based week moved by the given weeks, unpadded M/d/yyyy. */
    public static String wednesday(int weeksFromNow) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, Calendar.WEDNESDAY - calendar.get(Calendar.DAY_OF_WEEK));
        calendar.add(Calendar.WEEK_OF_YEAR, weeksFromNow);
        return (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH) + "/" + calendar.get(Calendar.YEAR);
    }

    /** Starts the launcher activity with the intent that the launcher sends. */
    public static NewReleasesActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(NewReleasesActivity.class, intent).setup().get();
    }

    /** Runs the main looper until the condition holds, while background tasks go on. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Drops every singleton of the app, so each test starts with its own application. */
    public static void resetSingletons() throws Exception {
        String[] classes = {
            "database.DAOShoppingListItem", "database.DAOFavorites", "database.DAOResultsListItem",
            "database.DAOWishList", "database.DAONotificationConfigurations", "constants.Results",
            "tasks.PurgeImagesAsyncTask", "managers.SelectedWishListItemManager", "managers.ViewPagerManager",
            "managers.TabLayoutManager", "managers.AdapterManager", "managers.FragmentManager", "io.ImageIO"
        };
        for (String name : classes) {
            for (Field field : Class.forName("com.elrino.mycomics.free." + name).getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getName().equals("instance")) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }
}

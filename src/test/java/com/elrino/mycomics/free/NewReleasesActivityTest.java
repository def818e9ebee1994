/*
 * Robolectric test that starting the app the way the launcher does lists this week's comic groups
 * from the served sample rows. Singletons are dropped first, so the activity opens fresh DAOs for
 * this test's application.
 */
package com.elrino.mycomics.free;

import android.widget.ListView;

import com.elrino.mycomics.free.activity.NewReleasesActivity;
import com.elrino.mycomics.free.model.GroupListItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NewReleasesActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetSingletons();
    }

    @Test
    public void launcherStartListsThisWeeksComicGroups() {
        AppTestSupport.serveRows(AppTestSupport.sampleWeek(AppTestSupport.wednesday(0)));

        NewReleasesActivity activity = AppTestSupport.launch();
        ListView groups = activity.findViewById(R.id.list_view_groups);
        // The groups load in the background, so the count is polled; DC, Image, Dark Horse is not
        // alphabetical, so the assertion also fixes the order the app keeps.
        AppTestSupport.waitFor(() -> groups.getCount() == 3);

        List<String> names = new ArrayList<>();
        for (int i = 0; i < groups.getCount(); i++) {
            names.add(((GroupListItem) groups.getItemAtPosition(i)).getName());
        }
        assertEquals(Arrays.asList("DC COMICS", "IMAGE COMICS", "DARK HORSE COMICS"), names);
    }
}

/*
 * Robolectric tests that open Guide from the home screen's menu and check the text of its rows,
 * and that check the manifest's C2D_MESSAGE permission. The guide test reuses
 * MainActivityTest.goOffline so that building the home screen starts no network load.
 */
package iq.osamasw.mstv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    /**
     * h1000dp makes the screen tall enough for all 13 rows to be laid out; getChildCount counts
     * only attached children, so a shorter screen would give a smaller count.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    public void menuOpensTheGuideWithEveryProgrammeBesideItsTime() {
        // Offline, the home screen requests nothing.
        MainActivityTest.goOffline();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        shadowOf(home).clickMenuItem(R.id.action_guide);

        // The menu click only records the intent; here it is taken back and used to build Guide
        // with whatever it carries.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Guide.class.getName(), intent.getComponent().getClassName());
        RecyclerView rows = Robolectric.buildActivity(Guide.class, intent).setup().get().findViewById(R.id.guides);
        // The first, a middle and the last row are checked, with 13 as the total.
        assertEquals(13, rows.getChildCount());
        assertRow(rows, 0, "Beck polis, polis", "12:00 PM");
        assertRow(rows, 7, "Full House", "03:50 AM");
        assertRow(rows, 12, "DeadPool", "12:00 AM");
    }

    @Test
    public void manifestDeclaresAndUsesTheC2dMessagePermission() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();

        PermissionInfo permission = pm.getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0);

        // Signature protection means that only apps signed with the same certificate are granted
        // the permission.
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE, permission.getProtection());
        // requestedPermissions lists uses-permission entries, so declaring the permission alone
        // would not satisfy this check.
        String[] used = pm.getPackageInfo("iq.osamasw.mstv", PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(Arrays.asList(used).contains(Manifest.permission.C2D_MESSAGE));
    }

    /**
     * The child index equals the adapter position only while nothing is scrolled and every row is
     * attached, which the tall screen ensures.
     */
    private static void assertRow(RecyclerView rows, int position, String name, String time) {
        assertEquals(name, ((TextView) rows.getChildAt(position).findViewById(R.id.name)).getText().toString());
        assertEquals(time, ((TextView) rows.getChildAt(position).findViewById(R.id.time)).getText().toString());
    }
}

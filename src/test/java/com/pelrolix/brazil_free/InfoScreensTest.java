/*
 * Robolectric tests of FlagInfo and FlagListPref. Each FlagInfo row is a spinner whose first item
 * is the label and whose later items are figures built from FlagInfo's static strings. One test
 * swaps those strings to show how absent data shortens or hides rows, and restores them
 * afterwards. The FlagListPref test needs one titled, iconed preference per country name, and OK
 * in the item dialog must open that country's store page.
 */
package com.pelrolix.brazil_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import j0.i_2;
import res.ArrayRes;
import res.IdRes;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    /**
     * Collects every item of the spinner with this id, in order, starting with the row's label.
     */
    private static List<Object> items(FlagInfo activity, int id) {
        Spinner spinner = activity.findViewById(id);
        List<Object> items = new ArrayList<>();
        for (int n = 0; n < spinner.getCount(); n++)
            items.add(spinner.getItemAtPosition(n));
        return items;
    }

    @Test
    public void infoShowsTheCountrysFiguresAndLinkAndBackLeaves() {
        FlagInfo activity = Robolectric.buildActivity(FlagInfo.class).setup().get();
        // The area's two figures are joined by " / ", and the default data add a "(% land)" item
        // after them.
        assertEquals(Arrays.asList("Area", "8,515,767 km\u00B2 / 3,287,956 mi\u00B2", "5(% land)"), items(activity, IdRes.infoArea));
        assertEquals(Arrays.asList("Population", "213,834,471", "6(% land)"), items(activity, IdRes.infoPopulation));
        assertEquals(Arrays.asList("Calling code", "+55"), items(activity, IdRes.infoCode));
        assertEquals(Arrays.asList("Time zone", "UTC\u221205:00to\u201302:00"), items(activity, IdRes.infoTimezone));
        assertEquals(Arrays.asList("Vehicle code", "br"), items(activity, IdRes.infoVehicle));
        assertEquals(FlagInfo.wikipediaUrl, ((TextView) activity.findViewById(IdRes.urlText)).getText().toString());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void infoHidesWhatIsMarkedAbsent() {
        // These are mutable statics shared by every test, so they are saved here and restored in
        // finally.
        String area = FlagInfo.areaInfo, population = FlagInfo.populationInfo, dialing = FlagInfo.dialingInfo, code = FlagInfo.countryCode;
        // "100 (39);-" must give "100 km² / 39 mi²" with no third item, and a population without a
        // further part gives only the number.
        FlagInfo.areaInfo = "100 (39);-";
        FlagInfo.populationInfo = "1,000";
        // "-" in both marks the data absent, and the calling code, time zone and vehicle rows must
        // all be GONE.
        FlagInfo.dialingInfo = "-";
        FlagInfo.countryCode = "-";
        try {
            FlagInfo activity = Robolectric.buildActivity(FlagInfo.class).setup().get();
            assertEquals(Arrays.asList("Area", "100 km\u00B2 / 39 mi\u00B2"), items(activity, IdRes.infoArea));
            assertEquals(Arrays.asList("Population", "1,000"), items(activity, IdRes.infoPopulation));
            for (int id : new int[] { IdRes.infoCode, IdRes.infoTimezone, IdRes.infoVehicle })
                assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        } finally {
            FlagInfo.areaInfo = area;
            FlagInfo.populationInfo = population;
            FlagInfo.dialingInfo = dialing;
            FlagInfo.countryCode = code;
        }
    }

    @Test
    public void flagListShowsEveryCountryAndOkOpensItsStorePage() {
        FlagListPref activity = Robolectric.buildActivity(FlagListPref.class).setup().get();
        // The root screen must hold exactly as many preferences as country_names has entries, each
        // titled with its name and given an icon.
        PreferenceScreen root = (PreferenceScreen) activity.findPreference("flaglistpref");
        String[] names = activity.getResources().getStringArray(ArrayRes.country_names);
        assertEquals(names.length, root.getPreferenceCount());
        for (int n = 0; n < names.length; n++) {
            assertEquals(names[n], root.getPreference(n).getTitle());
            assertNotNull(root.getPreference(n).getIcon());
        }
        // adLayout's first child must be an i_2 view.
        assertTrue(((FrameLayout) activity.findViewById(IdRes.adLayout)).getChildAt(0) instanceof i_2);
        // Item 1 matches Countries.ids[1], "argentina", so after OK the activity must view the
        // store page of com.pelrolix.argentina_free.
        shadowOf(activity.getListView()).performItemClick(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the click's posted work before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=com.pelrolix.argentina_free", view.getDataString());
    }
}

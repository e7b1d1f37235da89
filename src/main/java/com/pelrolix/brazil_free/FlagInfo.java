/*
 * Shows a country's facts in spinners. The first item of each spinner is a heading, and selecting
 * any item snaps back to it, so the list only shows the values while open. Static strings hold the
 * data as ';'-separated fields, and "-" hides a spinner or an optional item. When areaInfo starts
 * with "INFO_", onCreate first swaps in a fixed set of values. The URL text view at the end is
 * made clickable.
 */
package com.pelrolix.brazil_free;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class FlagInfo extends BaseActivity {
	
    /**
     * Area is "size (second unit);percent", population is "count;percent", and dialing is
     * "code;timezone". E.g. area "8,515,767 (3,287,956);5" shows "8,515,767 km² / 3,287,956 mi²"
     * and "5(" plus the pct_land text and ")".
     */
    public static String
		areaInfo = "8,515,767 (3,287,956);5",
    	populationInfo = "213,834,471;6",
    	dialingInfo = "+55;UTC\u221205:00to\u201302:00",
    	countryCode = "br",
	    wikipediaUrl = "https://wikipedia.org/wiki/Brazil",
	    flagWikipediaUrl = "https://wikipedia.org/wiki/Flag_of_Brazil",
	    anthemUrl = "https://en.wikipedia.org/wiki/File:Hino-Nacional-Brasil-instrumental-mec.ogg";

    @Override
    public void onBackPressed() {
    	controller.release();
    	finish();
    }

    public void onCreate(final Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    	setContentView(LayoutRes.info);

    	// The replacement writes to the static fields, so it stays for as long as the process
    	// lives.
    	if (areaInfo.startsWith("INFO_")) {
	    	areaInfo = "390,757 (150,872);60";
	    	populationInfo = "15,790,716;72";
	    	dialingInfo = "+263;UTC+02:00";
	    	countryCode = "zw";
	    	wikipediaUrl = "https://wikipedia.org/wiki/Zimbabwe";
    	}
    	// Without a ';' there is one part, and the spinner shows only the heading and the value.
    	String[] parts = areaInfo.split(";");
    	parts[0] = parts[0].replace("(", "km\u00B2 / ");
    	parts[0] = parts[0].replace(")", " mi\u00B2");
    	final Spinner areaSpinner = (Spinner)findViewById(IdRes.infoArea);
    	String[] info = new String[] { 
    			getString(StringRes.info_area),
    			parts[0],
    			};
    	// The third item is added only when a second field exists and is not "-".
    	if (parts.length!=1 && !parts[1].equals("-"))
    		info = new String[] {
    				getString(StringRes.info_area),
    				parts[0],
    				parts[1] + "(" + getString(StringRes.pct_land) + ")",
    				};
		areaSpinner.setAdapter(new ArrayAdapter<String>(this, LayoutRes.spinner_item, info));
	    areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Resetting to position 0 keeps the heading shown in the closed spinner.
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                areaSpinner.setSelection(0);
            }
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

    	parts = populationInfo.split(";");
    	final Spinner populationSpinner = (Spinner)findViewById(IdRes.infoPopulation);
    	info = new String[] { 
    			getString(StringRes.info_population),
    			parts[0],
    			};
    	if (parts.length!=1 && !parts[1].equals("-"))
    		info = new String[] {
    				getString(StringRes.info_population),
    				parts[0],
    				parts[1] + "(" + getString(StringRes.pct_land) + ")",
    				};
		populationSpinner.setAdapter(new ArrayAdapter<String>(this, LayoutRes.spinner_item, info));
	    populationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                populationSpinner.setSelection(0);
            }
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

    	// These parts are also used for the time zone below. If dialingInfo is "-", there is a
    	// single part, so both the code and time zone spinners are hidden.
    	parts = dialingInfo.split(";");
    	final Spinner codeSpinner = (Spinner)findViewById(IdRes.infoCode);
    	if (dialingInfo.equals("-")) {
    		codeSpinner.setVisibility(View.GONE);
    	} else {
	    	info = new String[] { 
	    			getString(StringRes.info_country_code),
	    			parts[0],
	    			};
			codeSpinner.setAdapter(new ArrayAdapter<String>(this, LayoutRes.spinner_item, info));
		    codeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
	                codeSpinner.setSelection(0);
	            }
	            public void onNothingSelected(AdapterView<?> parentView) {
	            }
	        });
    	}
    	final Spinner timezoneSpinner = (Spinner)findViewById(IdRes.infoTimezone);
    	// The time zone is shown only when the dialing string has a second field.
    	if (parts.length>1) {
	    	info = new String[] { 
	    			getString(StringRes.info_timezone),
	    			parts[1],
	    			};
			timezoneSpinner.setAdapter(new ArrayAdapter<String>(this, LayoutRes.spinner_item, info));
		    timezoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
	                timezoneSpinner.setSelection(0);
	            }
	            public void onNothingSelected(AdapterView<?> parentView) {
	            }
	        });
    	} else {
    		timezoneSpinner.setVisibility(View.GONE);
    	}
    	
    	final Spinner vehicleSpinner = (Spinner)findViewById(IdRes.infoVehicle);
    	// Yoda-style equals avoids an exception if countryCode were null; "-" hides the vehicle
    	// spinner.
    	if ("-".equals(countryCode)) {
    		vehicleSpinner.setVisibility(View.GONE);
    	} else {
	    	info = new String[] { 
	    			getString(StringRes.info_vehicle),
	    			countryCode,
	    			};
			vehicleSpinner.setAdapter(new ArrayAdapter<String>(this, LayoutRes.spinner_item, info));
		    vehicleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
	                vehicleSpinner.setSelection(0);
	            }
	            public void onNothingSelected(AdapterView<?> parentView) {
	            }
	        });
    	}
    	
    	// Linkify turns the URL text into a clickable span.
    	SpannableString ss = new SpannableString(wikipediaUrl);
    	Linkify.addLinks(ss, Linkify.ALL);
    	TextView tv = (TextView)findViewById(IdRes.urlText);
    	tv.setText(ss);
    	tv.setMovementMethod(ScrollingMovementMethod.getInstance());
    	// This replaces the scrolling method set above; the link method is what lets taps on the
    	// span open the link.
    	tv.setMovementMethod(LinkMovementMethod.getInstance());
    }
	
}

/*
 * Fills a preference screen with one entry per country name in the resources. Each entry gets a
 * 128dp icon decoded from assets, and tapping it opens a confirm dialog. On OK, a view intent
 * opens a store page whose package id is built from this app's package name and the chosen country
 * id. A banner ad is then attached to the layout.
 */
package com.pelrolix.brazil_free;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.widget.FrameLayout;
import android.widget.TextView;

import res.ArrayRes;
import res.Countries;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import res.XmlRes;

import j0.i_2;
import ads.AdController;

import java.io.InputStream;

public class FlagListPref extends PreferenceActivity
{
    AdController adManager;
    i_2 adView;
    
    /**
     * Converts density-independent units to pixels; at density 2.0, 128dp gives 256 px.
     */
    private float dpToPx(float dp) {
    	return dp * getResources().getDisplayMetrics().density;
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    addPreferencesFromResource(XmlRes.morelist);
	    setContentView(LayoutRes.flaglist);
	    TextView topTitle = (TextView)findViewById(IdRes.toptitle);
	    topTitle.setSelected(true);
	    
	    PreferenceScreen root = (PreferenceScreen)this.findPreference("flaglistpref");
	    final String[] countryNames = getResources().getStringArray(ArrayRes.country_names);
	    float iconSize = dpToPx(128);
	    // The country names array and Countries.ids are read with the same index, so each name
	    // must have an id at that position and a matching PNG asset.
	    for (int index=0; index<countryNames.length; index++) {
	    	Preference pref = new Preference(this);
	    	pref.setTitle(countryNames[index]);
	    	Bitmap bitmap = loadAssetBitmap(this, "morelist/country/"+Countries.ids[index]+".png");
	    	Bitmap icon = Bitmap.createScaledBitmap(bitmap, (int)iconSize, (int)iconSize, true);
	    	pref.setIcon(new BitmapDrawable(icon));
	    	bitmap.recycle();
	    	// Copied into final locals so the click listener can capture this entry's values.
	    	final String id = Countries.ids[index];
	    	final String name = countryNames[index];
	    	pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference p) {
    		    	String packageName = getPackageName();
    		    	// Example: "com.pelrolix.brazil_free" with id "x" gives "com.pelrolix.x_free".
    		    	// The last segment is swapped for the chosen country id.
    		    	String realPackageBase = packageName.substring(0, packageName.lastIndexOf("."));
    		    	String realPackageName =  realPackageBase + "." + id;
    		    	String freePackageName =  realPackageName + "_free";
        			showMarketDialog(name, "market://details?id="+freePackageName);
        			// Returning false leaves any default click handling in place.
        			return false;
				}
	    	});
	    	root.addPreference(pref);
	    }

	    adManager = AdController.getInstance(this);
	    adView = adManager.attachBanner((FrameLayout) findViewById(IdRes.adLayout), this);
	}
	
	private void showMarketDialog(String name, final String url) {
		new AlertDialog.Builder(this)
		.setMessage(getString(StringRes.other_apps_title)+" ["+name+"]")
		.setTitle(StringRes.detail)
		.setCancelable(true)
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Settings.log("Open Play store: "+url);
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(url)));
			} })
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			}).create().show();
	}

    /**
     * Decodes an asset image as RGB_565, which has no alpha and uses 2 bytes per pixel. Any
     * exception returns null; the stream is closed in finally and errors on close are ignored.
     */
    public static Bitmap loadAssetBitmap(Context context, String path) {
    	AssetManager assets = context.getAssets();
    	InputStream is = null;
		try {
			is = assets.open(path);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			return BitmapFactory.decodeStream(is, null, options);
		} catch (Exception e) {
    		return null;
		} finally {
			try {
				is.close();
			} catch (Exception e) {
			}
		}
    }
    
}

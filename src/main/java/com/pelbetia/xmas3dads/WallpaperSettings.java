/*
 * Builds the wallpaper's settings screen entirely in code on top of the AppCompat-backed
 * preference activity, and shows a banner ad beneath it. onCreate sets the layout and toolbar and
 * binds the preference manager to the "xmas3dsettings" store, so every keyed preference reads and
 * writes that file. It then creates the preferences, attaches click listeners, adds fifteen
 * entries to the screen in display order (two of them category headers) and loads the ad. The
 * click listeners report choices through logEvent, which relies on the analytics instance assigned
 * earlier in onCreate. The remaining lifecycle methods pass pause, resume and destroy on to the ad
 * view.
 */
package com.pelbetia.xmas3dads;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

public class WallpaperSettings extends AppCompatBaseActivity
        implements Preference.OnPreferenceClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener{

    /*Preference categories*/
    PreferenceCategory descriptionCategory;
    PreferenceCategory cloudsCategory;
    PreferenceCategory toysCategory;
    private PreferenceCategory controlsCategory;
    private PreferenceCategory addonsCategory;

    /*Preferences*/
    private CheckBoxPreference doubleTapPreference;
    CheckBoxPreference gyroPreference;
    private CheckBoxPreference garlandPreference;
    /**
     * Created by setupAdView. The lifecycle methods check it for null in case onCreate stopped
     * before reaching that call.
     */
    AdView adView;
    private Preference placeholderPreference;
    /**
     * These lists are package-visible so the click listeners can read their current values for
     * logging.
     */
    ListPreference alignTreePreference, starColorPreference, treeColorPreference, toyColorPreference, backgroundPreference, fpsPreference;
    CheckBoxPreference thunderPreference, rainPreference, snowPreference, starToysPreference;
    Preference shareFriendsPreference, ratePreference, facebookPreference;

    /*analytics*/
    private FirebaseAnalytics analytics;

    /**
     * Sends one string parameter, keyed by event, under the fixed event name "custom_event", so
     * each settings click is told apart only by its parameter key. analytics is assigned in
     * onCreate, and calling this earlier throws NullPointerException.
     */
    final void logEvent(String event, String data) {
        Bundle bundle = new Bundle();
        bundle.putString(event, data);
        analytics.logEvent("custom_event", bundle);
    }

    /**
     * Needs the layout that onCreate sets, because adFrameView comes from it.
     */
    private void setupAdView(){
        FrameLayout layout = (FrameLayout) findViewById(R.id.adFrameView);
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getResources().getString(R.string.admob_publisher_id_settings));

        // Clears the frame first so that only the new banner ends up in it.
        if (layout.getParent() != null) {
            layout.removeAllViews();
        }
        layout.addView(adView);
        // The request marks one device as a test device.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("838E869CA1C4AAAEB8BA62AE550B40FE")
                .build();

        adView.loadAd(adRequest);
        adView.setAdListener(new BannerAdListener(WallpaperSettings.this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /*Code for loading asynch task*/
        try {
            // Loads and initialises the AsyncTask class on the main thread before anything else;
            // any failure is ignored.
            Class.forName("android.os.AsyncTask"); //load asynch task
        } catch(Throwable ignore) {

        }
        // AppCompatBaseActivity.onCreate installs the delegate's view factory and creates the
        // delegate, so this call must come before any setContentView or toolbar call.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_layout);
        // The getSupportActionBar calls below depend on this toolbar being set first.
        setSupportToolbar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The built-in title is hidden, and the TextView inside the toolbar layout shows the title
        // instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView title = (TextView) findViewById(R.id.actionbar_textview);
        title.setText(R.string.settings);

        /*get analytics*/
        analytics = FirebaseAnalytics.getInstance(this);
        // Opens the same private file that the preference manager is pointed at below, so the
        // checkbox states read here match what the preferences store. analytics is assigned just
        // above, before any listener can fire.
        SharedPreferences settings = getSharedPreferences("xmas3dsettings", MODE_PRIVATE);

        SetBackgroundClickListener chooseViewClickListener = new SetBackgroundClickListener(WallpaperSettings.this);
        TreeColorClickListener treeColorClickListener = new TreeColorClickListener(WallpaperSettings.this);
        ToyColorClickListener toyColorClickListener = new ToyColorClickListener(WallpaperSettings.this);
        GyroClickListener gyroClickListener = new GyroClickListener(this);
        StarToyColorClickListener starToyColorClickListener = new StarToyColorClickListener(this);

        final PreferenceChangeListener listener = new PreferenceChangeListener(WallpaperSettings.this);

        // Must run before the screen and preferences are created, so they bind to this file rather
        // than the default one.
        getPreferenceManager().setSharedPreferencesName("xmas3dsettings");
        // Every change to any key in this file reaches onSharedPreferenceChanged, whose body is
        // empty.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(WallpaperSettings.this);
        // The screen is installed while still empty; preferences join it through addPreference at
        // the end of onCreate.
        setPreferenceScreen(screen);

        /* Declare the categories */
        descriptionCategory = new PreferenceCategory(this);
        descriptionCategory.setKey(getResources().getString(R.string.description));
        descriptionCategory.setTitle(R.string.description);
        cloudsCategory = new PreferenceCategory(this);
        cloudsCategory.setKey(getResources().getString(R.string.clouds));
        cloudsCategory.setTitle(R.string.clouds);
        toysCategory = new PreferenceCategory(this);
        toysCategory.setKey(getResources().getString(R.string.toys));
        toysCategory.setTitle(R.string.toys);
        controlsCategory = new PreferenceCategory(this);
        controlsCategory.setTitle(R.string.contlors);
        addonsCategory = new PreferenceCategory(this);
        addonsCategory.setTitle(R.string.addons);

        /*align tree*/
        alignTreePreference = new ListPreference(this);
        alignTreePreference.setEnabled(true);
        alignTreePreference.setKey("alignTree");
        alignTreePreference.setTitle(R.string.airplane);
        alignTreePreference.setSummary(R.string.planetype_description);
        alignTreePreference.setEntries(R.array.AlignTreeTitle);
        alignTreePreference.setEntryValues(R.array.AlignTreeValue);
        // The stored default is the string "false", produced by Boolean.toString.
        alignTreePreference.setDefaultValue(Boolean.toString(false));
        alignTreePreference.setDialogTitle(R.string.airplane);
        alignTreePreference.setOnPreferenceClickListener(new AlignTreeClickListener(this));


        /*tree color list preference*/
        treeColorPreference = new ListPreference(this);
        treeColorPreference.setEnabled(true);
        treeColorPreference.setKey("treeColor");
        treeColorPreference.setTitle(R.string.planetype);
        treeColorPreference.setSummary(R.string.airspeed_description);
        treeColorPreference.setEntries(R.array.treeColorTitle);
        treeColorPreference.setEntryValues(R.array.treeColor);
        treeColorPreference.setDialogTitle(R.string.planetype);
        treeColorPreference.setOnPreferenceClickListener(treeColorClickListener);

        /*toy color list preference*/
        toyColorPreference = new ListPreference(this);
        toyColorPreference.setEnabled(true);
        toyColorPreference.setKey("toyColor");
        toyColorPreference.setTitle(R.string.toysColorTile);
        toyColorPreference.setSummary(R.string.toyColor_description);
        toyColorPreference.setEntries(R.array.toyColorTitleArray);
        toyColorPreference.setEntryValues(R.array.toysColorArray);
        toyColorPreference.setDefaultValue("Different");
        toyColorPreference.setDialogTitle(R.string.toysColorTile);
        toyColorPreference.setOnPreferenceClickListener(toyColorClickListener);

        /*gyro*/
        gyroPreference = new CheckBoxPreference(this);
        gyroPreference.setKey("Use_Gyro");
        gyroPreference.setTitle(R.string.Gyro);
        gyroPreference.setSummary(R.string.Gyro_description);
        gyroPreference.setDefaultValue(true);
        // The checked state comes from the stored value and falls back to false while Use_Gyro is
        // not yet stored, although the declared default is true.
        gyroPreference.setChecked(settings.getBoolean("Use_Gyro", false));
        gyroPreference.setOnPreferenceClickListener(gyroClickListener);

        /*enable or disable thunder*/
        thunderPreference = new CheckBoxPreference(this);
        thunderPreference.setKey("Thunder");
        thunderPreference.setTitle(R.string.Thunder);
        thunderPreference.setEnabled(true);
        thunderPreference.setDefaultValue(true);
        thunderPreference.setChecked(settings.getBoolean("Thunder", true));

        /*enable or disable rain*/
        rainPreference = new CheckBoxPreference(this);
        rainPreference.setKey("Rain");
        rainPreference.setTitle(R.string.Rain);
        rainPreference.setEnabled(true);
        rainPreference.setDefaultValue(true);

        /*enable or disable snow*/
        snowPreference = new CheckBoxPreference(this);
        snowPreference.setKey("Snow");
        snowPreference.setTitle(R.string.Snow);
        snowPreference.setEnabled(true);
        snowPreference.setDefaultValue(true);

        /*enable star toys*/
        starToysPreference = new CheckBoxPreference(this);
        starToysPreference.setKey("starToys");
        starToysPreference.setTitle(R.string.enableStarToys);
        starToysPreference.setEnabled(true);
        starToysPreference.setSummary(R.string.starToys_Description);
        starToysPreference.setDefaultValue(true);
        starToysPreference.setChecked(settings.getBoolean("starToys", true));

        /*garland lights*/
        garlandPreference = new CheckBoxPreference(this);
        garlandPreference.setKey("isGarland");
        garlandPreference.setTitle(R.string.isGarlandLights);
        garlandPreference.setEnabled(true);
        garlandPreference.setDefaultValue(true);
        garlandPreference.setChecked(settings.getBoolean("isGarland", true));

        /*star toy colors*/
        starColorPreference = new ListPreference(this);
        starColorPreference.setKey("starColor");
        // Enabled only if the star toys checkbox is checked at this point, which is why
        // starToysPreference is set up first.
        starColorPreference.setEnabled(starToysPreference.isChecked());
        starColorPreference.setTitle(R.string.StartoysColorTile);
        starColorPreference.setSummary(R.string.StartoyColor_description);
        starColorPreference.setEntries(R.array.StartoyColorTitleArray);
        starColorPreference.setEntryValues(R.array.StartoysColorArray);
        starColorPreference.setDefaultValue("Gold");
        starColorPreference.setDialogTitle(R.string.StartoysColorTile);
        starColorPreference.setOnPreferenceClickListener(starToyColorClickListener);

        /*background list preference*/
        backgroundPreference = new ListPreference(this);
        backgroundPreference.setKey("timeofday");
        backgroundPreference.setTitle(R.string.Background);
        backgroundPreference.setSummary(R.string.Background_description);
        backgroundPreference.setEnabled(true);
        backgroundPreference.setEntries(R.array.SetBackgroundTitle);
        backgroundPreference.setEntryValues(R.array.SetBackground);
        backgroundPreference.setDefaultValue("2");
        backgroundPreference.setDialogTitle(R.string.Background);
        backgroundPreference.setOnPreferenceClickListener(chooseViewClickListener);

        /*share the app */
        shareFriendsPreference = new Preference(this);
        shareFriendsPreference.setEnabled(true);
        shareFriendsPreference.setTitle(R.string.telltofriends);
        shareFriendsPreference.setOnPreferenceClickListener(new ShareAppClickListener(this));

        /*rate the app */
        ratePreference = new Preference(this);
        ratePreference.setEnabled(true);
        ratePreference.setTitle(R.string.rate);
        ratePreference.setOnPreferenceClickListener(new RateClickListener(this));

        /*visit facebook page*/
        facebookPreference = new Preference(this);
        facebookPreference.setEnabled(true);
        facebookPreference.setTitle(R.string.facebook);
        facebookPreference.setOnPreferenceClickListener(new SocialLinkPreferenceListener(this));

        Preference settingsPreference = new Preference(this);
        settingsPreference.setEnabled(true);
        settingsPreference.setTitle(R.string.pelbetia);
        settingsPreference.setOnPreferenceClickListener(new SettingsClickListener(this));

        /*disable/enable double tap feature*/
        doubleTapPreference = new CheckBoxPreference(this);
        doubleTapPreference.setKey("doubleTap");
        doubleTapPreference.setTitle(R.string.doubleTap);
        doubleTapPreference.setSummary(R.string.doubleTap_description);
        doubleTapPreference.setDefaultValue(true);
        doubleTapPreference.setChecked(settings.getBoolean("doubleTap", true));

        /* select fps*/
        fpsPreference = new ListPreference(this);
        fpsPreference.setKey("fps_key");
        fpsPreference.setTitle(R.string.FPS);
        fpsPreference.setSummary(R.string.FPS_Description);
        fpsPreference.setEnabled(true);
        fpsPreference.setEntries(R.array.FPS_List_Title);
        fpsPreference.setEntryValues(R.array.FPS_List);
        fpsPreference.setDefaultValue("30");
        fpsPreference.setDialogTitle(R.string.FPS);
        fpsPreference.setOnPreferenceClickListener(new SpeedPreferenceClickListener(WallpaperSettings.this));

        /*placeholderPreference*/
        placeholderPreference = new Preference(this);
        placeholderPreference.setEnabled(false);

        /*listeners*/
        starToysPreference.setOnPreferenceClickListener(new ToggleEnabledClickListener(this));

        /*add preferences*/
        screen.addPreference(thunderPreference);
        screen.addPreference(snowPreference);
        screen.addPreference(rainPreference);
        screen.addPreference(alignTreePreference);
        screen.addPreference(starToysPreference);
        screen.addPreference(garlandPreference);
        screen.addPreference(controlsCategory);
        screen.addPreference(gyroPreference);
        screen.addPreference(doubleTapPreference);
        screen.addPreference(fpsPreference);
        screen.addPreference(addonsCategory);
        screen.addPreference(shareFriendsPreference);
        screen.addPreference(ratePreference);
        screen.addPreference(facebookPreference);
        screen.addPreference(settingsPreference);

        // Runs after setContentView, which supplies adFrameView.
        setupAdView();
        // Reports RESULT_OK to the caller whether or not anything was changed.
        setResult(RESULT_OK);
    }
    @Override
    protected void onDestroy() {
        //  Destroy the AdView.
        if (adView != null) {
            // The ad view is torn down before the activity's own teardown in super.onDestroy.
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // The home id is the up arrow enabled in onCreate, and it behaves like the back key. Other
        // items are left unhandled by returning false.
        switch (item.getItemId()){
            case android.R.id.home:
                this.onBackPressed();
                return true;
            default:
                return false;
        }
    }
    @Override
    public void onPause(){  //  onPause() for adView
        // The ad is paused before super.onPause, the mirror of onResume, which resumes it after
        // super.onResume.
        if(adView != null) {
            adView.pause();
        }
        super.onPause();
    }
    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Returning false leaves the default click handling in place.
        return false;
    }
    @Override
    public void onResume(){  // onResume() for adView
        super.onResume();
        if(adView != null) {
            adView.resume();
        }
    }
    /** Get called when a preference has been changed */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }

    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();

    }

}

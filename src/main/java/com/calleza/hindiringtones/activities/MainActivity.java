/*
 * Runs the main screen: a toolbar with a search box, two tabs (Ringtone, Favorite) shown through a
 * ViewPager2, a side drawer of app links, a banner ad and ad-consent handling. onCreate binds the
 * views first, because every later listener setup uses them. It then starts the consent request,
 * keeps the tabs and pages in step, creates the shared static MediaPlayer and builds the drawer.
 * Tab changes and search text go to the ringtone and favorites fragments held on the application
 * object. The activity registers itself on that object and clears the reference in onDestroy.
 * Consent outcomes are saved as booleans in ConsentPrefs.
 */
package com.calleza.hindiringtones.activities;

import static android.content.ContentValues.TAG;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import app.ringtones.adapters.ImageTextAdapter;
import app.ringtones.adapters.TabStateAdapter;

import models.IconTextItem;

import common.BaseActivity;
import prefs.ConsentPrefs;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.calleza.hindiringtones.MyApplications;
import com.calleza.hindiringtones.R;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Acts as a tab-selection listener itself, in addition to the anonymous listener added in
 * onCreate, so one tab change runs two handlers.
 */
public class MainActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    RelativeLayout rootLayout;
    private ProgressBar progressBar;
    TextView titleText;
    /**
     * Static, so one player is shared across the app. onCreate releases any earlier instance
     * before creating a new one, and onPause stops it.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Set only by showConsentForm. It stays null until that method runs, or if building the form
     * throws.
     */
    private ConsentForm consentForm;

    /**
     * Asks the consent SDK for the user's status and maps it to stored prefs. It runs from
     * onCreate and again from the GDPR drawer item. The listener fires later, off this call's
     * stack, so nothing here may rely on the prefs being updated when the method returns.
     */
    private void requestConsentInfo(){
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        // The SDK takes an array of publisher IDs; this passes a one-element array built from the
        // string resource.
        String[] publisherIds = {""+getString(R.string.admob_publisher_id)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                switch (consentStatus) {
                    // A known answer only records the choice; the form is never shown for
                    // PERSONALIZED or NON_PERSONALIZED.
                    case PERSONALIZED:
                        Log.d(TAG, "Showing Personalized ads");
                        setPersonalizedAds();
                        break;
                    case NON_PERSONALIZED:
                        Log.d(TAG, "Showing Non-Personalized ads");
                        setNonPersonalizedAds();
                        break;
                    case UNKNOWN:
                        Log.d(TAG, "Requesting Consent");
                        // isRequestLocationInEeaOrUnknown() gates the consent form; when it is
                        // false, the status stays UNKNOWN, the asked flag is cleared and
                        // personalized ads are enabled without asking.
                        if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                            // The form is only started here. Showing it waits for the load
                            // callback, so KEY_IN_EEA is written before the user answers.
                            showConsentForm();
                            ConsentPrefs.putBoolean(ConsentPrefs.KEY_IN_EEA,true,MainActivity.this);
                        }
                        else {
                            ConsentPrefs.putBoolean(ConsentPrefs.KEY_IN_EEA,false,MainActivity.this);
                            setPersonalizedAds();
                        }
                        break;
                }
            }

            // A failed update changes no prefs, so whatever consent values were stored earlier
            // stay in effect.
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {

            }
        });
    }

    /**
     * Both setters mark consent as set. They differ only in the value written for
     * KEY_PERSONALIZED_ADS.
     */
    private void setNonPersonalizedAds() {
        ConsentPrefs.putBoolean(ConsentPrefs.KEY_CONSENT_SET,true,MainActivity.this);
        ConsentPrefs.putBoolean(ConsentPrefs.KEY_PERSONALIZED_ADS,false,MainActivity.this);
    }

    private void setPersonalizedAds() {
        ConsentPrefs.putBoolean(ConsentPrefs.KEY_CONSENT_SET,true,MainActivity.this);
        ConsentPrefs.putBoolean(ConsentPrefs.KEY_PERSONALIZED_ADS,true,MainActivity.this);

    }

    /**
     * Called from the form's load callback, so consentForm has normally been assigned by the time
     * it runs.
     */
    private void showConsentFormIfReady() {
        if (consentForm == null) {
            Log.d(TAG, "Consent form is null");
        }
        if (consentForm != null ) {
            Log.d(TAG, "Showing consent form");
            consentForm.show();
        }
        else
        {
            Log.d(TAG, "Not Showing consent form");
        }
    }

    private void showConsentForm() {
        // Stays null if the resource is not a valid URL. The builder then receives null, and any
        // exception it throws is caught by the second try.
        URL privacyUrl = null;
        try {
            // The form links the app's privacy policy, the same link as the drawer's item.
            privacyUrl = new URL(getString(R.string.privacy_link));
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Log.d(TAG,""+e.getMessage());
        }

        try {
            // load() starts the load; the form is shown only once onConsentFormLoaded() fires.
            consentForm = new ConsentForm.Builder(this, privacyUrl)
                    .withListener(new ConsentFormListener() {
                        @Override
                        public void onConsentFormLoaded() {
                            Log.d(TAG, "Requesting Consent: onConsentFormLoaded");
                            showConsentFormIfReady();
                        }

                        @Override
                        public void onConsentFormError(String errorDescription) {
                            Log.d(TAG, "Requesting Consent: onConsentFormError. Error - " + errorDescription);
                        }

                        @Override
                        public void onConsentFormOpened() {
                            Log.d(TAG, "Requesting Consent: onConsentFormOpened");
                        }

                        @Override
                        public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                            Log.d(TAG, "Requesting Consent: onConsentFormClosed");
                            if (userPrefersAdFree) {
                                Log.d(TAG, "Requesting Consent: User prefers AdFree");
                            } else {
                                Log.d(TAG, "Requesting Consent: Requesting consent again");
                                switch (consentStatus) {
                                    case UNKNOWN:
                                        setPersonalizedAds();
                                        break;
                                    case NON_PERSONALIZED:
                                        setNonPersonalizedAds();
                                        break;
                                    case PERSONALIZED:
                                        setPersonalizedAds();
                                        break;
                                }

                            }
                        }
                    })
                    .withPersonalizedAdsOption()
                    .withNonPersonalizedAdsOption()
                    .build();
            consentForm.load();

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG,""+e.getMessage());
        }
    }

    /**
     * Forwards the clicked row's position unchanged, so positions must stay in the same order as
     * the iconTextItems array built in onCreate.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            onDrawerItemSelected(position);
        }
    }
    /**
     * Each position matches the drawer array order. For example, position 3 is "Contact us" and
     * opens the mail chooser, and position 5 is "GDPR" and repeats the consent request. After any
     * item, that row is marked checked and the drawer is closed.
     */
    private void onDrawerItemSelected(int position) {

        switch (position) {
            case 0:
                openMarketPage();
                break;
            case 1:
                shareApp();
                break;
            case 2:
                Intent developerIntent = new Intent(Intent.ACTION_VIEW);
                // Builds the store developer page by appending the pub_link resource to the query
                // string.
                developerIntent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=" + getString(R.string.pub_link)));
                startActivity(developerIntent);
                break;
            case 3:
                sendFeedbackEmail();
                break;
            case 4:
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Any failure to open the link, such as no app able to handle the URL, is
                    // swallowed, so the click simply does nothing.
                    intent.setData(Uri.parse(getString(R.string.privacy_link)));
                    startActivity(intent);
                } catch (Exception e) {
                }
                break;
            case 5:
                // The consent request is repeated only for EEA or unknown locations and only when
                // a host lookup succeeds. Outside the EEA, a toast is shown instead.
                if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                    if (isInternetAvailable()) {
                        requestConsentInfo();
                    }
                }
				else { Toast.makeText(this, "This option is available only for European Users", Toast.LENGTH_LONG).show();}
        }
        drawerList.setItemChecked(position, true);
        drawerList.setSelection(position);
        drawerLayout.closeDrawer(rootLayout);
    }

    /**
     * Tests connectivity by resolving a host name on a worker thread. The calling thread, here the
     * UI thread from a drawer click, blocks for up to 4 seconds.
     */
    public boolean isInternetAvailable () {
        InetAddress inetAddress = null;
        // A new single-thread executor is created on each call and shut down before returning.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            Future < InetAddress > future = executor.submit(new Callable < InetAddress > () {
                @Override
                public InetAddress call() {
                    try {
                        // An unresolvable host gives null rather than an exception, which becomes
                        // a false result.
                        return InetAddress.getByName("google.com");
                    } catch (UnknownHostException e) {
                        return null;
                    }
                }
            });
            // On timeout, interruption or a failure inside the task, the matching catch leaves
            // inetAddress null, so the method returns false.
            inetAddress = future.get(4000, TimeUnit.MILLISECONDS);
            // Cancelling after get has returned only matters in the timeout case, which skips this
            // line; a timed-out lookup keeps running until it returns, then its thread ends.
            future.cancel(true);
        }
        catch (InterruptedException e) { }
        catch (ExecutionException e) { }
        catch (TimeoutException e) { }
        executor.shutdown();
        return inetAddress!=null && !inetAddress.equals("");
    }

    AdView adView;

    /**
     * Restricts the send intent to the Gmail package and wraps it in a chooser titled "Send mail".
     * The recipient comes from the mailID resource.
     */
    public void sendFeedbackEmail() {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.mailID)});
        i.setType("text/html");
        i.setPackage("com.google.android.gm");

        startActivity(Intent.createChooser(i, "Send mail"));
    }

    /**
     * The shared text ends with a store link built from this app's own package name, so it stays
     * correct if the package changes.
     */
    public void shareApp(){
        Intent intent=new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT,
                "Here is cool app for ringtones.\n\n\nhttps://play.google.com/store/apps/details?id="
                        + getPackageName());
        intent.setType("text/plain");
        startActivity(intent);
    }

    /**
     * Hands this activity to the application's ad manager.
     */
    public void registerAdListener(){
        MyApplications.getInstance().adManager.register(this);
    }

    @Override
    protected void onDestroy() {
        // Drops the application's reference set in onCreate, so other code does not reach a
        // destroyed activity through it.
        MyApplications.getInstance().mainActivity=null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reads the static field once into a local, so the null check and isPlaying act on the
        // same instance. After stop() the player must be prepared again before it can restart.
        MediaPlayer player = mediaPlayer;
        if (player != null && player.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    @Override
    public void onBackPressed() {
        // Back from the Favorite tab returns to the Ringtone tab. Back from the Ringtone tab
        // closes the activity.
        if(viewPager.getCurrentItem()==1) {
            viewPager.setCurrentItem(0);
        } else {
            finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        bindViews();
        progressBar=(ProgressBar)findViewById(R.id.mainProgressBar);
        // Published before the fragments are created, so code that reaches the activity through
        // the application object can find it.
        MyApplications.getInstance().mainActivity=this;
        setSupportActionBar(toolbar);
        // Clears the action bar title; the visible title comes from titleText, which the search
        // listeners hide and show.
        getSupportActionBar().setTitle("");

        // Runs on every creation, so consent is checked again each time the screen is rebuilt.
        requestConsentInfo();

        tabLayout.addTab(tabLayout.newTab().setText("Ringtone"));
        tabLayout.addTab(tabLayout.newTab().setText("Favorite"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        FragmentManager fm=getSupportFragmentManager();
        // The adapter is given the tab count, 2 here, which sets how many pages exist.
        TabStateAdapter adapter=new TabStateAdapter(fm, getLifecycle(),tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // With a limit of 2 and only two pages, both fragments stay created, so search filtering
        // and tab reloads can reach them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps the tab strip following swipes. Selecting the tab that is already current
                // is a reselection, so this does not loop back into setCurrentItem.
                tabLayout.selectTab(tabLayout.getTabAt(position));
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                searchView.setIconified(true);
                viewPager.setCurrentItem(tab.getPosition());
                // Position 0 reloads the full ringtone list and position 1 reloads favorites. The
                // activity's own onTabSelected may reload them again.
                if(tab.getPosition() == 0) {
                    MyApplications.getInstance().ringtoneListFragment.loadRingtones();

                }
                if(tab.getPosition() == 1) {
                    MyApplications.getInstance().favoritesFragment.loadRingtones();

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The activity's own onTabSelected also runs on each selection, which is where the
        // ringtonesChanged flag is handled.
        tabLayout.addOnTabSelectedListener(this);
        // The player is static so fragments can share one instance; each onCreate releases the
        // previous one before replacing it.
        if (mediaPlayer != null)
            mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        // The stream type is set right after creation, before any data source is given to the
        // player.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {

                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Sets the application's searching flag to true only while the query is non-empty;
                // clearing the text sets it back to false.
                if (query.length() > 0) {
                    MyApplications.getInstance().searching = true;
                } else {
                    MyApplications.getInstance().searching = false;
                }

                // Filters both lists with the same query. If the first call throws, the second is
                // skipped, and the exception is ignored.
                try {
                    MyApplications.getInstance().ringtoneListFragment.filterRingtones(query);
                    MyApplications.getInstance().favoritesFragment.filterRingtones(query);
                } catch (Exception e) {
                }
                return false;
            }
        });
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the search box hides the title and widens the search view to the full
                // toolbar width.
                titleText.setVisibility(View.GONE);
                Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(
                        Toolbar.LayoutParams.MATCH_PARENT,
                        Toolbar.LayoutParams.WRAP_CONTENT
                );
                searchView.setLayoutParams(layoutParams);
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener()
            {
                @Override
                public boolean onClose() {
                    Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(
                            Toolbar.LayoutParams.WRAP_CONTENT,
                            Toolbar.LayoutParams.MATCH_PARENT
                    );
                    // Closing restores a wrap-content search view pinned to the right and shows
                    // the title again. Returning false lets SearchView run its default close
                    // behaviour.
                    layoutParams.gravity = Gravity.RIGHT;
                    searchView.setLayoutParams(layoutParams);
                    titleText.setVisibility(View.VISIBLE);
                    return false;
                }
            });

        // currentTitle starts as the activity title and is updated by the setTitle override.
        currentTitle = title = getTitle();
        drawerTitles = getResources().getStringArray(R.array.drawer_array);
        drawerLayout = (DrawerLayout) findViewById(R.id.activity_main_drawer_layout);
        drawerList = (ListView) findViewById(R.id.drawer);

        setupToolbar();
        IconTextItem[] iconTextItems = new IconTextItem[]{
                new IconTextItem(R.drawable.rate, "Rate us"),
                new IconTextItem(R.drawable.share, "Share app"),
                new IconTextItem(R.drawable.ic_more_apps, "More apps"),
                new IconTextItem(R.drawable.contact, "Contact us"),
                new IconTextItem(R.drawable.policy, "Privacy policy"),
                new IconTextItem(R.drawable.gdpr, "GDPR")
        };

        // The drawer toggle supplies the home icon, so the up arrow is turned off while the home
        // button stays clickable.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        ImageTextAdapter imageTextAdapter=new ImageTextAdapter(this,R.layout.drawer_text_item,iconTextItems);
        drawerList.setAdapter(imageTextAdapter);

        drawerList.setOnItemClickListener(new DrawerItemClickListener());
        drawerLayout = (DrawerLayout) findViewById(R.id.activity_main_drawer_layout);
        // Must run after drawerLayout and toolbar are assigned, since the toggle is built from
        // both.
        setupDrawerToggle();
        drawerLayout.addDrawerListener(drawerToggle);

        // Loading the banner is the last step, after the adView binding done in bindViews.
        MyApplications.getInstance().adManager.loadBanner(this, adView);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    /**
     * Runs alongside the anonymous listener added in onCreate. When ringtonesChanged is set, the
     * flag is cleared before reloading, so later selections skip the reload until something sets
     * it again. For example, with the flag set and tab 1 chosen, the ringtone list reloads once
     * and favorites reload as well.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Collapsing the search view first keeps the search UI from carrying over to the newly
        // shown tab.
        searchView.setIconified(true);
        viewPager.setCurrentItem(tab.getPosition());
        // reload the ringtone list once after it has been marked as changed
        if (MyApplications.getInstance().ringtonesChanged) {
            MyApplications.getInstance().ringtonesChanged = false;
            MyApplications.getInstance().ringtoneListFragment.loadRingtones();
        }
        if (tab.getPosition() == 1) {
            MyApplications.getInstance().favoritesFragment.loadRingtones();
        }
    }

    ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private CharSequence title;
    private String[] drawerTitles;
    private CharSequence currentTitle;

    /**
     * Looks up the toolbar again and reinstalls it as the action bar with the home icon shown.
     */
    void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public void setTitle(CharSequence title) {
        currentTitle = title;
        getSupportActionBar().setTitle(currentTitle);
    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the hamburger icon with the drawer's open state after restoration. It relies on
        // drawerToggle having been created in onCreate.
        drawerToggle.syncState();
    }

    void setupDrawerToggle() {
        // The app name string serves as both the open and the close description.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.app_name, R.string.app_name);

        drawerToggle.syncState();
    }

    private void openMarketPage(){
        Intent i = new Intent(Intent.ACTION_VIEW);
        // Uses the market scheme with this app's package, so it needs an installed store app to
        // handle the link.
        i.setData(Uri.parse("market://details?id="+getPackageName()));
        startActivity(i);
    }

    /**
     * Every view found here is used by listener setup in onCreate, which is why this call comes
     * right after setContentView.
     */
    private void bindViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        titleText=(TextView)findViewById(R.id.title_tv);
        searchView=(SearchView)findViewById(R.id.search_view);
        toolbar=(Toolbar)findViewById(R.id.toolbar_actionbar);
        tabLayout=(TabLayout)findViewById(R.id.tabLayout);
        viewPager=(ViewPager2)findViewById(R.id.viewPager);
        adView=(AdView)findViewById(R.id.adView);
    }

    ViewPager2 viewPager;
    SearchView searchView;
    Toolbar toolbar;
    TabLayout tabLayout;

}

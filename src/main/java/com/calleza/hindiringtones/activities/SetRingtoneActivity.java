/*
 * Shows a swipeable preview of the ringtones in one of the application's shared lists and lets the
 * user apply the ringtone on screen as the default ringtone, alarm, notification sound or a
 * contact's ringtone. A floating menu item's index (0 to 3) is the action type. It passes through
 * checkWriteSettingsAndSet and the permission dialogs and Dexter checks into setRingtoneByType,
 * which calls one copy method. Each copy method streams the raw resource into the app's storage
 * folder, broadcasts a media scan, registers the file with MediaStore and makes it the system
 * default through RingtoneManager. One activity-result launcher serves both the contact picker and
 * the system write-settings screen, with the pendingType field carrying the chosen type across
 * that screen.
 */
package com.calleza.hindiringtones.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;

import app.ringtones.adapters.PreviewPagerAdapter;

import app.models.Ringtone;

import common.BaseActivity;
import common.PreviewPageTransformer;
import common.StorageUtils;

import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.gms.ads.AdView;
import com.calleza.hindiringtones.MyApplications;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.calleza.hindiringtones.R;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionButton;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionLayout;
import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RFACLabelItem;
import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RapidFloatingActionContentLabelList;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SetRingtoneActivity extends BaseActivity implements RapidFloatingActionContentLabelList.OnRapidFloatingActionContentLabelListListener {

    private ViewPager viewPager;
    /**
     * Built in onCreate from the layout, button and label list; every menu action collapses it
     * before the type is handled.
     */
    private com.wangjie.rapidfloatingactionbutton.RapidFloatingActionHelper fabMenu;
    /**
     * The ringtone every menu action applies; set from items at position in onCreate and replaced
     * in onPageSelected.
     */
    private Ringtone currentItem;
    /**
     * Index into items, first read from the "position" intent extra, then kept in step with the
     * page shown.
     */
    private int position;
    /**
     * Replaced in onCreate by one of the application's lists, so the empty list created here is
     * used only until then.
     */
    private ArrayList<Ringtone> items = new ArrayList();
    /**
     * Set once in onCreate; the copy methods write their files into this folder.
     */
    private String folderPath;
    AdView adView;

    SearchView searchView;
    /**
     * Holds the type the user chose while the system write-settings screen is open. It is read
     * back in handleContactResult and onRequestPermissionsResult once that screen returns. Opening
     * the contact picker sets it to -1, so backing out of the picker sets nothing.
     */
    int pendingType=0;
    /**
     * This one launcher serves two flows: the contact picker and the write-settings screen.
     * handleContactResult tells them apart by the result code, and a cancelled pick finds no
     * pending type.
     */
    private ActivityResultLauncher<Intent> contactPickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        // Registered as a field initializer, so registration happens before the activity starts,
        // as the result API requires.
        handleContactResult(result);
    });

    /**
     * Yes passes the same type on to requestWriteSettingsAndSet; No dismisses the dialog and
     * nothing is set.
     */
    private void showWriteSettingsDialog(int type) {
        new AlertDialog.Builder(this)
                .setTitle("Allow access")
                .setMessage("To set sounds, This app needs permission to modify system settings")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        requestWriteSettingsAndSet(type);
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    /**
     * Works from the extension, so "/x/tone.mp3" gives extension "mp3" and the type "audio/mpeg";
     * an unknown or empty extension gives null, which then goes into the MIME_TYPE column.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * RESULT_OK means a contact was picked. Any other code, including a cancelled pick, is handled
     * as a return from the write-settings screen.
     */
    private void handleContactResult(ActivityResult result) {
        if (result != null && result.getResultCode() == RESULT_OK) {
            try {
                // If the result carries no data this throws, and the outer catch logs it and skips
                // the rest.
                Uri contactUri = result.getData().getData();
                // Only the id and display name are needed: the id selects the row to update, the
                // name goes into the toast.
                Cursor cursor = getContentResolver().query(contactUri, new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
                if (cursor != null) {
                    // A picked-contact URI names a single contact, so the first row is the only
                    // one read.
                    cursor.moveToFirst();

                    File file;
                    // The raw resource is copied into the storage folder under the item's file
                    // name; an error during the copy is swallowed and the steps below still run.
                    file = new File(StorageUtils.getFolderPath(this) + "/" + currentItem.getFileName());
                    try {
                        InputStream ins = getResources().openRawResource(currentItem.getResId());
                        OutputStream os = new FileOutputStream(file);
                        byte[] buffer = new byte[1024];
                        int length;
                        while ((length = ins.read(buffer)) > 0) {
                            os.write(buffer, 0, length);
                        }

                        os.flush();
                        os.close();
                        ins.close();


                    } catch (Exception e) {
                    }

                    // Asks the media scanner to index the copied file.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

                    // The contact gets the android.resource URI of the raw resource itself, not
                    // the copied file.
                    Uri ringtoneUri = Uri.parse("android.resource://" + getPackageName() + "/raw/" + currentItem.getResId());
                    ContentValues values = new ContentValues();
                    values.put(ContactsContract.Data.CUSTOM_RINGTONE, ringtoneUri.toString());

                    // The selection matches the picked contact's _ID, so only that contact's
                    // CUSTOM_RINGTONE changes.
                    getContentResolver().update(
                            ContactsContract.Contacts.CONTENT_URI,
                            values,
                            ContactsContract.Contacts._ID + "=" + cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID)),
                            null
                    );

                    Toast.makeText(
                            this,
                            "Ringtone assigned to: " + cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME)),
                            Toast.LENGTH_LONG
                    ).show();
                    cursor.close();
                }
            } catch (Exception e) {
                // Any failure, from missing data to a denied update, ends here and is only logged.
                Log.e("TAG", "onActivityResult: " + e.getMessage());
                e.getLocalizedMessage();
            }
        } else {
            // Example: the user came back from the write-settings screen with pendingType 3 and
            // writing now allowed, so the notification sound is set. After a cancelled contact
            // pick pendingType is -1, and setRingtoneByType matches no type.
            if (Settings.System.canWrite(this)) {
                Log.d("TAG", "MainActivity.CODE_WRITE_SETTINGS_PERMISSION success");
                setRingtoneByType(pendingType);
            }
        }
    }

    /**
     * When storage access is granted, the type is applied at once if system settings can be
     * written, otherwise through the write-settings dialog; when denied, nothing happens.
     */
    private void checkStoragePermission(int type) {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            if (Settings.System.canWrite(SetRingtoneActivity.this)) {
                                setRingtoneByType(type);
                            } else {
                                showWriteSettingsDialog(type);
                            }

                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List permissions, PermissionToken token) {
                        // Continuing the request lets the system prompt appear without a custom
                        // rationale screen.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Asks for both contact permissions. The picker opens only when both are granted and system
     * settings are already writable; otherwise the flow stops.
     */
    private void requestContactsPermission() {

        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.WRITE_CONTACTS
                )
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {

                            if (Settings.System.canWrite(SetRingtoneActivity.this)) {
                                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                                // Set to -1 so that a picker closed without a choice replays no
                                // type in handleContactResult.
                                pendingType = -1;
                                contactPickerLauncher.launch(contactPickerIntent);
                            }
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Registers the copied file as an alarm sound with IS_ALARM set, then makes it the default
     * alarm.
     */
    private void setAlarmRingtone(File file, ContentResolver contentResolver) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, getMimeType(file.getAbsolutePath()));
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.ARTIST, getString(R.string.app_name));
        values.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);


        // On Q and later, a new external audio row is inserted and the file's bytes are streamed
        // into it through the resolver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Uri audioUri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream output = getContentResolver().openOutputStream(audioUri)) {
                // The whole file goes into one array sized by its length and is read with a single
                // read call.
                int size = (int) file.length();
                byte[] bytes = new byte[size];
                try {
                    BufferedInputStream buf;
                    buf = new BufferedInputStream(new FileInputStream(file));
                    buf.read(bytes, 0, bytes.length);
                    buf.close();
                    output.write(bytes);
                    output.close();
                    output.flush();
                } catch (IOException e) {
                }
                // Sets both the RingtoneManager alarm default and the ALARM_ALERT system setting;
                // an exception here skips the toast with no message.
                RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_ALARM, audioUri);
                Settings.System.putString(contentResolver, Settings.System.ALARM_ALERT, audioUri.toString());
                Toast.makeText(SetRingtoneActivity.this, "Alarm set", Toast.LENGTH_SHORT).show();
            } catch (Exception ie) {
            }
        } else {
            // Before Q, the DATA column links the row to the copied file's path.
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
            // Removing any row for the same path first stops repeated sets from piling up entries
            // for that file.
            getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=\"" + file.getAbsolutePath() + "\"", null);
            Uri newUri = getContentResolver().insert(uri, values);
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, newUri);
            getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), values);
            Toast.makeText(SetRingtoneActivity.this, "Alarm set", Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * Same shape as setAlarmRingtone but with IS_NOTIFICATION. The default is set after the stream
     * block, and the toast appears on both branches.
     */
    private void setNotificationRingtone(File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, getMimeType(file.getAbsolutePath()));
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.ARTIST, getString(R.string.app_name));
        values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Uri audioUri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream output = getContentResolver().openOutputStream(audioUri)) {

                int size = (int) file.length();
                byte[] bytes = new byte[size];
                try {
                    BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
                    buf.read(bytes, 0, bytes.length);
                    buf.close();
                    output.write(bytes);
                    output.close();
                    output.flush();
                } catch (IOException e) {
                }
            } catch (Exception ie) {
            }
            // Runs even if opening or writing the stream threw, pointing the notification default
            // at the inserted row.
            RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION, audioUri);
        } else {
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
            getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=\"" + file.getAbsolutePath() + "\"", null);
            Uri newUri = getContentResolver().insert(uri, values);
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, newUri);
            getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), values);
        }
        Toast.makeText(SetRingtoneActivity.this, "Notification set", Toast.LENGTH_SHORT).show();
    }


    /**
     * Copies the item's raw resource into folderPath, broadcasts a scan and passes the file on.
     * I/O errors are only logged, and the later steps still run.
     */
    private void copyAndSetNotification(Ringtone currentItem) {
        File file;
        file = new File(folderPath + "/" + currentItem.getFileName());
        Log.d(ContentValues.TAG, "setDefaultRingtone: " + file.getPath());
        // The android.resource URI with the raw id lets the ContentResolver open the raw resource
        // as an asset descriptor.
        Uri audioUri = Uri.parse("android.resource://" + getPackageName() + "/raw/" + currentItem.getResId());
        Log.d("URI ", "setRingtoneTes: " + audioUri.getPath());
        Log.d("URI ", "setRingtoneTes: " + audioUri.toString());
        ContentResolver cr = getContentResolver();
        FileInputStream inputStream;
        try {
            int myBytes = 0;
            AssetFileDescriptor fd = cr.openAssetFileDescriptor(audioUri, "r");

            try {
                byte[] buf = new byte[1024];
                inputStream = (fd.createInputStream());
                FileOutputStream outputStream = new FileOutputStream(file);

                // Copies in chunks of up to 1024 bytes until read returns -1; a 2500-byte clip is
                // written as 1024, 1024 and 452 bytes.
                while ((myBytes = inputStream.read(buf)) != -1) {
                    outputStream.write(buf, 0, myBytes);
                }
                outputStream.close();
                // Closing the descriptor's stream closes the descriptor too.
                inputStream.close();
            } catch (IOException e) {
                Log.e("get in catch", "IOException exception " + e.getMessage());
            }
        } catch (FileNotFoundException ex) {
            Log.e("get in catch", "FileNotFoundException exception " + ex.getMessage());
        }

        // Sent whether or not the copy succeeded.
        sendBroadcast(new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        setNotificationRingtone(file);
    }

    /**
     * Same copy steps as copyAndSetNotification, then setRingtoneForFile with "Ringtone", which
     * sets only the phone ringtone default.
     */
    private void copyAndSetRingtone(Ringtone currentItem) {
        File file;
        file = new File(folderPath + "/" + currentItem.getFileName());
        Uri audioUri = Uri.parse("android.resource://" + getPackageName() + "/raw/" + currentItem.getResId());

        ContentResolver cr = getContentResolver();
        FileInputStream inputStream;
        try {
            int myBytes = 0;
            AssetFileDescriptor fd = cr.openAssetFileDescriptor(audioUri, "r");

            try {
                byte[] buf = new byte[1024];
                inputStream = (fd.createInputStream());
                FileOutputStream outputStream = new FileOutputStream(file);

                while ((myBytes = inputStream.read(buf)) != -1) {
                    outputStream.write(buf, 0, myBytes);
                }
                outputStream.close();
                // Closing the descriptor's stream closes the descriptor too.
                inputStream.close();
            } catch (IOException e) {
                Log.e("get in catch", "IOException exception " + e.getMessage());
            }
        } catch (FileNotFoundException ex) {
            Log.e("get in catch", "FileNotFoundException exception " + ex.getMessage());
        }

        sendBroadcast(new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

        setRingtoneForFile(file, cr, "Ringtone");
    }

    /**
     * Maps the menu index to an action in menu order: 0 ringtone, 1 alarm, 2 contact, 3
     * notification. Any other value, such as -1, does nothing. Type 2 copies nothing here; the
     * copy happens in handleContactResult.
     */
    private void setRingtoneByType(int type) {


        if (type == 0)
            copyAndSetRingtone(currentItem);
        else if (type == 1)
            copyAndSetAlarm(currentItem);
        else if (type == 2)
            pickContact(currentItem);
        else if (type == 3)
            copyAndSetNotification(currentItem);

    }

    /**
     * Entry point from the menu. On Q and later, if storage access is already granted, a dialog
     * leads to checkStoragePermission; if it is not granted, only the write-settings check runs.
     * Below Q, only write-settings is checked.
     */
    private void checkWriteSettingsAndSet(int type) {
        int hasWriteExternalStoragePermission = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            if (hasWriteExternalStoragePermission == PackageManager.PERMISSION_GRANTED) {
                new AlertDialog.Builder(this)
                        .setTitle("Allow access")
                        .setMessage("To use this content, This app needs access to device storage permission")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                checkStoragePermission(type);
                            }
                        })
                        .setNegativeButton(android.R.string.no, null)
                        .show();
            } else {
                // Example: on Q with storage not granted and writing allowed, type 1 goes straight
                // to copyAndSetAlarm.
                if (Settings.System.canWrite(this)) {
                    setRingtoneByType(type);
                } else {
                    showWriteSettingsDialog(type);
                }
            }
        } else {
            if (Settings.System.canWrite(this)) {
                setRingtoneByType(type);
            } else {
                showWriteSettingsDialog(type);
            }
        }
    }


    /**
     * Adds no items; the home-up button still reaches onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Every exit through back or the toolbar home button asks the ad manager for an
        // interstitial before finishing.
        showInterstitialAd();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ringtone_preview_setting);
        // Must run before searchView is used below, since it is what assigns that field.
        initViews();

        // Set before any menu action can run, because the copy methods build their paths from it.
        folderPath = StorageUtils.getFolderPath(this);

        //hiding the search icon on this screen
        searchView.setVisibility(View.GONE);

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        viewPager = findViewById(R.id.vp_grid);

        RapidFloatingActionLayout rfaLayout = findViewById(R.id.activity_main_rfal);
        RapidFloatingActionButton rfaButton = findViewById(R.id.activity_main_rfab);

        // The launching intent must carry extras, and position must be a valid index into the list
        // chosen below, or get throws.
        position = getIntent().getExtras().getInt("position");
        boolean isFromFavorite = getIntent().getExtras().getBoolean("isFromFavorite");
        if (isFromFavorite) {
            // The list is picked by the same searching flag the caller used, so position points at
            // the same ringtone here as on the previous screen. The field refers to the
            // application's list itself, not to a copy of it.
            items = MyApplications.getInstance().searching ? MyApplications.getInstance().filteredFavorites : MyApplications.getInstance().favoriteRingtones;
        } else {
            items = MyApplications.getInstance().searching ? MyApplications.getInstance().filteredRingtones : MyApplications.getInstance().ringtones;
        }
        // Set here as well as in onPageSelected, so the menu works on the first page even when no
        // page-selected event fires.
        currentItem = items.get(position);

        // This activity listens for both label and icon clicks of the menu content.
        RapidFloatingActionContentLabelList rfaContent = new RapidFloatingActionContentLabelList(this);
        rfaContent.setOnRapidFloatingActionContentLabelListListener(SetRingtoneActivity.this);


        // The order of these items fixes the position passed to onRFACItemLabelClick and
        // onRFACItemIconClick, which setRingtoneByType reads as the type. Reordering them changes
        // which action each item triggers.
        List<RFACLabelItem> labelItems = new ArrayList<>();
        labelItems.add(new RFACLabelItem<Integer>()
                .setLabel("Set Default Ringtone")
                .setResId(R.drawable.fab_ringtone)
                .setIconNormalColor(Color.WHITE)
                .setLabelColor(Color.WHITE)
                .setWrapper(0));
        labelItems.add(new RFACLabelItem<Integer>()
                .setLabel("Set Alarm Ringtone")
                .setResId(R.drawable.fab_alarm)
                .setIconNormalColor(Color.WHITE)
                .setLabelColor(Color.WHITE)
                .setWrapper(0));
        labelItems.add(new RFACLabelItem<Integer>()
                .setLabel("Set Contact Ringtone")
                .setResId(R.drawable.fab_contact)
                .setIconNormalColor(Color.WHITE)
                .setLabelColor(Color.WHITE)
                .setWrapper(0));
        labelItems.add(new RFACLabelItem<Integer>()
                .setLabel("Set Notification Ringtone")
                .setResId(R.drawable.fab_notification)
                .setIconNormalColor(Color.WHITE)
                .setLabelColor(Color.WHITE)
                .setWrapper(0));


        // Attaches the four items and their icon shadow style to the menu content.
        rfaContent
                .setItems(labelItems)
                .setIconShadowRadius(5)
                .setIconShadowColor(0xFF2B2B2B)
                .setIconShadowDy(1);

        // Links the layout, button and content so the button expands and collapses the label list.
        fabMenu = new com.wangjie.rapidfloatingactionbutton.RapidFloatingActionHelper(this, rfaLayout, rfaButton, rfaContent).build();

        // The true flag draws pages in reverse order while the transformer runs.
        viewPager.setPageTransformer(true, new PreviewPageTransformer());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            // While dragging, currentItem is still the ringtone from before the
                            // page change.
                            currentItem.onPageScroll();
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                            // Stops the shared player on any scroll-state change so a preview does
                            // not keep playing across pages.
                            if (MainActivity.mediaPlayer != null && MainActivity.mediaPlayer.isPlaying()) {
                                MainActivity.mediaPlayer.stop();
                            }
                        }

                        @Override
                        public void onPageSelected(int position) {
                            // The page on screen chooses the item that the menu actions set.
                            SetRingtoneActivity.this.position = position;
                            currentItem = items.get(position);
                        }
                    }
        );

        // Called after the listener is added, so the page jump below goes through onPageSelected
        // when the page changes.
        setupViewPager();
        // Loads the banner into the adView found by initViews.
        MyApplications.getInstance().adManager.loadBanner(this, adView);
    }

    private void setupViewPager() {
        // With an empty list the pager is left without an adapter.
        if (items.size() > 0) {
            PreviewPagerAdapter adapter = new PreviewPagerAdapter(this, items);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(position);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            try {
                // Exceptions such as a null shared player are caught and printed so back
                // navigation still runs.
                if (MainActivity.mediaPlayer.isPlaying()) {
                    MainActivity.mediaPlayer.stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showInterstitialAd() {
        MyApplications.getInstance().adManager.showInterstitial(this);
    }

    @Override
    public void onRFACItemLabelClick(int position, RFACLabelItem item) {
        // The item index becomes the action type, so the label order in onCreate decides what is
        // set.
        fabMenu.collapseContent();
        checkWriteSettingsAndSet(position);
    }


    /**
     * If writing is already allowed, the action runs at once. Otherwise the type is kept in
     * pendingType, and the app's write-settings page opens through the shared launcher;
     * handleContactResult replays it on return.
     */
    public void requestWriteSettingsAndSet(int type) {
        if (Settings.System.canWrite(SetRingtoneActivity.this)) {
            setRingtoneByType(type);
        } else {
            pendingType = type;
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            // The package URI opens this app's own entry on the settings screen.
            intent.setData(Uri.parse("package:" + getPackageName()));
            contactPickerLauncher.launch(intent);
        }
    }//Request write settings permission


    public void initViews() {
        // Both views come from R.layout.ringtone_preview_setting, so this must follow
        // setContentView.
        searchView = findViewById(R.id.search);
        adView = findViewById(R.id.adView);
    }

    @Override
    public void onRFACItemIconClick(int position, RFACLabelItem item) {
        // Handles an icon tap the same way as a label tap.
        fabMenu.collapseContent();
        checkWriteSettingsAndSet(position);
    }


    //Setting default ringtone
    public void setRingtoneForFile(File file, ContentResolver contentResolver, String ringType) {
        // Marks the file as a ringtone. ringType "Alarm" adds IS_ALARM to the row, and "IS_ALARM"
        // also makes it the alarm default on Q and later. copyAndSetRingtone passes "Ringtone",
        // which matches neither, so only the ringtone default changes.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, getMimeType(file.getAbsolutePath()));
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.ARTIST, getString(R.string.app_name));
        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);

        if (ringType.equals("Alarm"))
            values.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Q and later, the row is inserted without a path and the bytes are copied into it
            // through the resolver.
            Uri audioUri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream output = getContentResolver().openOutputStream(audioUri)) {
                int size = (int) file.length();
                byte[] bytes = new byte[size];
                try {
                    BufferedInputStream buf;
                    buf = new BufferedInputStream(new FileInputStream(file));
                    buf.read(bytes, 0, bytes.length);
                    buf.close();
                    output.write(bytes);
                    output.close();
                    output.flush();
                } catch (IOException e) {
                }

            } catch (Exception ie) {
            }
            // Runs after the stream block even if it threw; the toast is shown only on this
            // branch.
            RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE, audioUri);
            Toast.makeText(this, "Ringtone set", Toast.LENGTH_SHORT).show();

            if (ringType.equals("IS_ALARM")) {
                RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_ALARM, audioUri);
                Settings.System.putString(contentResolver, Settings.System.ALARM_ALERT, audioUri.toString());

            }

        } else {
            // Before Q, the old row for this path is deleted and a fresh one inserted, and that
            // new row becomes the default ringtone.
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
            getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=\"" + file.getAbsolutePath() + "\"", null);
            Uri newUri = getContentResolver().insert(uri, values);
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, newUri);
            // requireNonNull throws if MediaStore has no content URI for the file's path.
            getContentResolver().insert(Objects.requireNonNull(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath())), values);

        }

    }

    public void pickContact(Ringtone currentItem) {
        // Both contact permissions are checked before the picker is opened.
        int writePermission = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS);
        int readPermission = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);

        // The picker opens only when neither contact permission is denied.
        if (writePermission != PackageManager.PERMISSION_DENIED && readPermission != PackageManager.PERMISSION_DENIED) {
            Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            // Set to -1 so a picker closed without a choice replays no type.
            pendingType = -1;
            contactPickerLauncher.launch(contactPickerIntent);
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("Allow access")
                    .setMessage("To use this content, This app needs access to contact permission")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            requestContactsPermission();
                        }
                    })
                    .setNegativeButton(android.R.string.no, null)
                    .show();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the shared preview player when the screen closes; a null player throws and the
        // exception is caught and printed.
        try {
            if (MainActivity.mediaPlayer.isPlaying()) {
                MainActivity.mediaPlayer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // grantResults is indexed only after the request code matches, thanks to the short-circuit
        // &&; a grant replays pendingType.
        if (requestCode == 9020 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setRingtoneByType(pendingType);
        }
    }

    /**
     * Copies the raw resource into folderPath, broadcasts a scan, then hands the file and the same
     * resolver to setAlarmRingtone.
     */
    public void copyAndSetAlarm(Ringtone ringtone) {
        File file;
        file = new File(folderPath + "/" + ringtone.getFileName());
        Uri audioUri = Uri.parse("android.resource://" + this.getPackageName() + "/raw/" + ringtone.getResId());
        ContentResolver cr = this.getContentResolver();
        FileInputStream inputStream;
        try {
            int myBytes = 0;
            AssetFileDescriptor fd = cr.openAssetFileDescriptor(audioUri, "r");

            try {
                byte[] buf = new byte[1024];
                inputStream = (fd.createInputStream());
                FileOutputStream outputStream = new FileOutputStream(file);

                // Chunks of up to 1024 bytes are written until read returns -1.
                while ((myBytes = inputStream.read(buf)) != -1) {
                    outputStream.write(buf, 0, myBytes);
                }
                outputStream.close();
                // Closing the descriptor's stream closes the descriptor too.
                inputStream.close();
            } catch (IOException e) {
                Log.e("get in catch", "IOException exception " + e.getMessage());
            }
        } catch (FileNotFoundException ex) {
            Log.e("get in catch", "FileNotFoundException exception " + ex.getMessage());
        }

        // Sent even if the copy failed, so the scan and alarm registration work on whatever file
        // exists.
        this.sendBroadcast(new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        setAlarmRingtone(file, cr);
    }
}

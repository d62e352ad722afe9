/*
 * Stands in for the media and contacts providers. Media keeps each inserted row and backs each
 * returned uri with a file under the cache folder, so a copy written through the uri lands on
 * disk. Contacts answers every query with the same single contact and records the last update for
 * the test to check.
 */
package com.calleza.hindiringtones;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media and contacts providers, as far as the set screen uses them.
 */
final class FakeProviders {
    private FakeProviders() {
    }

    /**
     * Media rows, each with a file that openOutputStream writes.
     */
    public static class Media extends ContentProvider {
        /**
         * Copies of the inserted values in insert order; an entry's id is its index plus one.
         */
        final List<ContentValues> rows = new ArrayList<>();
        private File dir;

        @Override
        public boolean onCreate() {
            dir = new File(getContext().getCacheDir(), "media");
            dir.mkdirs();
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(new ContentValues(values));
            // Ids start at 1 and count up, so the second insert into any uri gets /2 appended.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        File file(Uri uri) {
            // Only the last path segment names the file, so uris ending in the same id share one
            // file.
            return new File(dir, uri.getLastPathSegment());
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // parseMode turns "w" into write-only with create and truncate, so writing to a new
            // uri creates its file.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // No media rows can be read back through a query.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "audio/ogg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * One contact, "Asha", id 7; updates are recorded.
     */
    public static class Contacts extends ContentProvider {
        ContentValues updated;
        String updateSelection;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Projection, selection and arguments are ignored; the single row always has _ID "7".
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
            cursor.addRow(new Object[]{"7", "Asha"});
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Only the latest update is kept; both fields stay null until one is made.
            updated = values;
            updateSelection = selection;
            return 1;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }
}

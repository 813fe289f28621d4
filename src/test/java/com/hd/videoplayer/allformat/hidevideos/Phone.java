package com.hd.videoplayer.allformat.hidevideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The phone that the tests set up on their host, Robolectric: videos in its media provider (with the
 * stand-in PhoneMediaStore below), durations for its decoder shadows, and the taps a user makes.
 */
class Phone {

    /**
     * Stand-in: Robolectric's media provider, which deletes only by a row's own uri, plus the
     * phone's delete of a collection's rows by selection (the app deletes on _data from the files
     * collection).
     */
    static class PhoneMediaStore extends ContentProvider {
        final ContentProvider host;

        /** While set, a query waits (2 s at most) until it is counted down, as a slow phone's store does. */
        static CountDownLatch held;

        PhoneMediaStore(ContentProvider host) {
            this.host = host;
        }

        @Override
        public int delete(Uri uri, String where, String[] selectionArgs) {
            if (uri.getLastPathSegment().matches("\\d+")) {
                return host.delete(uri, where, selectionArgs);
            }
            int deleted = 0;
            try (Cursor cursor = host.query(uri, new String[]{BaseColumns._ID}, where, selectionArgs, null)) {
                while (cursor.moveToNext()) {
                    deleted += host.delete(ContentUris.withAppendedId(uri, cursor.getLong(0)), null, null);
                }
            }
            return deleted;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            try {
                if (held != null) {
                    held.await(2, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return host.query(uri, projection, selection, selectionArgs, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return host.insert(uri, values);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return host.update(uri, values, selection, selectionArgs);
        }

        @Override
        public String getType(Uri uri) {
            return host.getType(uri);
        }

        @Override
        public boolean onCreate() {
            return true;
        }
    }

    /** A phone with no videos, and the app's shared state as at its start. */
    static void reset() {
        ContentProvider host = Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new PhoneMediaStore(host));
        PhoneMediaStore.held = null;
        Home.al_images.clear();
        Constant.int_position = 0;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A video of the given size in folder (Movies, DCIM or Pictures: the host names the bucket after it), with its duration known when durationMs is not null. */
    static File addVideo(String folder, String name, int bytes, String durationMs) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder + "/");
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        Uri uri = app().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        File file;
        try (Cursor cursor = app().getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            cursor.moveToFirst();
            file = new File(cursor.getString(0));
        }
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(bytes);
        }
        if (durationMs != null) {
            // The decoder reads the same duration once the file is in the vault.
            setDuration(file, durationMs);
            setDuration(new File(Environment.getExternalStorageDirectory(), ".PlayerVault/" + file.getName()), durationMs);
        }
        return file;
    }

    static void setDuration(File file, String durationMs) {
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(Uri.fromFile(file).toString()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
    }

    /** The decoder can't read this file, as with a corrupt video. */
    static void unreadable(File file) {
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(Uri.fromFile(file).toString()), new IllegalArgumentException("corrupt"));
    }

    /** The store gives the video no folder (bucket) name, as it does a file in the storage root. */
    static void inStorageRoot(File video) {
        ContentValues values = new ContentValues();
        values.putNull(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME);
        try (Cursor cursor = app().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{BaseColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{video.getAbsolutePath()}, null)) {
            cursor.moveToFirst();
            app().getContentResolver().update(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)), values, null, null);
        }
    }

    static int mediaStoreRows() {
        try (Cursor cursor = app().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    /** Runs the main thread until the app's work off it has handed back its result: no progress dialog shows. */
    static void idle() {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!working()) {
                return;
            }
            pause();
        }
        throw new AssertionError("still working");
    }

    static boolean working() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    static void pause() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the app to stop a service, and returns the Intent that stopped it. */
    static Intent stoppedService() {
        for (int i = 0; i < 1000; i++) {
            Intent stopped = shadowOf(app()).getNextStoppedService();
            if (stopped != null) {
                return stopped;
            }
            pause();
        }
        throw new AssertionError("no service stopped");
    }

    /**
     * Taps the app's icon, as the phone's home screen does: starts the activity that the manifest
     * names as launcher, then the service that it started, and returns that service at once.
     */
    static GetImageService tapIcon() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(StartActivity.class.getName(), launcher.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(StartActivity.class, launcher).setup().get().isFinishing());
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(GetImageService.class.getName(), service.getComponent().getClassName());
        return Robolectric.buildService(GetImageService.class, service).create().startCommand(0, 1).get();
    }

    /** Taps the app's icon and starts the Home that its service opened before it stopped. */
    static Home launch() {
        tapIcon();
        assertEquals(GetImageService.class.getName(), stoppedService().getComponent().getClassName());
        return follow(Home.class);
    }

    /** Opens the folder at this cell of Home's grid, as a tap does. */
    static VideosActivity openFolder(int cell) {
        Home home = launch();
        row((RecyclerView) home.findViewById(R.id.gv_folder), cell).performClick();
        assertTrue(home.isFinishing());
        return follow(VideosActivity.class);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Taps the row's menu button, then this item of its menu (R.id.move or R.id.delete), and lets
     * the work end. Returns whether a progress dialog still showed as the tap returned: the work
     * had left the main thread.
     */
    static boolean rowMenu(View row, int item) {
        row.findViewById(R.id.moreOption).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(item).performClick();
        boolean working = working();
        idle();
        return working;
    }

    /** Taps the keys of a PIN pad whose key ids are prefix + key ("1", "0", "next", "clear"). */
    static void tap(View pad, String prefix, String... keys) {
        for (String key : keys) {
            pad.findViewById(pad.getResources().getIdentifier(prefix + key, "id", app().getPackageName())).performClick();
        }
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts, as the system would, the activity that the app asked for last; it must be of this type. */
    static <T extends Activity> T follow(Class<T> type) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The item view at this position, once the list has laid out. */
    static View row(RecyclerView list, int position) {
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}

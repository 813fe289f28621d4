/*
 * Robolectric tests that drive the hidden-video vault through its screens: setting a first PIN
 * with a recovery question, listing vault files under a full-screen lock, unlocking by PIN or by
 * the recovery answer, restoring and deleting vault files, and playing a vault row. Each test
 * starts from a reset phone with overlay drawing allowed, because the vault's lock is a window
 * laid over the screen. The static helpers open the vault from Home, store a known PIN, find lock
 * windows and move a video into the vault, and the tests chain them in that order.
 */
package com.hd.videoplayer.allformat.hidevideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.hd.videoplayer.allformat.hidevideos.Lock.SaveLock;
import com.hd.videoplayer.allformat.hidevideos.Lock.SetLock;
import com.hd.videoplayer.allformat.hidevideos.Player.VideoView;
import com.hd.videoplayer.allformat.hidevideos.Vault.TinyDB;
import com.hd.videoplayer.allformat.hidevideos.Vault.ValutVideos;
import com.hd.videoplayer.allformat.hidevideos.Vault.VaultPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VaultTest {

    /**
     * Runs before every test so state from an earlier test cannot leak in; the forgot-answer test
     * turns overlay drawing off again to reach the permission path.
     */
    @Before
    public void emptyPhone() {
        Phone.reset();
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** Opens the vault from Home's drawer. */
    static ValutVideos openVault() {
        // Opens Home and taps its vault entry; follow then picks up the activity that this tap
        // started.
        Phone.launch().findViewById(R.id.vault).performClick();
        return Phone.follow(ValutVideos.class);
    }

    static void storePin() {
        // Writes the PIN where the set-PIN flow saves it, so the vault finds a PIN and shows its
        // lock instead of the set-PIN screen; commit finishes the write before the vault reads it.
        Phone.app().getSharedPreferences("Password", Context.MODE_PRIVATE).edit().putString("myPassword", "12345").commit();
    }

    /** The locks that the vault lays over the whole screen. */
    static List<View> locks(Activity vault) {
        // The shadow window manager exposes every view added as a window, so the lock is found by
        // the PIN field it holds, not by its class.
        ShadowWindowManagerImpl windowManager = Shadow.extract(vault.getSystemService(Context.WINDOW_SERVICE));
        List<View> locks = new ArrayList<>();
        for (View window : windowManager.getViews()) {
            if (window.findViewById(R.id.pinHome) != null) {
                locks.add(window);
            }
        }
        return locks;
    }

    static View lock(Activity vault) {
        // Fails unless exactly one lock is showing, so a lock that was added twice is caught here.
        assertEquals(1, locks(vault).size());
        return locks(vault).get(0);
    }

    /** Moves the first video of the first folder to the vault, as its row menu does. */
    static void moveFirstToVault() {
        VideosActivity videos = Phone.openFolder(0);
        // Row 0 of the first folder's list, with its menu's move item, sends that video into the
        // vault.
        Phone.rowMenu(Phone.row((RecyclerView) videos.findViewById(R.id.recycler_view1), 0), R.id.move);
    }

    @Test
    public void vaultWithoutPinSetsOneWithARecoveryAnswer() {
        ValutVideos vault = openVault();
        SetLock setLock = Phone.follow(SetLock.class);
        View pad = setLock.getWindow().getDecorView();

        // Four digits are too few: the toast asks for five and the pad stays open.
        Phone.tap(pad, "btset", "1", "2", "3", "4", "next");
        assertEquals("Please Enter 5 Digit PIN Code", ShadowToast.getTextOfLatestToast());
        // The four digits are kept, so one more makes 12345 and the set-PIN screen closes.
        Phone.tap(pad, "btset", "5", "next");
        assertTrue(setLock.isFinishing());

        SaveLock saveLock = Phone.follow(SaveLock.class);
        pad = saveLock.getWindow().getDecorView();
        // The confirmation must match the first entry; 54321 is rejected, and clear empties the
        // field before the matching 12345 is typed.
        Phone.tap(pad, "btsave", "5", "4", "3", "2", "1", "next");
        assertEquals("Incorrect, Try Again", ShadowToast.getTextOfLatestToast());
        Phone.tap(pad, "btsave", "clear", "1", "2", "3", "4", "5", "next");

        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        // Submitting with no answer is refused with a toast, and the dialog stays open.
        question.findViewById(R.id.submit).performClick();
        assertEquals("Please Type Answer", ShadowToast.getTextOfLatestToast());
        Spinner questions = question.findViewById(R.id.Question);
        questions.setSelection(1);
        // Lets the spinner's selection reach its listener before the answer is typed and
        // submitted.
        Phone.idle();
        ((EditText) question.findViewById(R.id.Answer)).setText("Rex");
        question.findViewById(R.id.submit).performClick();

        assertTrue(saveLock.isFinishing());
        assertEquals("12345", vault.getSharedPreferences("Password", Context.MODE_PRIVATE).getString("myPassword", null));
        TinyDB tinyDB = new TinyDB(vault);
        // The question is stored as the spinner's item text, not as its position.
        assertEquals(questions.getItemAtPosition(1), tinyDB.getString("question"));
        assertEquals("Rex", tinyDB.getString("Answer"));
    }

    @Test
    public void vaultListsItsFilesUnderTheLockThatTheRightPinOpens() throws Exception {
        storePin();
        File clip = new File(Environment.getExternalStorageDirectory(), ".PlayerVault/clip.mp4");
        clip.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(clip, "rw")) {
            // A sparse file of 700000 bytes; listed size is 700000 / 1024 = 683.59, shown as 683
            // KB, so the size is truncated, not rounded.
            out.setLength(700000);
        }
        // 65000 ms is 65 s, which the row shows as 00:01:05.
        Phone.setDuration(clip, "65000");
        // A file that isn't a video has no duration.
        File notes = new File(clip.getParentFile(), "notes.txt");
        try (RandomAccessFile out = new RandomAccessFile(notes, "rw")) {
            out.setLength(2048);
        }

        Phone.launch().findViewById(R.id.vault).performClick();
        // Built through a controller rather than followed, so the test can later pause, stop and
        // destroy this exact vault.
        ActivityController<ValutVideos> screen = Robolectric.buildActivity(ValutVideos.class, shadowOf(Phone.app()).getNextStartedActivity()).setup();
        ValutVideos vault = screen.get();
        RecyclerView list = vault.findViewById(R.id.RecyclerVault);
        String rows = "";
        // Both rows are joined into one string and checked with contains, since the order of the
        // two files is not asserted.
        for (int i = 0; i < 2; i++) {
            View row = Phone.row(list, i);
            rows += Phone.text(row, R.id.name) + ": " + Phone.text(row, R.id.duration) + "\n";
        }
        assertTrue(rows, rows.contains("clip.mp4: Duration: 00:01:05 - Size: 683 KB"));
        assertTrue(rows, rows.contains("notes.txt: Duration: 00:00:00 - Size: 2 KB"));

        View lock = lock(vault);
        Phone.tap(lock, "btHome", "1", "2", "3", "4", "next");
        assertEquals("Please Enter 5 Digit PIN Code", ShadowToast.getTextOfLatestToast());
        Phone.tap(lock, "btHome", "clear", "1", "1", "1", "1", "1", "next");
        assertEquals("Incorrect, Try Again", ShadowToast.getTextOfLatestToast());
        // A wrong PIN also empties the entry, and the lock stays visible.
        assertEquals("", Phone.text(lock, R.id.pinHome));
        assertEquals(View.VISIBLE, lock.getVisibility());
        Phone.tap(lock, "btHome", "1", "2", "3", "4", "5", "next");
        // The right PIN hides the lock by setting it GONE rather than removing its window.
        assertEquals(View.GONE, lock.getVisibility());

        // The lock goes with the vault that laid it.
        vault.onBackPressed();
        screen.pause().stop().destroy();
        // After destroy, no window holding the PIN field is left, so the lock window was removed
        // along with the vault.
        assertEquals(0, locks(vault).size());
    }

    @Test
    public void forgotAsksTheStoredQuestionAndTheRightAnswerInAnyCaseOpens() {
        storePin();
        TinyDB tinyDB = new TinyDB(Phone.app());
        tinyDB.putString("question", "First pet?");
        tinyDB.putString("Answer", "Rex");
        ShadowSettings.setCanDrawOverlays(false);

        ValutVideos vault = openVault();
        Intent askedFor = shadowOf(vault).getNextStartedActivityForResult().intent;
        // Without overlay permission the vault asks for it through a started-for-result settings
        // screen.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, askedFor.getAction());
        // Back from the permission screen without it: no lock can show, so the vault closes.
        shadowOf(vault).receiveResult(askedFor, Activity.RESULT_CANCELED, null);
        assertTrue(vault.isFinishing());
        assertEquals(0, locks(vault).size());

        // Back on Home, the vault is opened a second time to take the granted path.
        Phone.follow(Home.class).findViewById(R.id.vault).performClick();
        vault = Phone.follow(ValutVideos.class);
        askedFor = shadowOf(vault).getNextStartedActivityForResult().intent;
        // Permission is granted before the OK result is delivered, so the vault can lay its lock
        // on return.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(vault).receiveResult(askedFor, Activity.RESULT_OK, null);
        View lock = lock(vault);

        lock.findViewById(R.id.Forgot).performClick();
        // Forgot shows the question stored in TinyDB.
        assertEquals("First pet?", Phone.text(lock, R.id.QuestionF));
        ((EditText) lock.findViewById(R.id.AnswerF)).setText("Max");
        lock.findViewById(R.id.SubmitF).performClick();
        assertEquals("Answer is not Correct", ShadowToast.getTextOfLatestToast());
        // A wrong answer keeps the lock visible.
        assertEquals(View.VISIBLE, lock.getVisibility());

        // Forgot is tapped again before the second try, as the test does before each answer.
        lock.findViewById(R.id.Forgot).performClick();
        ((EditText) lock.findViewById(R.id.AnswerF)).setText("rEX");
        // rEX against the stored Rex opens the lock, so the comparison ignores case.
        lock.findViewById(R.id.SubmitF).performClick();
        assertEquals(View.GONE, lock.getVisibility());
    }

    @Test
    public void restoreReturnsTheVideoToItsFolderAndDeleteRemovesAVaultFile() throws Exception {
        storePin();
        for (String name : new String[]{"a.mp4", "b.mp4", "c.mp4"}) {
            // Three videos in Movies and one in DCIM give two folders; two moves leave Movies with
            // one video.
            Phone.addVideo("Movies", name, 1000, "1000");
        }
        Phone.addVideo("DCIM", "d.mp4", 1000, "1000");
        moveFirstToVault();
        moveFirstToVault();
        // The folder last opened is not the one the videos came from.
        Constant.int_position = 1;

        ValutVideos vault = openVault();
        Model_images movies = Home.al_images.get(0);
        assertEquals(1, movies.getAl_imagepath().size());
        RecyclerView list = vault.findViewById(R.id.RecyclerVault);
        String restored = Phone.text(Phone.row(list, 0), R.id.name);
        File vaultFile = new File(Environment.getExternalStorageDirectory(), ".PlayerVault/" + restored);
        // TinyDB maps each vault file's absolute path to the path it was moved from, which is
        // where restore must put it.
        String original = new TinyDB(vault).getString(vaultFile.getAbsolutePath());
        // The copy runs off the main thread: its progress still shows as the tap returns.
        assertTrue(Phone.rowMenu(Phone.row(list, 0), R.id.move));

        assertTrue(new File(original).exists());
        assertFalse(vaultFile.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        // Movies still holds a video, so restoring adds no folder and the count stays at two.
        assertEquals(2, Home.al_images.size());
        assertEquals(original, movies.getAl_imagepath().get(0));
        // The restored video goes in at index 0 of its folder, with its name beside it.
        assertEquals(restored, movies.getStr_name().get(0));
        // The durations list grows with the paths, from one to two.
        assertEquals(2, movies.getDuration().size());

        String deleted = Phone.text(Phone.row(list, 0), R.id.name);
        Phone.rowMenu(Phone.row(list, 0), R.id.delete);
        assertFalse(new File(Environment.getExternalStorageDirectory(), ".PlayerVault/" + deleted).exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void restoresIntoAnEmptiedFolderMakeOneNewEntry() throws Exception {
        storePin();
        Phone.addVideo("Movies", "a.mp4", 1000, "1000");
        Phone.addVideo("Movies", "b.mp4", 1000, "1000");
        moveFirstToVault();
        moveFirstToVault();
        // Moving both videos empties Movies, and it drops out of the folder list.
        assertEquals(0, Home.al_images.size());

        ValutVideos vault = openVault();
        RecyclerView list = vault.findViewById(R.id.RecyclerVault);
        Phone.rowMenu(Phone.row(list, 0), R.id.move);
        Phone.rowMenu(Phone.row(list, 0), R.id.move);

        // The first restore recreates the Movies entry and the second joins it, giving one folder
        // with two paths.
        assertEquals(1, Home.al_images.size());
        assertEquals("Movies", Home.al_images.get(0).getStr_folder());
        assertEquals(2, Home.al_images.get(0).getAl_imagepath().size());
    }

    @Test
    public void tappedVaultRowPlaysInTheVaultPlayer() throws Exception {
        storePin();
        Phone.addVideo("Movies", "a.mp4", 1000, "1000");
        moveFirstToVault();
        ValutVideos vault = openVault();
        String path = new File(Environment.getExternalStorageDirectory(), ".PlayerVault").listFiles()[0].getAbsolutePath();
        // Marks the vault file as decodable so the shadow media player can play it.
        PlayerTest.decodable(path, 0);

        Phone.row((RecyclerView) vault.findViewById(R.id.RecyclerVault), 0).performClick();

        // Tapping a row closes the vault and opens the vault player with the file's path in the
        // video extra.
        assertTrue(vault.isFinishing());
        VaultPlayer player = Phone.follow(VaultPlayer.class);
        assertEquals(path, player.getIntent().getStringExtra("video"));
        MediaPlayer mediaPlayer = PlayerTest.mediaPlayer((VideoView) player.findViewById(R.id.videoplayer));
        // Gives the player 1.5 s of looper time to prepare and start.
        Phone.idleFor(1500);
        assertEquals(State.STARTED, shadowOf(mediaPlayer).getState());
        assertEquals(5000, mediaPlayer.getCurrentPosition(), 100);

        player.onBackPressed();
        // Back from the player leads to Home, since the vault had already finished.
        Phone.follow(Home.class);
    }
}

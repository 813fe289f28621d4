/*
 * Drives the app through Phone's helpers on a Robolectric phone. Each test adds videos, taps as a
 * user would and then checks the screens, the files on disk, the media store and the shared
 * Home.al_images. The tests cover launch, the scan, the folder grid and drawer, folder listing,
 * moving to the vault and deleting.
 */
package com.hd.videoplayer.allformat.hidevideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.hd.videoplayer.allformat.hidevideos.Vault.TinyDB;
import com.hd.videoplayer.allformat.hidevideos.Vault.ValutVideos;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Home.al_images and Constant.int_position are static, so they would carry over between tests
     * without this reset.
     */
    @Before
    public void emptyPhone() {
        Phone.reset();
    }

    /** Lets an animated open or close of the drawer run to its end. */
    static void settle(DrawerLayout drawer) {
        // Fifty 16 ms frames give the drawer about 800 ms, and computeScroll advances its scroller
        // on each frame.
        for (int i = 0; i < 50; i++) {
            Phone.idleFor(16);
            drawer.computeScroll();
        }
    }

    @Test
    public void launcherShowsTheFolderGridAndItsDrawerNavigates() throws Exception {
        // Three videos in two folders should give two cells, Movies with 2 and DCIM with 1.
        Phone.addVideo("Movies", "a.mp4", 1000, "1000");
        Phone.addVideo("Movies", "b.mp4", 1000, "1000");
        Phone.addVideo("DCIM", "c.mp4", 1000, "1000");

        Home home = Phone.launch();
        RecyclerView grid = home.findViewById(R.id.gv_folder);
        assertEquals(2, grid.getAdapter().getItemCount());
        // The cells are gathered into one string because the test does not rely on their order.
        String cells = "";
        for (int i = 0; i < 2; i++) {
            View cell = Phone.row(grid, i);
            cells += Phone.text(cell, R.id.tv_foldern) + "=" + Phone.text(cell, R.id.tv_foldersize) + " ";
        }
        assertTrue(cells, cells.contains("Movies=2") && cells.contains("DCIM=1"));

        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // The drawer opens without animation, so Back finds it open at once and should close it
        // rather than finish Home.
        drawer.openDrawer(GravityCompat.START, false);
        home.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(home.isFinishing());

        drawer.openDrawer(GravityCompat.START, false);
        home.findViewById(R.id.home).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // The vault item finishes Home and must start ValutVideos, which follow checks.
        home.findViewById(R.id.vault).performClick();
        assertTrue(home.isFinishing());
        Phone.follow(ValutVideos.class);
    }

    /**
     * Movies: a readable video. Pictures: two the decoder can't read. Two in the storage root,
     * which the store gives no folder name.
     */
    static void addOddVideos() throws Exception {
        Phone.addVideo("Movies", "a.mp4", 1000, "1000");
        Phone.unreadable(Phone.addVideo("Pictures", "b.mp4", 1000, null));
        Phone.unreadable(Phone.addVideo("Pictures", "c.mp4", 1000, null));
        Phone.inStorageRoot(Phone.addVideo("Movies", "d.mp4", 1000, "1000"));
        Phone.inStorageRoot(Phone.addVideo("Movies", "e.mp4", 1000, "1000"));
    }

    /**
     * TextUtils.equals matches a null name against a null folder, so folder(null) finds the
     * storage-root folder.
     */
    static Model_images folder(String name) {
        for (Model_images folder : Home.al_images) {
            if (TextUtils.equals(name, folder.getStr_folder())) {
                return folder;
            }
        }
        throw new AssertionError("no folder " + name);
    }

    /** Each video is listed once, an unreadable one as 00:00:00, the root's in a folder of their own. */
    static void assertOddVideosListed() {
        // Three folders are expected: Movies holds only a, because d and e are moved to the root;
        // Pictures holds b and c; the null-named folder holds d and e.
        assertEquals(3, Home.al_images.size());
        // A duration of 1000 ms is shown as 00:00:01.
        assertEquals(Arrays.asList("00:00:01"), folder("Movies").getDuration());
        assertEquals(Arrays.asList("00:00:00", "00:00:00"), folder("Pictures").getDuration());
        assertEquals(2, folder(null).getAl_imagepath().size());
    }

    @Test
    public void launcherStartsTheServiceThatHandsItsScanToHomeOpensItAndStops() throws Exception {
        addOddVideos();
        // With the latch set, every media-store query blocks until the count-down or for 2 s.
        Phone.PhoneMediaStore.held = new CountDownLatch(1);

        GetImageService service = Phone.tapIcon();
        // The scan waits off the main thread: the service is up, Home not opened yet.
        assertNull(shadowOf(Phone.app()).peekNextStartedActivity());
        Phone.PhoneMediaStore.held.countDown();

        // The service should stop only after its scan ends, which here happens once the latch is
        // released.
        assertEquals(GetImageService.class.getName(), Phone.stoppedService().getComponent().getClassName());
        // Home must use the very list object the service built, not a copy.
        assertSame(service.al_imagess, Home.al_images);
        assertOddVideosListed();
        // A service has no task of its own: Home opens in a new one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, shadowOf(Phone.app()).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // Home shows the folders it was handed, not a scan of its own.
        Phone.addVideo("DCIM", "f.mp4", 1000, "1000");
        // Video f is added after the scan, so Home still showing 3 cells proves it did no second
        // scan.
        Home home = Phone.follow(Home.class);
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.gv_folder)).getAdapter().getItemCount());
    }

    @Test
    public void homeHandedNoFoldersScansOffTheMainThread() throws Exception {
        // The service finds no videos; they come before Home opens.
        Phone.tapIcon();
        // Waiting for the stop ensures the service's empty result is final before any videos
        // exist.
        Phone.stoppedService();
        addOddVideos();
        Phone.PhoneMediaStore.held = new CountDownLatch(1);

        // Home is built from the Intent the service started, so it arrives with an empty folder
        // list and must scan for itself.
        Home home = Robolectric.buildActivity(Home.class, shadowOf(Phone.app()).getNextStartedActivity()).setup().get();
        // Home is up and shows its progress while its scan waits off the main thread.
        assertTrue(Phone.working());
        Phone.PhoneMediaStore.held.countDown();
        // idle returns once the progress dialog is gone, that is, once the scan has handed its
        // result back.
        Phone.idle();

        assertOddVideosListed();
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.gv_folder)).getAdapter().getItemCount());
    }

    @Test
    public void folderListsItsVideosWithDurationAndSize() throws Exception {
        // 700000 bytes divided by 1024 is about 683.6, shown as 683 KB, and 65000 ms is shown as
        // 00:01:05.
        File small = Phone.addVideo("Movies", "small.mp4", 700000, "65000");
        // 3500000 bytes is about 3.3 MB, shown as 3 MB, and with no duration set the row shows
        // 00:00:00.
        File big = Phone.addVideo("Movies", "big.mp4", 3500000, null);

        VideosActivity videos = Phone.openFolder(0);
        RecyclerView list = videos.findViewById(R.id.recycler_view1);
        String rows = "";
        for (int i = 0; i < 2; i++) {
            View row = Phone.row(list, i);
            rows += Phone.text(row, R.id.name) + ": " + Phone.text(row, R.id.duration) + "\n";
        }
        assertTrue(rows, rows.contains(small.getName() + ": Duration: 00:01:05 - Size: 683 KB"));
        assertTrue(rows, rows.contains(big.getName() + ": Duration: 00:00:00 - Size: 3 MB"));

        // Back must finish the folder screen and open a new Home.
        videos.onBackPressed();
        assertTrue(videos.isFinishing());
        Phone.follow(Home.class);
    }

    @Test
    public void moveToVaultMovesTheFileAndTheLastOneDropsTheFolder() throws Exception {
        File first = Phone.addVideo("Movies", "a.mp4", 1000, "1000");
        File second = Phone.addVideo("Movies", "b.mp4", 2000, "1000");
        Phone.addVideo("DCIM", "c.mp4", 1000, "1000");
        VideosActivity videos = Phone.openFolder(0);
        RecyclerView list = videos.findViewById(R.id.recycler_view1);
        String name = Phone.text(Phone.row(list, 0), R.id.name);
        // The row order is not assumed; the file that moved is found by its name.
        File moved = name.equals(first.getName()) ? first : second;

        // The copy runs off the main thread: its progress still shows as the tap returns.
        assertTrue(Phone.rowMenu(Phone.row(list, 0), R.id.move));

        File vaultFile = new File(Environment.getExternalStorageDirectory(), ".PlayerVault/" + name);
        assertFalse(moved.exists());
        // The two files differ in size, 1000 and 2000 bytes, so the vault copy's length shows
        // which one was copied.
        assertEquals(moved == first ? 1000 : 2000, vaultFile.length());
        // The media store drops from 3 rows to 2.
        assertEquals(2, Phone.mediaStoreRows());
        assertEquals(1, list.getAdapter().getItemCount());
        TinyDB tinyDB = new TinyDB(Phone.app());
        // TinyDB maps the vault path to the original path and the file name to the folder name.
        assertEquals(moved.getAbsolutePath(), tinyDB.getString(vaultFile.getAbsolutePath()));
        assertEquals("Movies", tinyDB.getString(name));
        assertFalse(videos.isFinishing());

        // The vault already holds a file of the second video's name, from another folder.
        String other = Phone.text(Phone.row(list, 0), R.id.name);
        File taken = new File(vaultFile.getParentFile(), other);
        // A 5-byte file with the second video's name is created in the vault.
        try (RandomAccessFile out = new RandomAccessFile(taken, "rw")) {
            out.setLength(5);
        }
        Phone.rowMenu(Phone.row(list, 0), R.id.move);

        // The existing file keeps its 5 bytes, so the move does not overwrite it; the video lands
        // under the name with a "1_" prefix.
        assertEquals(5, taken.length());
        File numbered = new File(vaultFile.getParentFile(), "1_" + other);
        assertEquals(moved == first ? 2000 : 1000, numbered.length());
        assertEquals("Movies", tinyDB.getString(numbered.getName()));
        // With both Movies videos moved, the emptied folder leaves Home.al_images, the folder
        // screen finishes and Home opens.
        assertEquals(1, Home.al_images.size());
        assertEquals("DCIM", Home.al_images.get(0).getStr_folder());
        assertTrue(videos.isFinishing());
        Phone.follow(Home.class);
    }

    @Test
    public void deleteRemovesTheFileItsMediaStoreRowAndItsRow() throws Exception {
        File first = Phone.addVideo("Movies", "a.mp4", 1000, "1000");
        File second = Phone.addVideo("Movies", "b.mp4", 1000, "1000");
        VideosActivity videos = Phone.openFolder(0);
        RecyclerView list = videos.findViewById(R.id.recycler_view1);

        Phone.rowMenu(Phone.row(list, 0), R.id.delete);

        // The != check holds only when exactly one of the two files is gone.
        assertTrue(first.exists() != second.exists());
        assertEquals(1, Phone.mediaStoreRows());
        assertEquals(1, list.getAdapter().getItemCount());
        // The folder's list of names shrinks with the deleted row.
        assertEquals(1, Home.al_images.get(0).getStr_name().size());
    }
}

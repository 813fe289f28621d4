package com.hd.videoplayer.allformat.hidevideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.hd.videoplayer.allformat.hidevideos.Vault.TinyDB;
import com.hd.videoplayer.allformat.hidevideos.Vault.ValutVideos;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void emptyPhone() {
        Phone.reset();
    }

    /** Lets an animated open or close of the drawer run to its end. */
    static void settle(DrawerLayout drawer) {
        for (int i = 0; i < 50; i++) {
            Phone.idleFor(16);
            drawer.computeScroll();
        }
    }

    @Test
    public void launcherShowsTheFolderGridAndItsDrawerNavigates() throws Exception {
        Phone.addVideo("Movies", "a.mp4", 1000, "1000");
        Phone.addVideo("Movies", "b.mp4", 1000, "1000");
        Phone.addVideo("DCIM", "c.mp4", 1000, "1000");

        Home home = Phone.launch();
        RecyclerView grid = home.findViewById(R.id.gv_folder);
        assertEquals(2, grid.getAdapter().getItemCount());
        String cells = "";
        for (int i = 0; i < 2; i++) {
            View cell = Phone.row(grid, i);
            cells += Phone.text(cell, R.id.tv_foldern) + "=" + Phone.text(cell, R.id.tv_foldersize) + " ";
        }
        assertTrue(cells, cells.contains("Movies=2") && cells.contains("DCIM=1"));

        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        home.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(home.isFinishing());

        drawer.openDrawer(GravityCompat.START, false);
        home.findViewById(R.id.home).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        home.findViewById(R.id.vault).performClick();
        assertTrue(home.isFinishing());
        Phone.follow(ValutVideos.class);
    }

    @Test
    public void launcherStartsTheServiceThatHandsItsScanToHomeOpensItAndStops() throws Exception {
        Phone.addVideo("Movies", "a.mp4", 1000, "1000");
        Phone.addVideo("DCIM", "b.mp4", 1000, "1000");

        GetImageService service = Phone.tapIcon();

        assertSame(service.al_imagess, Home.al_images);
        assertEquals(2, Home.al_images.size());
        assertEquals(GetImageService.class.getName(),
                shadowOf(Phone.app()).getNextStoppedService().getComponent().getClassName());
        // Home shows the folders it was handed, not a scan of its own.
        Phone.addVideo("Pictures", "c.mp4", 1000, "1000");
        Home home = Phone.follow(Home.class);
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.gv_folder)).getAdapter().getItemCount());
    }

    @Test
    public void folderListsItsVideosWithDurationAndSize() throws Exception {
        File small = Phone.addVideo("Movies", "small.mp4", 700000, "65000");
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
        File moved = name.equals(first.getName()) ? first : second;

        Phone.rowMenu(Phone.row(list, 0), R.id.move);

        File vaultFile = new File(Environment.getExternalStorageDirectory(), ".PlayerVault/" + name);
        assertFalse(moved.exists());
        assertEquals(moved == first ? 1000 : 2000, vaultFile.length());
        assertEquals(2, Phone.mediaStoreRows());
        assertEquals(1, list.getAdapter().getItemCount());
        TinyDB tinyDB = new TinyDB(Phone.app());
        assertEquals(moved.getAbsolutePath(), tinyDB.getString(vaultFile.getAbsolutePath()));
        assertEquals("Movies", tinyDB.getString(name));
        assertFalse(videos.isFinishing());

        Phone.rowMenu(Phone.row(list, 0), R.id.move);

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

        assertTrue(first.exists() != second.exists());
        assertEquals(1, Phone.mediaStoreRows());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, Home.al_images.get(0).getStr_name().size());
    }
}

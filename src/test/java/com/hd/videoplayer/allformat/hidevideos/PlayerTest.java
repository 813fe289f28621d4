/*
 * Plays videos through PlayerActivity and the app's VideoView on a Robolectric phone. The tests
 * reach into the view's MediaPlayer, via its private field, to read its shadow's state. One test
 * checks late preparation, seeking, and pausing while the view is scrolled out of sight. Another
 * moves a video to the vault from the player's list. A third checks the names of the track types.
 */
package com.hd.videoplayer.allformat.hidevideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.hd.videoplayer.allformat.hidevideos.Player.VideoView;
import com.hd.videoplayer.allformat.hidevideos.Player.trackselector.TrackGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Before
    public void emptyPhone() {
        Phone.reset();
    }

    /** The decoder knows this file: a minute long, ready prepareMillis after it is asked. */
    static void decodable(String path, int prepareMillis) {
        // The MediaInfo holds a 60000 ms duration and the prepare delay for the file's data
        // source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, prepareMillis));
    }

    static MediaPlayer mediaPlayer(VideoView view) {
        // The field is read by reflection because VideoView's GiraffePlayer does not expose its
        // MediaPlayer.
        return ReflectionHelpers.getField(view.getPlayer(), "mediaPlayer");
    }

    /** Scrolls the list to this row and lets it come to rest. */
    static void scrollTo(RecyclerView list, int position) {
        list.smoothScrollToPosition(position);
        // One hundred 16 ms frames give the scroll about 1.6 s to come to rest.
        for (int i = 0; i < 100; i++) {
            Phone.idleFor(16);
        }
    }

    @Test
    public void tappedVideoPlaysFromFiveSecondsAndPausesWhileScrolledAway() throws Exception {
        for (int i = 0; i < 8; i++) {
            Phone.addVideo("Movies", "v" + i + ".mp4", 1000, "1000");
        }
        VideosActivity videos = Phone.openFolder(0);
        String path = Home.al_images.get(0).getAl_imagepath().get(0);
        // Prepared only after the screen's start at 1.5 s: the start and the seek asked for
        // before it must still be applied.
        decodable(path, 2000);

        // Tapping the first row should finish the folder screen and pass the path to
        // PlayerActivity as "video".
        Phone.row((RecyclerView) videos.findViewById(R.id.recycler_view1), 0).performClick();

        assertTrue(videos.isFinishing());
        PlayerActivity player = Phone.follow(PlayerActivity.class);
        assertEquals(path, player.getIntent().getStringExtra("video"));
        VideoView view = player.findViewById(R.id.videoplayer);
        MediaPlayer mediaPlayer = mediaPlayer(view);
        // At 1.5 s of the 2 s prepare the player is still preparing, so the start and seek must be
        // held back until then.
        Phone.idleFor(1500);
        assertEquals(State.PREPARING, shadowOf(mediaPlayer).getState());
        Phone.idleFor(500);
        assertEquals(State.STARTED, shadowOf(mediaPlayer).getState());
        // Once started, the player should be at 5000 ms, within 100 ms.
        assertEquals(5000, mediaPlayer.getCurrentPosition(), 100);

        RecyclerView more = player.findViewById(R.id.moreList);
        assertEquals(8, more.getAdapter().getItemCount());
        // Scrolling to the last of the 8 rows hides the view and pauses playback, and scrolling
        // back shows it and plays again.
        scrollTo(more, 7);
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(State.PAUSED, shadowOf(mediaPlayer).getState());
        scrollTo(more, 0);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(State.STARTED, shadowOf(mediaPlayer).getState());

        player.onBackPressed();
        Phone.follow(Home.class);
    }

    @Test
    public void moveToVaultFromThePlayersListDropsTheEmptiedFolder() throws Exception {
        Phone.addVideo("Movies", "a.mp4", 1000, "1000");
        Phone.addVideo("DCIM", "b.mp4", 1000, "1000");
        VideosActivity videos = Phone.openFolder(0);
        String folder = Home.al_images.get(0).getStr_folder();
        // A zero prepare delay makes the player ready at once.
        decodable(Home.al_images.get(0).getAl_imagepath().get(0), 0);
        Phone.row((RecyclerView) videos.findViewById(R.id.recycler_view1), 0).performClick();
        PlayerActivity player = Phone.follow(PlayerActivity.class);

        // The copy runs off the main thread: its progress still shows as the tap returns.
        assertTrue(Phone.rowMenu(Phone.row((RecyclerView) player.findViewById(R.id.moreList), 0), R.id.move));

        // With only Movies and DCIM present, moving a video out of the single-video folder leaves
        // one folder, and it is not the one opened.
        assertEquals(1, Home.al_images.size());
        assertTrue(!Home.al_images.get(0).getStr_folder().equals(folder));
        assertTrue(player.isFinishing());
        Phone.follow(Home.class);
    }

    @Test
    public void trackGroupNamesEachTrackType() {
        String names = "";
        // Track types 0 to 4 are each built with -1 as the second argument and must map to the
        // names listed below, in order.
        for (int type = 0; type <= 4; type++) {
            names += Phone.app().getString(new TrackGroup(type, -1).getTrackTypeName()) + ",";
        }
        assertEquals("Unknown,Video,Audio,Timed text,Subtitle,", names);
    }
}

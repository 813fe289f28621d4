/*
 * Main screen: a two-column grid of video folders, plus a navigation drawer whose header offers
 * Vault and Home entries. The folder list lives in the static al_images, which GetImageService may
 * fill before this activity starts and which the video and player screens read by folder index. If
 * the list already holds data, the grid is bound at once. Otherwise fn_imagespath scans MediaStore
 * on a worker thread, and the adapter is set back on the UI thread.
 */
package com.hd.videoplayer.allformat.hidevideos;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.hd.videoplayer.allformat.hidevideos.Vault.ValutVideos;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class Home extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Shared, process-wide folder list. Folder positions passed between screens are indexes into
     * it, so any rescan that reorders it changes what those indexes point to.
     */
    public static ArrayList<Model_images> al_images = new ArrayList<>();

    /**
     * Set by the folder search in fn_imagespath for each row; true when the row's bucket name
     * already has an entry.
     */
    boolean boolean_folder;
    /**
     * Holds the current video's size, in MB or, below 1 MB, in KB.
     */
    int file_size;
    private static final int REQUEST_PERMISSIONS = 100;

    RecyclerView gv_folder;
    ProgressDialog progressDialog;

    /**
     * Kept in a field so the worker thread's UI callback can replace it after the scan.
     */
    RecyclerView.Adapter obj_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Shown before the list check, and dismissed on both paths: right away when cached data
        // exists, otherwise at the end of fn_imagespath. Back can't cancel it, so no other screen
        // opens while the scan fills the shared list.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.show();

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle connects the toolbar's drawer button to the DrawerLayout; syncState makes the
        // icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Vault and Home are views inside the drawer header, not menu items, so they get their own
        // click listeners.
        View header=navigationView.getHeaderView(0);
        LinearLayout vault = header.findViewById(R.id.vault);
        vault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home finishes before the vault screen opens, so pressing back there does not
                // return to this instance.
                finish();
                startActivity(new Intent(Home.this, ValutVideos.class));
            }
        });
        LinearLayout home=header.findViewById(R.id.home);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen already is Home, so the entry only closes the drawer.
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                drawer.closeDrawer(GravityCompat.START);

            }
        });


        gv_folder= (RecyclerView) findViewById(R.id.gv_folder);
        gv_folder.setHasFixedSize(true);
        // Two folder tiles per row.
        gv_folder.setLayoutManager(new GridLayoutManager(this, 2));

        // A non-empty list means GetImageService or an earlier scan already filled it, so no scan
        // is needed.
        if (al_images.size()>0)
        {
            progressDialog.dismiss();
            obj_adapter=new Adapter_PhotosFolder(getApplicationContext(),al_images,Home.this);
            gv_folder.setAdapter(obj_adapter);
        }
        else
        {
            // The MediaStore query and per-file metadata reads are slow, so they run off the UI
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    fn_imagespath();
                }
            }).start();
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The item id is read but not used, so every menu item just closes the drawer. Returning
        // true marks the item as selected.
        item.getItemId();
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Same grouping as GetImageService.fn_imagespath, but it binds the result to the grid itself.
     * It uses gv_folder and progressDialog at the end, so it must run after onCreate has set both.
     * onCreate runs it on a thread of its own; the grid is bound back on the UI thread.
     */
    public  ArrayList<Model_images> fn_imagespath() {
        al_images.clear();
        int int_position = 0;
        Uri uri;
        Cursor cursor;
        ArrayList<String> imagep;
        ArrayList<String> imagen;
        ArrayList<String> images;
        ArrayList<String> duraion;
        int column_index_data, column_index_folder_name;

        String    absolutePathOfImage = null;
        uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        String[] projection = { MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, MediaStore.Video.VideoColumns._ID,MediaStore.Video.Media.DATA };

        // Same query as in GetImageService: path and bucket name per video, newest first.
        cursor = this.getApplicationContext().getContentResolver().query(uri, projection, null,null, MediaStore.Video.VideoColumns.DATE_TAKEN+" DESC");

        column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA);
        column_index_folder_name = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME);
        cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);

        while (cursor.moveToNext()) {
            absolutePathOfImage = cursor.getString(column_index_data);

            Log.e("Column", absolutePathOfImage);
            Log.e("Folder", ""+cursor.getString(column_index_folder_name));

            // Finds the entry whose folder name matches this row's bucket name (null matches
            // null), leaving int_position at it.
            for (int i = 0; i < al_images.size(); i++) {
                if (TextUtils.equals(al_images.get(i).getStr_folder(), cursor.getString(column_index_folder_name))) {
                    boolean_folder = true;
                    int_position = i;
                    break;
                } else {
                    boolean_folder = false;
                }
            }


            // Matched folder: copies of its four lists get the new video appended and replace the
            // old ones, keeping the lists at equal length.
            if (boolean_folder) {

                imagep = new ArrayList<>();
                imagen = new ArrayList<>();
                images = new ArrayList<>();
                duraion = new ArrayList<>();
                imagep.addAll(al_images.get(int_position).getAl_imagepath());
                imagep.add(absolutePathOfImage);

                imagen.addAll(al_images.get(int_position).getStr_name());
                imagen.add(absolutePathOfImage.substring(absolutePathOfImage.lastIndexOf("/") + 1));
                File file = new File(absolutePathOfImage);
                // For example, 5,242,880 bytes gives 5 MB, while 512,000 bytes gives 0 MB, so the
                // label becomes 500 KB.
                file_size = Integer.parseInt(String.valueOf(file.length() / 1024 / 1024));

                if (file_size == 0) {
                    file_size = Integer.parseInt(String.valueOf(file.length() / 1024));
                    images.addAll(al_images.get(int_position).getStr_size());
                    images.add(file_size + " KB");
                } else {
                    images.addAll(al_images.get(int_position).getStr_size());
                    images.add(file_size + " MB");
                }

                Uri uri3 = Uri.fromFile(new File(absolutePathOfImage));
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();

                // An unreadable file, or missing or non-numeric duration metadata, leaves 0, shown
                // as "00:00:00".
                long timeInmillisec = 0;
                try {
                    retriever.setDataSource(getApplicationContext(), uri3);
                    String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    timeInmillisec = Long.parseLong(time);
                } catch (Exception e) {
                }
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // For example, 59,999 ms gives 0 h, 0 min and 59 s, shown as "00:00:59"; part
                // seconds are dropped.
                String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(timeInmillisec),
                        TimeUnit.MILLISECONDS.toMinutes(timeInmillisec) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeInmillisec)),
                        TimeUnit.MILLISECONDS.toSeconds(timeInmillisec) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInmillisec)));


                duraion.addAll(al_images.get(int_position).getDuration());
                duraion.add(hms);
                al_images.get(int_position).setAl_imagepath(imagep);
                al_images.get(int_position).setStr_size(images);
                al_images.get(int_position).setStr_name(imagen);
                al_images.get(int_position).setDuration(duraion);


            } else {
                imagep = new ArrayList<>();
                imagen = new ArrayList<>();
                images = new ArrayList<>();
                duraion = new ArrayList<>();
                imagep.add(absolutePathOfImage);
                imagen.add(absolutePathOfImage.substring(absolutePathOfImage.lastIndexOf("/") + 1));
                Uri uri2 = Uri.fromFile(new File(absolutePathOfImage));
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                long timeInmillisec = 0;
                try {
                    retriever.setDataSource(getApplicationContext(), uri2);
                    String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    timeInmillisec = Long.parseLong(time);
                } catch (Exception e) {
                }
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(timeInmillisec),
                        TimeUnit.MILLISECONDS.toMinutes(timeInmillisec) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeInmillisec)),
                        TimeUnit.MILLISECONDS.toSeconds(timeInmillisec) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInmillisec)));

                duraion.add(hms);
                File file = new File(absolutePathOfImage);
                file_size = Integer.parseInt(String.valueOf(file.length() / 1024 / 1024));
                if (file_size == 0) {
                    file_size = Integer.parseInt(String.valueOf(file.length() / 1024));
                    images.add(file_size + " KB");
                } else {
                    images.add(file_size + " MB");
                }


                // First video of a new folder: the entry is keyed by this row's bucket name and
                // starts with one-item lists.
                Model_images obj_model = new Model_images();
                obj_model.setStr_folder(cursor.getString(column_index_folder_name));
                obj_model.setAl_imagepath(imagep);
                obj_model.setDuration(duraion);
                obj_model.setStr_name(imagen);
                obj_model.setStr_size(images);
                al_images.add(obj_model);
            }
        }
        cursor.close();

        // Views may only be changed on the UI thread, so the adapter is attached there and the
        // dialog shown in onCreate is dismissed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                obj_adapter=new Adapter_PhotosFolder(getApplicationContext(),al_images,Home.this);
                gv_folder.setAdapter(obj_adapter);
                progressDialog.dismiss();
            }
        });
        return al_images;
    }
}

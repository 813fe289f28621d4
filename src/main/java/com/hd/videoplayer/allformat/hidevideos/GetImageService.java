/*
 * Scans the device's video library on a background thread and groups the videos by folder into
 * Model_images entries. Each entry holds four parallel lists (paths, file names, size labels and
 * durations) that grow by one item per video. When the scan ends, the result is placed in
 * Home.al_images, Home is started, and the service stops itself. Home checks that shared list
 * before deciding whether to scan on its own.
 */
package com.hd.videoplayer.allformat.hidevideos;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class GetImageService extends Service {
    /**
     * One entry per folder bucket name, rebuilt from empty on each scan and handed to
     * Home.al_images as the same list object.
     */
    public ArrayList<Model_images> al_imagess = new ArrayList<>();

    /**
     * Result of the folder search for the current row; true only when an existing entry has the
     * same bucket name.
     */
    boolean boolean_folder;
    /**
     * Scratch value for the current file's size, in MB or, for files under 1 MB, in KB.
     */
    int file_size;
    private static final int REQUEST_PERMISSIONS = 100;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    public GetImageService() {
    }

    /**
     * The scan runs on a thread of its own, so the main thread stays free while it reads every
     * video.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        new Thread(new Runnable() {
            @Override
            public void run() {
                fn_imagespath();
            }
        }).start();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
    }

    /**
     * Walks the cursor row by row. For each video it finds that video's folder entry, or creates
     * one, and appends the path, name, size label and duration at the same index in all four
     * lists, so index k in each list describes the same video.
     */
    public ArrayList<Model_images> fn_imagespath() {

        al_imagess.clear();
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

        // Rows come newest DATE_TAKEN first, so each folder's lists keep that order and folders
        // are added in the order of their newest video.
        cursor = this.getApplicationContext().getContentResolver().query(uri, projection, null,null, MediaStore.Video.VideoColumns.DATE_TAKEN+" DESC");

        column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA);
        column_index_folder_name = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME);
        cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);

        while (cursor.moveToNext()) {
            absolutePathOfImage = cursor.getString(column_index_data);

            Log.e("Column", absolutePathOfImage);
            Log.e("Folder", ""+cursor.getString(column_index_folder_name));

            // Linear search over the folders found so far, with int_position left at the match.
            // TextUtils.equals treats two null names as equal, so videos without a bucket name
            // share one entry.
            for (int i = 0; i < al_imagess.size(); i++) {
                if (TextUtils.equals(al_imagess.get(i).getStr_folder(), cursor.getString(column_index_folder_name))) {
                    boolean_folder = true;
                    int_position = i;
                    break;
                } else {
                    boolean_folder = false;
                }
            }
            // Existing folder: each of the four lists is rebuilt as a copy of the old one plus the
            // new item, then stored back through the setters.
            if (boolean_folder) {

                imagep = new ArrayList<>();
                imagen = new ArrayList<>();
                images = new ArrayList<>();
                duraion = new ArrayList<>();
                imagep.addAll(al_imagess.get(int_position).getAl_imagepath());
                imagep.add(absolutePathOfImage);

                imagen.addAll(al_imagess.get(int_position).getStr_name());
                // The name is the text after the last slash. A path with no slash gives
                // lastIndexOf -1, so the whole path becomes the name.
                imagen.add(absolutePathOfImage.substring(absolutePathOfImage.lastIndexOf("/") + 1));
                File file = new File(absolutePathOfImage);
                // Integer division rounds down. For example, 3,500,000 bytes gives 3, shown as "3
                // MB", while 800,000 bytes gives 0 MB and falls back to 781 KB. A missing file has
                // length 0 and shows "0 KB".
                file_size = Integer.parseInt(String.valueOf(file.length() / 1024 / 1024));

                if (file_size == 0) {
                    file_size = Integer.parseInt(String.valueOf(file.length() / 1024));
                    images.addAll(al_imagess.get(int_position).getStr_size());
                    images.add(file_size + " KB");
                } else {
                    images.addAll(al_imagess.get(int_position).getStr_size());
                    images.add(file_size + " MB");
                }

                Uri uri3 = Uri.fromFile(new File(absolutePathOfImage));
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();

                // Stays 0 when the file can't be read or the duration key is absent or not
                // numeric, which formats as "00:00:00".
                long timeInmillisec = 0;
                try {
                    retriever.setDataSource(getApplicationContext(), uri3);
                    String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    timeInmillisec = Long.parseLong(time);
                } catch (Exception e) {
                }
                // Release sits in its own try, so it runs even when reading the metadata failed.
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The value is split into hours, minutes left after whole hours, and seconds left
                // after whole minutes. For example, 3,725,000 ms gives 1 h, 62 − 60 = 2 min and
                // 3725 − 3720 = 5 s, which is "01:02:05". Hours are not capped at two digits.
                String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(timeInmillisec),
                        TimeUnit.MILLISECONDS.toMinutes(timeInmillisec) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeInmillisec)),
                        TimeUnit.MILLISECONDS.toSeconds(timeInmillisec) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInmillisec)));


                duraion.addAll(al_imagess.get(int_position).getDuration());
                duraion.add(hms);
                al_imagess.get(int_position).setAl_imagepath(imagep);
                al_imagess.get(int_position).setStr_size(images);
                al_imagess.get(int_position).setStr_name(imagen);
                al_imagess.get(int_position).setDuration(duraion);


            } else {
                // New folder: the same values as above, but each goes into a fresh one-item list.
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


                Model_images obj_model = new Model_images();
                // The bucket name of the current row becomes the key that later rows are matched
                // against.
                obj_model.setStr_folder(cursor.getString(column_index_folder_name));
                obj_model.setAl_imagepath(imagep);
                obj_model.setDuration(duraion);
                obj_model.setStr_name(imagen);
                obj_model.setStr_size(images);
                al_imagess.add(obj_model);
            }
        }
        cursor.close();
        // Published before Home starts, so Home.onCreate finds a non-empty list and skips its own
        // scan. A service has no task of its own, so Home starts in a new one.
        Home.al_images = al_imagess;
        startActivity(new Intent(getApplicationContext(),Home.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // The service ends itself once Home has been launched, since its only work is this one
        // scan.
        stopService(new Intent(getApplicationContext(),GetImageService.class));
        return al_imagess;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}

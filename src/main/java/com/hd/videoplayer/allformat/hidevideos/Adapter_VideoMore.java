/*
 * Lists one folder's videos from al_video as RecyclerView rows, and each row can be played,
 * deleted, or moved into the hidden .PlayerVault folder. A row's thumbnail, name, duration and
 * size come from four parallel lists of one Model_images entry, read at the row's index. A move
 * writes three TinyDB entries, then copies the file on a background thread through transferImage,
 * which also removes the source and its MediaStore row. On success the UI thread trims that index
 * from the Home.al_images entry at int_position. A folder that empties gets the status "finish",
 * leaves Home.al_images, and the user is sent back to Home.
 */
package com.hd.videoplayer.allformat.hidevideos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hd.videoplayer.allformat.hidevideos.Vault.TinyDB;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class Adapter_VideoMore extends RecyclerView.Adapter<Adapter_VideoMore.ViewHolder> {

    /**
     * Index of the shown folder. It is used both for al_video and for the Home.al_images entry
     * whose lists get trimmed.
     */
    int int_position;
    Context context;
    /**
     * Owner of the dialogs, and the activity finished when a video starts playing or the folder
     * empties.
     */
    Activity activity;
    ArrayList<Model_images> al_video;
    /**
     * Store for the per-move entries: vault path to original path, vault name to folder, and
     * folder status.
     */
    TinyDB tinyDB;
    ProgressDialog progressDialog;

    public Adapter_VideoMore(Context ctx, ArrayList<Model_images> videoArrayList, Activity activity, int position) {
        int_position = position;
        al_video = videoArrayList;
        this.context = ctx;
        this.activity=activity;
        // One progress dialog, built from the activity, serves every move. Back can't cancel it,
        // so the rows stay as they are until the move ends.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);
        tinyDB = new TinyDB(ctx);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, because RecyclerView adds the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_videos, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder Vholder, final int position) {
        // Display and playback use this al_video entry, while removals after a move or delete go
        // to model_video2 below.
        final Model_images model_video = al_video.get(int_position);

        final Model_images model_video2 = Home.al_images.get(int_position);

        // Glide loads the thumbnail from the file URI with disk and memory caching both off, so
        // each bind decodes it from the file again.
        Glide.with(context).load("file://" + model_video.getAl_imagepath().get(position)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(Vholder.iv_image);

        // Example: a duration entry 01:30 and a size entry 8 MB produce "Duration: 01:30 - Size: 8
        // MB".
        String mString = "Duration: "+model_video.getDuration().get(position) + " - Size: " +model_video.getStr_size().get(position);
        Vholder.duration.setText(mString);

        Vholder.name.setText(model_video.getStr_name().get(position));

        Vholder.rl_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent_gallery = new Intent(context, PlayerActivity.class);
                intent_gallery.putExtra("video",model_video.getAl_imagepath().get(position));
                intent_gallery.putExtra("name",model_video.getStr_name().get(position));
                activity.startActivity(intent_gallery);
                // Finishing after starting the player takes this list off the back stack.
                activity.finish();
            }
        });

        Vholder.moreOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built per tap and shown only after its move and delete listeners
                // are wired.
                final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(activity).create();
                final View view = LayoutInflater.from(context).inflate(R.layout.dialog_option, null);
                alertDialog.setView(view);

                final TextView move = (TextView)view.findViewById(R.id.move);
                move.setText("Move To Vault");


                move.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The option dialog is dismissed before the progress dialog appears,
                        // leaving only the progress dialog visible during the copy.
                        progressDialog.setMessage("File is Moving...");
                        alertDialog.dismiss();
                        progressDialog.show();
                        File des = new File(Environment.getExternalStorageDirectory() + "/.PlayerVault");
                        if (!des.exists()) {
                            // Made on the first move. mkdir creates only this single directory
                            // under the storage root.
                            des.mkdir();
                        }
                        // The vault copy is named after the video's display name, numbered in front
                        // while a vault file (another folder's video) already has that name.
                        String name = model_video.getStr_name().get(position);
                        // Example: with video.mp4 present, the loop checks 1_video.mp4, then
                        // 2_video.mp4, until a name is free. The number always goes in front of
                        // the original name, so only one prefix is ever added.
                        for (int i = 1; new File(des, name).exists(); i++) {
                            name = i + "_" + model_video.getStr_name().get(position);
                        }
                        // Points at the same file as new File(des, name), the free name chosen by
                        // the loop.
                        final File Destination = new File(Environment.getExternalStorageDirectory() + "/.PlayerVault/"+name);
                        Toast.makeText(context, ""+model_video.getStr_folder(), Toast.LENGTH_SHORT).show();
                        // Stored mappings: vault path to original path, vault name to source
                        // folder, and the folder flagged "not" until it empties.
                        tinyDB.putString(Destination.getAbsolutePath(),model_video.getAl_imagepath().get(position));
                        tinyDB.putString(Destination.getName(),model_video.getStr_folder());
                        tinyDB.putString(model_video.getStr_folder(),"not");

                        // The copy runs off the UI thread; the lists change on it once the copy ends.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    // Both the source file and the path argument come from the
                                    // row's path entry, at the position captured at bind time.
                                    transferImage(new File(model_video.getAl_imagepath().get(position)), Destination,model_video.getAl_imagepath().get(position));
                                    // List changes and adapter notifications belong on the main
                                    // thread, so the update is posted there once the copy returns.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The same index leaves all four parallel lists, so
                                            // every remaining row's path, size, duration and name
                                            // still line up.
                                            model_video2.getAl_imagepath().remove(position);
                                            model_video2.getStr_size().remove(position);
                                            model_video2.getDuration().remove(position);
                                            model_video2.getStr_name().remove(position);

                                            // In the empty case the folder status is set to
                                            // "finish" first. The entry removed from
                                            // Home.al_images is the one at Constant.int_position.
                                            if (model_video2.getAl_imagepath().size()==0){
                                                tinyDB.putString(model_video.getStr_folder(),"finish");
                                                Home.al_images.remove(Constant.int_position);
                                                activity.finish();
                                                activity.startActivity(new Intent(context, Home.class));
                                            } else{
                                                // Every row is rebound, because each row's listeners
                                                // hold the position from its last bind, and rows
                                                // after the removed one have moved up by one.
                                                notifyDataSetChanged();
                                            }

                                            // Closed on both outcomes of the size check, after the
                                            // lists are updated.
                                            progressDialog.dismiss();
                                        }
                                    });
                                } catch (final IOException e) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                            Toast.makeText(context, ""+e, Toast.LENGTH_SHORT).show();
                                            e.printStackTrace();
                                        }
                                    });
                                }
                            }
                        }).start();
                    }
                });

                // Deletion runs on the UI thread with no progress dialog. It removes the
                // MediaStore row matching the exact absolute path, then the file, then the row's
                // list entries.
                view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        String where = MediaStore.MediaColumns.DATA + "=?";
                        String[] selectionArgs = new String[]{new File(model_video.getAl_imagepath().get(position)).getAbsolutePath()};
                        ContentResolver contentResolver = context.getContentResolver();
                        Uri filesUri = MediaStore.Files.getContentUri("external");

                        contentResolver.delete(filesUri, where, selectionArgs);

                        new File(model_video.getAl_imagepath().get(position)).delete();

                        model_video2.getAl_imagepath().remove(position);
                        model_video2.getStr_size().remove(position);
                        model_video2.getDuration().remove(position);
                        model_video2.getStr_name().remove(position);

                        // Empty-folder handling here is the same as after a successful move.
                        if (model_video2.getAl_imagepath().size()==0){
                            Home.al_images.remove(Constant.int_position);
                            tinyDB.putString(model_video.getStr_folder(),"finish");
                            activity.finish();
                            activity.startActivity(new Intent(context, Home.class));
                        } else{
                            notifyDataSetChanged();
                        }

                    }
                });
                alertDialog.show();

            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero once all of the folder's videos are moved or deleted, and when no folder is left at
        // int_position (VaultPlayer opened while every video is in the vault).
        return int_position < al_video.size() ? al_video.get(int_position).getAl_imagepath().size() : 0;
    }

    /**
     * Caches a row's views once per inflated row, so that binding only fills them in.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv_image;
        RelativeLayout rl_select;
        TextView duration;
        TextView name;
        public ImageView moreOption;

        public ViewHolder(View v) {
            super(v);
            iv_image = (ImageView) v.findViewById(R.id.iv_image);
            rl_select=(RelativeLayout)v.findViewById(R.id.rl_select);
            duration = (TextView)v.findViewById(R.id.duration);
            name = (TextView)v.findViewById(R.id.name);
            moreOption = (ImageView)v.findViewById(R.id.moreOption);

        }
    }

    /**
     * transferTo calls, each going on from where the last one ended, until all inChannel.size()
     * bytes are written, followed by removal of the source and its MediaStore entry.
     */
    public void transferImage(File source, File distination, String Path) throws IOException {
        // Both streams, and their channels, are closed by try-with-resources before the source is
        // removed.
        try (FileInputStream inStream = new FileInputStream(source);
             FileOutputStream outStream = new FileOutputStream(distination)) {
            FileChannel inChannel = inStream.getChannel();
            FileChannel outChannel = outStream.getChannel();
            long position = 0;
            long count;
            // Example: a 6 MB source copied as 4 MB and then 2 MB ends with position at 6 MB. The
            // next call asks for 0 bytes, returns 0, and ends the loop.
            while ((count = inChannel.transferTo(position, inChannel.size() - position, outChannel)) > 0) {
                position += count;
            }
        }
        // Errors in the removal step go to the caller, which keeps the row. The copy already
        // written stays.
        try {
            String where = MediaStore.MediaColumns.DATA + "=?";
            String[] selectionArgs = new String[]{source.getAbsolutePath()};
            ContentResolver contentResolver = context.getContentResolver();
            Uri filesUri = MediaStore.Files.getContentUri("external");

            // Removes the MediaStore row for the original path, matched by exact absolute path.
            contentResolver.delete(filesUri, where, selectionArgs);

            if (!source.delete()) {
                throw new IOException("Can't delete " + source);
            }
        }catch (RuntimeException throwable){
            throw new IOException(throwable);
        }
    }

}

/*
 * Shows one folder's videos as RecyclerView rows, and lets each row be played, deleted, or moved
 * into the hidden .PlayerVault folder on external storage. Each row draws on four parallel lists
 * (paths, durations, sizes, names) of one Model_images entry, all read at the row's index. A move
 * first writes three TinyDB entries. It then copies the file on a worker thread through
 * transferImage, which also removes the original and its MediaStore row, and afterwards drops the
 * row's entries on the UI thread. When a folder's last video leaves, its Home.al_images entry is
 * removed, its status becomes "finish", and Home is started again.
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

public class Adapter_VideoFolder extends RecyclerView.Adapter<Adapter_VideoFolder.ViewHolder> {

    /**
     * Index of the shown folder inside al_video. getItemCount checks it against the list size, so
     * a shrunken list gives zero rows instead of an exception.
     */
    int int_position;
    Context context;
    /**
     * Owner of both dialogs, and the activity that is finished when a video starts playing or the
     * folder empties.
     */
    Activity activity;
    ArrayList<Model_images> al_video;
    /**
     * Key-value store for the entries written on each move: vault path to original path, vault
     * name to folder, and folder status.
     */
    TinyDB tinyDB;
    ProgressDialog progressDialog;

    /**
     * The progress dialog is built once here from the activity and reused for every move. Back
     * can't cancel it, so the rows stay as they are until the move ends.
     */
    public Adapter_VideoFolder(Context cnContext, ArrayList<Model_images> list,Activity activity,int int_position) {
        this.int_position=int_position;
        this.al_video = list;
        this.context = cnContext;
        this.activity=activity;
        tinyDB = new TinyDB(cnContext);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_videos, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder Vholder, final int position) {

        // Display and playback read model_video, but the removals after a move or delete go to
        // model_video2, the Home.al_images entry at Constant.int_position.
        final Model_images model_video = al_video.get(int_position);
        final Model_images model_video2 = Home.al_images.get(Constant.int_position);

        // The thumbnail is decoded from the file path with both Glide caches turned off, so each
        // bind reads the file again instead of reusing a cached frame.
        Glide.with(context).load("file://" + model_video.getAl_imagepath().get(position)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(Vholder.iv_image);

        // Example: a duration entry 02:15 and a size entry 12 MB give the label "Duration: 02:15 -
        // Size: 12 MB".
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
                // Finishing this activity after starting the player takes this list off the back
                // stack, so leaving the player does not come back here.
                activity.finish();
            }
        });

        Vholder.moreOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap. Both of its actions are wired below, and it
                // is shown only once both listeners are set.
                final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(activity).create();
                final View view = LayoutInflater.from(context).inflate(R.layout.dialog_option, null);
                alertDialog.setView(view);

                final TextView move = (TextView)view.findViewById(R.id.move);
                move.setText("Move To Vault");


                move.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The option dialog closes before the progress dialog shows, so only the
                        // non-cancelable progress dialog is on screen during the copy.
                        progressDialog.setMessage("File is Moving...");
                        alertDialog.dismiss();
                        progressDialog.show();
                        // Created on the first move. mkdir makes just this one level, directly
                        // under the storage root.
                        File des = new File(Environment.getExternalStorageDirectory() + "/.PlayerVault");
                        if (!des.exists()) {
                            des.mkdir();
                        }
                        // The vault file takes the video's display name, with a number in front
                        // while a vault file (another folder's video) already has that name.
                        String name = model_video.getStr_name().get(position);
                        // Example: if clip.mp4 is taken, the loop tries 1_clip.mp4, then
                        // 2_clip.mp4, and so on. Each try puts the number in front of the original
                        // name, so prefixes never pile up.
                        for (int i = 1; new File(des, name).exists(); i++) {
                            name = i + "_" + model_video.getStr_name().get(position);
                        }
                        // Names the same file as new File(des, name), the first free name found by
                        // the loop.
                        final File Destination = new File(Environment.getExternalStorageDirectory() + "/.PlayerVault/"+name);
                        // Records, in order: vault path to original path, vault name to source
                        // folder, and the folder as "not".
                        tinyDB.putString(Destination.getAbsolutePath(),model_video.getAl_imagepath().get(position));
                        tinyDB.putString(Destination.getName(),model_video.getStr_folder());
                        tinyDB.putString(model_video.getStr_folder(),"not");
                        // Shows the source folder string as a short notice before the copy begins.
                        Toast.makeText(context, ""+model_video.getStr_folder(), Toast.LENGTH_SHORT).show();

                        // The copy runs off the UI thread; the lists change on it once the copy ends.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The source file and the original-path argument both come
                                    // from the row's path entry, at the position captured when
                                    // this row was bound.
                                    transferImage(new File(model_video.getAl_imagepath().get(position)), Destination, model_video.getAl_imagepath().get(position));
                                    // Adapter data and its change notifications must be handled on
                                    // the main thread, so the list trimming is posted back there
                                    // after the copy.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // All four lists drop the same index so that paths,
                                            // sizes, durations and names stay aligned. Leaving one
                                            // out would shift the labels of every later row.
                                            model_video2.getAl_imagepath().remove(position);
                                            model_video2.getStr_size().remove(position);
                                            model_video2.getDuration().remove(position);
                                            model_video2.getStr_name().remove(position);

                                            // With no video left, the folder entry leaves
                                            // Home.al_images, its TinyDB status goes from "not" to
                                            // "finish", and Home is started fresh.
                                            if (model_video2.getAl_imagepath().size()==0){
                                                Home.al_images.remove(Constant.int_position);
                                                tinyDB.putString(model_video.getStr_folder(),"finish");
                                                activity.finish();
                                                activity.startActivity(new Intent(context, Home.class));
                                            } else{
                                                // A full refresh is used instead of a single-item
                                                // removal. Every bound row captured its position in
                                                // its listeners, and after the removal the later
                                                // positions are one too high until they are rebound.
                                                notifyDataSetChanged();
                                            }

                                            // Reached on both the empty-folder path and the
                                            // refresh path, so the progress dialog closes once the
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

                // Deletion runs entirely on the UI thread with no progress dialog. The MediaStore
                // row whose DATA column equals the file's absolute path goes first, then the file,
                // then the row's list entries.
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

                        // Empty-folder handling here matches the handling after a successful move.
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
        // The row count follows the path list and drops to zero once all the folder's videos are
        // gone, their entry with them.
        return int_position < al_video.size() ? al_video.get(int_position).getAl_imagepath().size() : 0;
    }


    /**
     * Holds a row's views, looked up once per inflated row so that later binds reuse them.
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
     * Copies source to distination with transferTo calls until the whole source is written, then
     * removes the source and its MediaStore row.
     */
    public void transferImage(File source, File distination, String Path) throws IOException {
        // Try-with-resources closes both streams, and with them their channels, before the source
        // is removed below.
        try (FileInputStream inStream = new FileInputStream(source);
             FileOutputStream outStream = new FileOutputStream(distination)) {
            FileChannel inChannel = inStream.getChannel();
            FileChannel outChannel = outStream.getChannel();
            // Any exception before this point goes to the caller with the source still in place.
            // One call may write fewer bytes than asked, so each goes on from where the last ended.
            long position = 0;
            long count;
            // Example: for a 10 MB source, a first call that writes 8 MB moves position to 8 MB.
            // The next call asks for the remaining 2 MB, and the loop ends when a call returns 0
            // at the end of the file.
            while ((count = inChannel.transferTo(position, inChannel.size() - position, outChannel)) > 0) {
                position += count;
            }
        }
        // A failure while removing the source goes to the caller as well, which keeps the row. The
        // copy already written stays.
        try {
            String where = MediaStore.MediaColumns.DATA + "=?";
            String[] selectionArgs = new String[]{source.getAbsolutePath()};
            ContentResolver contentResolver = context.getContentResolver();
            Uri filesUri = MediaStore.Files.getContentUri("external");

            // Matches the row by exact absolute path, so MediaStore no longer lists the original
            // location.
            contentResolver.delete(filesUri, where, selectionArgs);

            if (!source.delete()) {
                throw new IOException("Can't delete " + source);
            }
        }catch (RuntimeException throwable){
            throw new IOException(throwable);
        }
    }

}

/*
 * Binds each vault entry to a row showing a thumbnail, name, duration and size, with per-row
 * actions in a dialog. Tapping a row finishes the vault screen and opens the player with the
 * file's path and name. Restore copies the file to an original path stored in TinyDB under its
 * vault path, deletes the vault copy and asks the media scanner to rescan both paths. It then puts
 * the video back into the shared Home.al_images folder list. Delete removes the file and its row.
 * The list passed in is shared, so removals made here show wherever it is held.
 */
package com.hd.videoplayer.allformat.hidevideos.Vault;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hd.videoplayer.allformat.hidevideos.Constant;
import com.hd.videoplayer.allformat.hidevideos.Home;
import com.hd.videoplayer.allformat.hidevideos.Model_images;
import com.hd.videoplayer.allformat.hidevideos.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class VaultAdapter extends RecyclerView.Adapter<VaultAdapter.ViewHolder> {
    Context context;
    ArrayList<VaultModel> modelList;
    LayoutInflater mInflate;
    Activity activity;
    /**
     * One dialog per adapter, reused for every restore.
     */
    ProgressDialog progressDialog;

    public VaultAdapter(Context context, ArrayList<VaultModel> modelList, Activity activity) {
        this.context = context;
        this.modelList = modelList;
        this.mInflate = LayoutInflater.from(context);
        // Publishes the same list object globally, so rows removed here disappear from it too.
        Constant.list = modelList;
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
        // Back can't cancel it, so the rows stay as they are until a restore ends.
        progressDialog.setCancelable(false);


    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflate.inflate(R.layout.adapter_videos, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder Vholder, final int position) {
        final VaultModel model = modelList.get(position);
        // Reads a frame from the local file on every bind with both caches off, so a thumbnail
        // never outlives the file it came from.
        Glide.with(context)
                .load("file://" + model.getFile())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(Vholder.iv_image);
        // Shows, for example, "Duration: 00:03:15 - Size: 12 MB", using values formatted when the
        // list was built.
        String duration = "Duration: " + model.getDuration() + " - " + "Size: " + model.getSize();
        Vholder.duration.setText(duration);
        Vholder.name.setText(model.getName());

        Vholder.rl_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The vault screen finishes before the player starts, so leaving the player does
                // not return to it.
                activity.finish();
                Intent intent_gallery = new Intent(context, VaultPlayer.class);
                intent_gallery.putExtra("video", model.getFile());
                intent_gallery.putExtra("name", model.getName());
                context.startActivity(intent_gallery);

            }
        });

        Vholder.moreOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap, and its handlers capture this row's model and
                // the position it was bound at.
                final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(context).create();
                final View view = LayoutInflater.from(context).inflate(R.layout.dialog_option, null);

                alertDialog.setView(view);
                TextView move = view.findViewById(R.id.move);

                move.setText("Restore To Gallery");
                move.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        progressDialog.setMessage("Moving File...");
                        progressDialog.show();

                        // The original path is stored in TinyDB under the vault path, and the
                        // folder name under the file name.
                        final TinyDB tinyDB = new TinyDB(context);
                        final String id = model.getFile();
                        final String path = tinyDB.getString(id);
                        // The copy runs off the UI thread; the lists change on it once the copy ends.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The copy runs here on the worker thread; if it fails,
                                    // control jumps to the catch and no row is removed.
                                    transferImage(new File(id), new File(path));
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Uses the position captured at bind time. The list
                                            // and the view are changed only on the UI thread.
                                            modelList.remove(position);
                                            alertDialog.dismiss();
                                            notifyDataSetChanged();
                                            // The video goes back, under its own name, into the
                                            // entry of the folder it was moved from, or into a new
                                            // entry when that folder has emptied since.
                                            String Folder = tinyDB.getString(model.getName());
                                            Model_images model_video2 = null;
                                            // The loop runs on after a match, so when several
                                            // entries share the folder name, the last one wins.
                                            for (Model_images images : Home.al_images) {
                                                if (TextUtils.equals(images.getStr_folder(), Folder)) {
                                                    model_video2 = images;
                                                }
                                            }
                                            if (model_video2 != null) {
                                                // Each of the four parallel lists gets the new item
                                                // at index 0. This keeps path, duration, name and
                                                // size aligned and puts the restored video first.
                                                model_video2.getAl_imagepath().add(0, path);
                                                model_video2.getDuration().add(0, model.getDuration());
                                                model_video2.getStr_name().add(0, new File(path).getName());
                                                model_video2.getStr_size().add(0, model.getSize());

                                                progressDialog.dismiss();
                                            } else {
                                                // Builds a one-video folder entry whose four lists
                                                // each hold a single item.
                                                ArrayList<String> al_path = new ArrayList<>();
                                                al_path.add(path);
                                                ArrayList<String> al_name = new ArrayList<>();
                                                al_name.add(new File(path).getName());
                                                ArrayList<String> al_size = new ArrayList<>();
                                                al_size.add(model.getSize());
                                                ArrayList<String> al_duration = new ArrayList<>();
                                                al_duration.add(model.getDuration());
                                                Model_images obj_model = new Model_images();
                                                obj_model.setStr_folder(Folder);
                                                obj_model.setAl_imagepath(al_path);
                                                obj_model.setDuration(al_duration);
                                                obj_model.setStr_name(al_name);
                                                obj_model.setStr_size(al_size);
                                                Home.al_images.add(obj_model);

                                                progressDialog.dismiss();

                                            }
                                        }
                                    });
                                } catch (final IOException e) {
                                    // After a failed copy the vault row stays. A new one-video
                                    // folder entry is still added for the stored path, named after
                                    // the vault file instead of the destination file.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            alertDialog.dismiss();
                                            String Folder = tinyDB.getString(model.getName());

                                            ArrayList<String> al_path = new ArrayList<>();
                                            al_path.add(path);
                                            ArrayList<String> al_name = new ArrayList<>();
                                            al_name.add(model.getName());
                                            ArrayList<String> al_size = new ArrayList<>();
                                            al_size.add(model.getSize());
                                            ArrayList<String> al_duration = new ArrayList<>();
                                            al_duration.add(model.getDuration());
                                            Model_images obj_model = new Model_images();
                                            obj_model.setStr_folder(Folder);
                                            obj_model.setAl_imagepath(al_path);
                                            obj_model.setDuration(al_duration);
                                            obj_model.setStr_name(al_name);
                                            obj_model.setStr_size(al_size);
                                            Home.al_images.add(obj_model);
                                            progressDialog.dismiss();
                                            e.printStackTrace();
                                        }
                                    });
                                }
                            }
                        }).start();
                    }
                });
                view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row is removed whatever File.delete returns.
                        String id = model.getFile();
                        File file = new File(id);
                        file.delete();
                        modelList.remove(position);
                        alertDialog.dismiss();
                        notifyDataSetChanged();

                    }
                });

                alertDialog.show();


            }
        });

    }

    /**
     * Copies the whole source into the destination through file channels, then deletes the source
     * and asks the media scanner to rescan each path, so the old entry can drop out and the new
     * one be picked up. An IOException while opening or copying leaves before the delete, so the
     * source stays in place.
     */
    public void transferImage(File source, File destination) throws IOException {
        try (FileInputStream inStream = new FileInputStream(source);
             FileOutputStream outStream = new FileOutputStream(destination)) {
            FileChannel inChannel = inStream.getChannel();
            FileChannel outChannel = outStream.getChannel();
            // One call may write fewer bytes than asked, so each goes on from where the last ended.
            long position = 0;
            long count;
            // The loop ends when a call moves no bytes; for an empty file that is the first call.
            while ((count = inChannel.transferTo(position, inChannel.size() - position, outChannel)) > 0) {
                position += count;
            }
        }
        // The try block has closed both streams by now, so the copy is complete before the source
        // goes.
        source.delete();
        Uri sourceUri = Uri.fromFile(source);
        Intent sourceScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sourceUri);
        context.sendBroadcast(sourceScanIntent);
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(destination);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);

    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    /**
     * Looks up the row's views once per inflated row, so binding only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_image;
        public ImageView moreOption;
        RelativeLayout rl_select;
        TextView duration, name;

        public ViewHolder(View v) {
            super(v);
            iv_image = v.findViewById(R.id.iv_image);
            rl_select = v.findViewById(R.id.rl_select);
            duration = v.findViewById(R.id.duration);
            name = v.findViewById(R.id.name);
            moreOption = v.findViewById(R.id.moreOption);
        }
    }
}

/*
 * Feeds a RecyclerView of video folders from a list of Model_images that it holds by reference, so
 * the item count follows that list's current size. Each cell is inflated from adapter_photosfolder
 * and bound by position. The name TextView shows the folder's name and the size TextView shows how
 * many paths the folder has. The image shows the folder's first path. A tap starts VideosActivity
 * with the tapped position as "value" and finishes the calling activity.
 */
package com.hd.videoplayer.allformat.hidevideos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

/**
 * Home's grid of video folders: each cell shows the folder's name, how many videos it holds and
 * its first video's thumbnail. A tap opens that folder's videos.
 */
public class Adapter_PhotosFolder extends RecyclerView.Adapter<Adapter_PhotosFolder.ViewHolder> {

    Context context;
    ArrayList<Model_images> al_menu;
    Activity activity;

    /**
     * The context loads the thumbnails and builds the Intent, while the activity starts the next
     * screen and is then finished.
     */
    public Adapter_PhotosFolder(Context context, ArrayList<Model_images> al_menu, Activity activity) {
        this.context = context;
        this.al_menu = al_menu;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_photosfolder, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder Vholder, final int position) {
        // Each folder must hold at least one path, because the thumbnail reads index 0.
        Model_images model_folder = al_menu.get(position);
        Vholder.tv_foldern.setText(model_folder.getStr_folder());
        Vholder.tv_foldersize.setText(String.valueOf(model_folder.getAl_imagepath().size()));

        // The path becomes a file URI, and nothing is cached on disk or in memory, so every bind
        // decodes the file again.
        Glide.with(context).load("file://" + model_folder.getAl_imagepath().get(0)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(Vholder.iv_image);

        Vholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // VideosActivity indexes Home.al_images with "value"; its Back opens a new Home.
                Intent intent = new Intent(context, VideosActivity.class);
                // The position is the one captured at bind time, so it stays correct only while
                // the list is not reordered before the tap.
                intent.putExtra("value", position);
                activity.startActivity(intent);
                activity.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return al_menu.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_image;
        TextView tv_foldern;
        TextView tv_foldersize;

        public ViewHolder(View v) {
            super(v);
            iv_image = (ImageView) v.findViewById(R.id.iv_image);
            tv_foldern = (TextView) v.findViewById(R.id.tv_foldern);
            tv_foldersize = (TextView) v.findViewById(R.id.tv_foldersize);
        }
    }
}

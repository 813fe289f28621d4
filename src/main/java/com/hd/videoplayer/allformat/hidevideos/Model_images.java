/*
 * Describes one video folder as a name and four lists that are set and read through plain
 * accessors. The lists are stored and returned as the same objects, not copies, so a caller that
 * edits a returned list edits the folder. Index i must describe the same video in every list, so
 * each removal has to be made in all four.
 */
package com.hd.videoplayer.allformat.hidevideos;

import java.util.ArrayList;

/**
 * One video folder: its name and four parallel lists (path, name, size, duration), where index i
 * is the same video in all four.
 */
public class Model_images {
    /**
     * A null name is kept as is; the tests use it for videos in the storage root.
     */
    String str_folder;
    ArrayList<String> al_imagepath;
    ArrayList<String> str_name;
    ArrayList<String> str_size;
    ArrayList<String> duration;

    public String getStr_folder() {
        return str_folder;
    }

    public void setStr_folder(String str_folder) {
        this.str_folder = str_folder;
    }

    public ArrayList<String> getAl_imagepath() {
        return al_imagepath;
    }

    public void setAl_imagepath(ArrayList<String> al_imagepath) {
        this.al_imagepath = al_imagepath;
    }

    public ArrayList<String> getStr_name() {
        return str_name;
    }

    public void setStr_name(ArrayList<String> str_name) {
        this.str_name = str_name;
    }

    public ArrayList<String> getStr_size() {
        return str_size;
    }

    public void setStr_size(ArrayList<String> str_size) {
        this.str_size = str_size;
    }

    public ArrayList<String> getDuration() {
        return duration;
    }

    public void setDuration(ArrayList<String> duration) {
        this.duration = duration;
    }
}

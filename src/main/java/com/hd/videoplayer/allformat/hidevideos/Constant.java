/*
 * Static values shared across the process; the adapters read int_position as an index into
 * Home.al_images.
 */
package com.hd.videoplayer.allformat.hidevideos;

import com.hd.videoplayer.allformat.hidevideos.Vault.VaultModel;

import java.util.ArrayList;

public class Constant {

    public static ArrayList<VaultModel> list;
    public static String name;
    public static int int_position;

}

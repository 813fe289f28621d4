/*
 * Holds four strings fixed at construction and read back through getters; nothing here checks or
 * formats them.
 */
package com.hd.videoplayer.allformat.hidevideos.Vault;

/**
 * One file of the vault folder as its list shows it.
 */
public class VaultModel {
    private final String name;
    private final String size;
    private final String duration;
    private final String file;

    public VaultModel(String name, String size, String duration, String file) {
        this.name = name;
        this.size = size;
        this.duration = duration;
        this.file = file;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public String getDuration() {
        return duration;
    }

    public String getFile() {
        return file;
    }
}

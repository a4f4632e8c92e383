package com.milalio.entity;

import java.util.ArrayList;

import net.milalio.milalio.entity.FileEntity;

/**
 * Reply of addWaterMark: the watermarked files.
 */
public class AddWaterMarkResp {
    private ArrayList<FileEntity> success;

    public ArrayList<FileEntity> getSuccess() {
        return success;
    }
}

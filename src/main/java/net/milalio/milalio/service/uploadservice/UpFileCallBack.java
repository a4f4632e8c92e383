/*
 * Single-file upload listener. On success UpFileManager has already set the stored key as the file
 * name.
 */
package net.milalio.milalio.service.uploadservice;

import net.milalio.milalio.entity.FileEntity;

/**
 * @description:七牛上传回调
 */
public interface UpFileCallBack {
    void upSuccess(FileEntity file);

    void upFailure(String failurMgs);

    void upProgress(FileEntity file,double percent);
}

/*
 * Batch result: UpFileListManager passes every uploaded file, or the first failure message.
 */
package net.milalio.milalio.service.uploadservice;

import java.util.ArrayList;

import net.milalio.milalio.entity.FileEntity;

public interface UpFileListCallBack {
    void upSuccess(ArrayList<FileEntity> filelists);

    void upFailure(String failurMgs);
}

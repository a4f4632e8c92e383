/*
 * Reports an upload's start, its success, or its failure message for an item.
 */
package net.milalio.milalio.service.uploadservice;

/**
 * @description: 七牛上传完成回调
 */
public interface OnUploadStateLitener<T> {

    void onUpStart(T t);

    void onUpSucess(T t);

    void onUpFailure(String msg, T t);
}

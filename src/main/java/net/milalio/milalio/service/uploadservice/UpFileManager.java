/*
 * Uploads one file to Qiniu storage through a shared instance. startUploadFile chooses token flags
 * from the bucket, fetches a token from the app service and hands off to uploadFile.
 * startUploadFiles skips that step for callers that already hold a token. uploadFile checks that
 * the file exists, then sends media files as they are, and other files either as the original file
 * or as compressed bytes from PictureUtil. Each upload is stored under a fresh
 * CommonUtil.getMyUUID key, which the completion handler writes into the FileEntity. A single
 * volatile flag, set by cancell, is polled by every running upload.
 */
package net.milalio.milalio.service.uploadservice;

import android.content.Context;

import com.milalio.MYAPP;
import com.milalio.entity.BaseResponse;
import com.milalio.entity.GetTokenResp;
import com.milalio.toolbox.HttpHelper;
import com.orhanobut.wasp.CallBack;
import com.orhanobut.wasp.WaspError;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.Map;

import net.milalio.milalio.common.Constants;
import net.milalio.milalio.entity.FileEntity;
import net.milalio.milalio.utils.CommonUtil;
import net.milalio.milalio.utils.PictureUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 七牛单图上传管理类
 */
public class UpFileManager {
    private Context mContext;
    /**
     * Volatile, so a cancel set on one thread is seen when the signal is read on another. One flag
     * serves all uploads, so cancell affects every upload in progress.
     */
    private volatile boolean isCancelled=false;

    /**
     * Created on the first getInstance call. Later calls ignore their context argument and keep
     * the first one.
     */
    private static UpFileManager mInstance;
    /**
     * Rebuilt on each start call. Earlier uploads were already handed to the manager that was
     * current when they started.
     */
    private UploadManager uploadManager;

    public static UpFileManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new UpFileManager(context);
        }
        return mInstance;
    }

    private UpFileManager(Context context) {
        mContext = context;
    }

    /**
     * Qiniu's own upload hosts, unless the setting milalio.upload names another one.
     */
    private static Configuration uploadConfiguration() {
        // Reads a JVM system property. When it is absent, the builder keeps the library's default
        // zone and resolver.
        String host = System.getProperty("milalio.upload");
        Configuration.Builder builder = new Configuration.Builder();
        // When the property is set, that one host fills both addresses the Zone constructor takes,
        // so no second host is tried.
        if (host != null) {
            // Qiniu's own resolvers (the device's DNS, then a public DNS server) cannot resolve
            // that host; the system resolver can.
            builder.zone(new Zone(new ServiceAddress(host), new ServiceAddress(host))).dns(null);
        }
        return builder.build();
    }


    /****
     * 根据不同的bucket   让我获取不同的token
     * @param fileEntity
     * @param uploadBucket 看Constants定义的属性
     * @param completionCallBack
     */
    public void startUploadFile(final FileEntity fileEntity, String uploadBucket, final UpFileCallBack completionCallBack) {
        //初始化UploadManager
        uploadManager = new UploadManager(uploadConfiguration());
        // Flag table: chat, avatar and media get public ("1") with no watermark ("0"); idcard gets
        // private ("0") with no watermark; any other bucket, transform included, gets public with
        // a watermark ("1"). uploadBucket must not be null.
        if (uploadBucket.equals(Constants.UPLOAD_CHAT) || uploadBucket.equals(Constants.UPLOAD_AVATER) || uploadBucket.equals(Constants.UPLOAD_MEDIA)) {
            getTokenRequest(fileEntity, uploadBucket, Constants.CLOUD_PUBLISH,
                    Constants.WATERMARK_UNADD, completionCallBack);
        } else if (uploadBucket.equals(Constants.UPLOAD_IDCARD)) {
            getTokenRequest(fileEntity, uploadBucket, Constants.CLOUD_PRIVATE,
                    Constants.WATERMARK_UNADD, completionCallBack);
        } else {
            getTokenRequest(fileEntity, uploadBucket, Constants.CLOUD_PUBLISH,
                    Constants.WATERMARK_ADD, completionCallBack);
        }

    }

    /**
     * Takes a token the caller already fetched, as UpFileListManager does once per list, and goes
     * straight to uploadFile with a fresh UploadManager.
     */
    public void startUploadFiles(String uploadBucket,String uploadToken,FileEntity fileEntity,
                                 final UpFileCallBack completionCallBack){
        uploadManager = new UploadManager(uploadConfiguration());
        uploadFile(uploadToken,fileEntity,uploadBucket,completionCallBack);
    }

    /**
     * 获取单图上传的token
     * @param fileEntity
     * @param uploadBucket
     * @param isPublic         是否公有  0 私有, 1 公有
     * @param isWatermark      是否加水印  0 不加, 1 加
     * @param completionCallBack
     */
    public void getTokenRequest(final FileEntity fileEntity, final String uploadBucket, String isPublic,
                                String isWatermark, final UpFileCallBack completionCallBack) {
        //拼接通用参数参数
        Map<String, String> map = HttpHelper.getGetParams();
        map.put("bucket", uploadBucket);
        map.put("isPublic", isPublic);
        map.put("isWatermark", isWatermark);

        MYAPP.app.getService().getUpFilesToken(map, new
                CallBack<BaseResponse<GetTokenResp>>() {
                    @Override
                    public void onSuccess(BaseResponse<GetTokenResp>
                                                  response) {
                        // Only the token is used here. No domain is prepended, so the file name
                        // set on success is the bare key.
                        if (response.isSucc()) {
                            final String uploadToken = response.getData().getUptoken();
                            uploadFile(uploadToken, fileEntity, uploadBucket, completionCallBack);
                        } else {
                            // A response that is not a success gets a fixed message rather than
                            // the server's text.
                            completionCallBack.upFailure("出错了");
                        }

                    }

                    @Override
                    public void onError(WaspError error) {
                        //请求错误
                        completionCallBack.upFailure(error.getErrorMessage());
                    }
                });
    }

    /****
     * 判断文件存在后 上传七牛
     * @param uploadToken
     * @param fileEntity
     * @param uploadBucket
     * @param completionCallBack
     */
    private void uploadFile(String uploadToken, final FileEntity fileEntity, String uploadBucket, final
    UpFileCallBack completionCallBack) {
        // getFileUrl is treated as a local path. A missing file fails before any network call.
        File file = new File(fileEntity.getFileUrl());
        if (file.exists()) {

            // 判断文件类型  如果是多媒体资源 不用判断判断文件类型是否需要上传压缩后的
            if (uploadBucket.equals(Constants.UPLOAD_MEDIA)) {
                // Media goes as the raw File through putUploadManager(File), whose handler reads
                // no width or height.
                putUploadManager(file, uploadToken, fileEntity, completionCallBack);
            } else {
                //1 支持上传原图, 其他值上传压缩后的图片
                if (fileEntity.getIsSuportOriginal() != 1) {
                    // PictureUtil compresses the image into memory. A null result is reported as a
                    // damaged file, and nothing is uploaded.
                    byte[] fileByte = PictureUtil.bitmapToByte(fileEntity.getFileUrl());
                    if (fileByte == null) {
                        completionCallBack.upFailure("文件损坏了");
                    } else {
                        putUploadManager(fileByte, uploadToken, fileEntity, completionCallBack);
                    }
                } else {
                    //支持上传原图
                    putUploadPictureByFiler(file, uploadToken, fileEntity, completionCallBack);
                }
            }
        } else {
            completionCallBack.upFailure("文件不存在");
        }
    }

    /**
     * Sends in-memory bytes under a new UUID key. On success that key becomes the file name, and
     * width and height come from the response.
     */
    private void putUploadManager(final byte[] fileByte, String uploadToken, final FileEntity fileEntity,
                                  final UpFileCallBack completionCallBack) {
        uploadManager.put(fileByte, CommonUtil.getMyUUID(), uploadToken,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject
                            res) {
                        if (info.isOK()) {
                            fileEntity.setFileName(key);
                            try {
                                // w and h are read from the upload response body. If one is
                                // missing, the JSONException is printed and success is still
                                // reported, possibly with only the width set.
                                fileEntity.setWidth(res.getInt("w"));
                                fileEntity.setHeight(res.getInt("h"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            completionCallBack.upSuccess(fileEntity);
                        } else {
                            // Every failure clears the shared cancel flag, so after a cancelled
                            // upload fails, the next upload starts without being cancelled.
                            isCancelled=false;
                            completionCallBack.upFailure(info.error);
                        }
                    }
                }, new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            // Progress reports a new FileEntity whose file URL holds the storage
                            // key, not the caller's entity or local path.
                            public void progress(String key, double percent) {
                                FileEntity fileEntity = new FileEntity();
                                fileEntity.setFileUrl(key);
                                completionCallBack.upProgress(fileEntity,percent);
                            }
                        }, new UpCancellationSignal() {
                    @Override
                    public boolean isCancelled() {
                        // The library reads this during the upload; a true value asks it to stop.
                        // The same flag is seen by every running upload.
                        return isCancelled;
                    }
                }));
    }

    /**
     * 上传原图上传七牛
     *
     * @param file               文件
     * @param uploadToken        七牛返回回的TOKEN
     * @param fileEntity         文件对象   文件全路径
     * @param completionCallBack
     */
    private void putUploadPictureByFiler(File file, String uploadToken, final FileEntity fileEntity,
                                         final UpFileCallBack completionCallBack) {
        // Handles the result the same way as the byte upload, but sends the original File
        // unchanged.
        uploadManager.put(file, CommonUtil.getMyUUID(), uploadToken,
                new
                        UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject
                                    res) {
                                if (info.isOK()) {
                                    fileEntity.setFileName(key);
                                    try {
                                        fileEntity.setWidth(res.getInt("w"));
                                        fileEntity.setHeight(res.getInt("h"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    completionCallBack.upSuccess(fileEntity);
                                } else {
                                    // Clears the shared cancel flag, as in the byte upload.
                                    isCancelled=false;
                                    completionCallBack.upFailure(info.error);
                                }
                            }
                        }, new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    public void progress(String key, double percent) {
                        FileEntity fileEntity = new FileEntity();
                        fileEntity.setFileUrl(key);
                        completionCallBack.upProgress(fileEntity,percent);
                    }
                }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return isCancelled;
            }
        }));
    }

    /***
     * 上传 将本地文件上传到七牛服务器
     * @param file
     * @param uploadToken
     * @param fileEntity
     * @param completionCallBack
     */
    private void putUploadManager(File file, String uploadToken, final FileEntity fileEntity, final UpFileCallBack completionCallBack) {
        // Called only for media. The success handler stores the key but sets no width or height.
        uploadManager.put(file, CommonUtil.getMyUUID(), uploadToken,
                new
                        UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject
                                    res) {
                                if (info.isOK()) {
                                    fileEntity.setFileName(key);
                                    completionCallBack.upSuccess(fileEntity);
                                } else {
                                    isCancelled=false;
                                    completionCallBack.upFailure(info.error);
                                }
                            }
                        }, new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    public void progress(String key, double percent) {
                        FileEntity fileEntity = new FileEntity();
                        fileEntity.setFileUrl(key);
                        completionCallBack.upProgress(fileEntity,percent);
                    }
                }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return isCancelled;
            }
        }));
    }

    public void cancell() {
        // Sets the flag that every running upload polls. It stays set until an upload's failure
        // handler clears it.
        isCancelled=true;
    }
}

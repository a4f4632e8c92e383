/*
 * Uploads a list of files to Qiniu one after another, using a single token. startUploadFileList
 * stores the inputs and getTokenRequest fetches a token and domain from the app service.
 * uploadFileLists then sends each file through UpFileManager and prefixes each stored key with the
 * domain before moving on. The first failure, from the token request or from any file, goes to the
 * list callback and ends the run; otherwise the callback gets all uploaded files. Nothing in the
 * class resets nextIndex or the result lists, so a second start on the same instance resumes where
 * the first stopped.
 */
package net.milalio.milalio.service.uploadservice;

import android.content.Context;

import com.google.gson.Gson;
import com.milalio.MYAPP;
import com.milalio.entity.AddWaterMarkReq;
import com.milalio.entity.AddWaterMarkResp;
import com.milalio.entity.BaseResponse;
import com.milalio.entity.GetTokenResp;
import com.milalio.toolbox.HttpHelper;
import com.orhanobut.wasp.CallBack;
import com.orhanobut.wasp.WaspError;

import java.util.ArrayList;
import java.util.Map;

import net.milalio.milalio.common.Constants;
import net.milalio.milalio.entity.FileEntity;
import net.milalio.milalio.entity.UpFileEntity;

/**
 * @description: 七牛多图上传管理类
 */
public class UpFileListManager {
    private ArrayList<FileEntity> mPhotoPathLists = new ArrayList<>();
    private Context mContext;
    private String mUploadBucket;
    private UpFileListCallBack mUpFileListCallBack;
    /**
     * Index of the next file to send. It rises by one only when an upload succeeds.
     */
    private int nextIndex = 0;
    /**
     * Holds the same files as uploadedFiles, in upload order. waterMarkResultId builds its request
     * from this list.
     */
    private ArrayList<FileEntity> imgList = new ArrayList<>();
    /**
     * Files handed to the callback on success, with names in domain/key form.
     */
    private ArrayList<FileEntity> uploadedFiles = new ArrayList<>();




    /**
     * The inputs are stored first because the asynchronous callbacks read them from fields.
     * uploadBucket must not be null, since equals is called on it.
     */
    public void startUploadFileList(Context context, ArrayList<FileEntity> photoPathLists, String uploadBucket, UpFileListCallBack upFileListCallBack) {
        mContext = context;
        mPhotoPathLists = photoPathLists;
        mUploadBucket = uploadBucket;
        mUpFileListCallBack = upFileListCallBack;


        // Every bucket, chat and media included, asks for a public token without watermark ("1",
        // "0").
        if (uploadBucket.equals(Constants.UPLOAD_CHAT) ||
                uploadBucket.equals(Constants.UPLOAD_MEDIA)) {
            getTokenRequest(uploadBucket, Constants.CLOUD_PUBLISH,
                   Constants.WATERMARK_UNADD);
        } else {
            getTokenRequest(uploadBucket, Constants.CLOUD_PUBLISH,
                    Constants.WATERMARK_UNADD);
        }

    }

    /**
     * Adds bucket, isPublic and isWatermark to the common GET parameters, then asks the service
     * for a token. On success the token and domain start the sequential upload.
     */
    public void getTokenRequest(final String uploadBucket, String isPublic,
                                String isWatermark) {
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
                        // A response that is not a success gets a fixed message, not the server's
                        // text.
                        if (response.isSucc()) {
                            final String uploadToken = response.getData().getUptoken();
                            final String domain = response.getData().getDomain();
                            uploadFileLists(uploadToken, domain);
                        } else {
                            mUpFileListCallBack.upFailure("出错了");
                        }
                    }

                    @Override
                    public void onError(WaspError error) {
                        //请求错误
                        mUpFileListCallBack.upFailure(error.getErrorMessage());
                    }
                });
    }

    /**
     * Each success callback calls this method again, so uploads run strictly in sequence. Once
     * nextIndex reaches the size, the whole list is reported. An empty list reports success at
     * once with an empty list.
     */
    private void uploadFileLists(final String token, final String domain) {
        if (nextIndex < mPhotoPathLists.size()) {
            UpFileManager.getInstance(mContext).startUploadFiles(mUploadBucket, token, mPhotoPathLists.get(nextIndex), new UpFileCallBack() {
                @Override
                public void upSuccess(FileEntity file) {
                    //带域名返回到回调
                    file.setFileName(domain + "/" + file.getFileName());
                    // For example, domain d and key k1 give the name d/k1.
                    uploadedFiles.add(file);
                    // nextIndex must advance before the recursive call, or the same file would be uploaded
                    // again.
                    nextIndex++;
                    //返回服务端回调接口
                    imgList.add(file);
                    // The token and domain fetched once are reused for every file in the list.
                    uploadFileLists(token, domain);
                }

                @Override
                public void upFailure(String failurMgs) {
                    // Ends the chain: nextIndex stays on the failed file and no later file is
                    // tried.
                    mUpFileListCallBack.upFailure(failurMgs);
                }

                @Override
                public void upProgress(FileEntity file, double percent) {

                }
            });
        } else {
            //所有上传完成
            mUpFileListCallBack.upSuccess(uploadedFiles);
        }
    }

    /**
     * 图片加水印   返回结果ID
     */
    private void waterMarkResultId() {
        Gson gson = new Gson();

        AddWaterMarkReq req = new AddWaterMarkReq();
        req.setWaterText("examplebrand");

        //上传的文件列表对应七牛结果对象
        ArrayList<UpFileEntity> upFileList = new ArrayList<>();
        // Copies each uploaded file's name, height, width and duration into an UpFileEntity. The
        // list is then sent as a single JSON string.
        for (FileEntity file : imgList) {
            UpFileEntity upFile = new UpFileEntity();
            upFile.fileName = file.getFileName();
            upFile.height = file.getHeight();
            upFile.width = file.getWidth();
            upFile.duration = file.getDuration();
            upFileList.add(upFile);
        }

        req.setImgList(gson.toJson(upFileList));

        req.setBucket(mUploadBucket);

        // On success the callback receives the server's success list instead of the locally
        // uploaded files.
        MYAPP.app.getService().addWaterMark(req, new CallBack<BaseResponse<AddWaterMarkResp>>() {
            @Override
            public void onSuccess(BaseResponse<AddWaterMarkResp> response) {
                if (response.isSucc()) {
                    ArrayList<FileEntity> upFileEntities = response.getData().getSuccess();
                    mUpFileListCallBack.upSuccess(upFileEntities);
                } else {
                    // This path passes the server's error message on, unlike the token request's
                    // fixed text.
                    mUpFileListCallBack.upFailure(response.getErrmsg());
                }
            }

            @Override
            public void onError(WaspError error) {
                mUpFileListCallBack.upFailure(error.getErrorMessage());

            }
        });
    }
}

/*
 * Uploads local files to an Alibaba Cloud OSS bucket with short-lived STS credentials, through
 * resumable asynchronous requests. The constructor stores the credentials, bucket and endpoint and
 * builds the client at once, so every later upload uses those same credentials, and a new token
 * needs a new instance. beginupload starts a single upload and reports percentage progress through
 * the optional ProgressCallback. That callback is read on each progress event, so it can be set
 * before or after the upload starts. ossUpload walks a list of image paths one at a time and
 * starts the next upload only from the previous one's success callback.
 */
package com.veldalix.app.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.veldalix.app.entity.UpimageBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OssService {
    private OSS oss;
    private Context context;
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String bucketName;
    private String endpoint;
    private ProgressCallback progressCallback;

    public OssService(Context context, String accessKeyId, String accessKeySecret, String securityToken, String bucketName, String endpoint) {
        this.context = context;
        this.accessKeyId = accessKeyId;
        this.securityToken = securityToken;
        this.accessKeySecret = accessKeySecret;
        this.bucketName = bucketName;
        this.endpoint = endpoint;
        initOSSClient();
    }

    /**
     * 初始化OSSClient
     */
    private void initOSSClient() {
        // The STS provider takes the key pair and the token exactly as given to the constructor;
        // nothing in this class refreshes them.
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(8); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        // This single client, built with the constructor's Context, serves both upload methods.
        oss = new OSSClient(context, endpoint, credentialProvider, conf);
    }

    public OssService beginupload(boolean isvideo, String fileName, String filePath, OSSCompletedCallback<ResumableUploadRequest,
            ResumableUploadResult> completedCallback) {
        // Object keys are grouped by upload day and type. For example, a video named clip.mp4 goes
        // under an eight-digit yyyyMMdd folder followed by /video/clip.mp4, so the same file name
        // uploaded on another day gets a different key.
        SimpleDateFormat myfmt = new SimpleDateFormat("yyyyMMdd");//设置日期格式
        Date nowtime = new Date(System.currentTimeMillis());
        //构造上传请求
        String objectkey = myfmt.format(nowtime) + (isvideo ? "/video/" : "/image/") + fileName;
        ResumableUploadRequest request = new ResumableUploadRequest(bucketName, objectkey, filePath);
        // 设置上传过程回调
        request.setProgressCallback(new OSSProgressCallback() {
            @Override
            public void onProgress(Object request, long currentSize, long totalSize) {
                // The percentage is computed in double arithmetic so it is not truncated. For
                // example, 512 of 2048 bytes gives 0.25 × 100 = 25.0.
                double percent = currentSize * 1.0 / totalSize * 100.0;
                if (progressCallback != null) {
                    progressCallback.onProgressCallback(percent);
                }
            }
        });
        // The call returns at once and the outcome arrives only through completedCallback.
        // Returning this lets setProgressCallback be chained after it.
        oss.asyncResumableUpload(request, completedCallback);
        return this;
    }

    private void ossUpload(List<UpimageBean> paths) {
        // The list is consumed from the front and shrinks with each step; an empty list ends the
        // chain.
        if (paths.size() <= 0) {
            return;
        }
        String path = paths.get(0).getPath();
        // Entries with an empty path or a missing file are dropped and the next entry is tried at
        // once. For example, paths [a, "", b] upload a and then b.
        if (TextUtils.isEmpty(path)) {
            paths.remove(0);
            ossUpload(paths);
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            paths.remove(0);
            ossUpload(paths);
            return;
        }
        SimpleDateFormat myfmt = new SimpleDateFormat("yyyyMMdd");//设置日期格式
        Date nowtime = new Date(System.currentTimeMillis());
        //构造上传请求
        String objectkey = myfmt.format(nowtime) + "/image/" + file.getName();
        ResumableUploadRequest request = new ResumableUploadRequest(bucketName, objectkey, path);
        oss.asyncResumableUpload(request, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
            @Override
            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                // The head is removed only after success, and the method then recurses, which
                // keeps uploads strictly one at a time in list order. The list must therefore be
                // mutable, and the caller's list is changed in place.
                paths.remove(0);
                ossUpload(paths);
            }

            @Override
            public void onFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
                // On failure nothing is removed and no further upload is started, so the failed
                // entry and everything after it stay in the list.
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
// 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

    public ProgressCallback getProgressCallback() {
        return progressCallback;
    }

    /**
     * This may be called at any time, because the progress listener in beginupload checks the
     * field for null on each event.
     */
    public void setProgressCallback(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    /**
     * Progress is delivered as a percentage scaled by 100, not as a fraction.
     */
    public interface ProgressCallback {
        void onProgressCallback(double progress);
    }
}

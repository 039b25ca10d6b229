/*
 * Downloads a response body into a given file and reports the outcome as a Boolean. The
 * constructor creates the target file if it is absent and tags the request with the file.
 * parseNetworkResponse then writes the body under a lock shared by all instances, and
 * deliverResponse hands the Boolean to the success listener.
 */
package com.selnevo.app57.volley;

import com.selnevo.app57.util.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
  * 因为要实现线程下载，所以这是要实现文件下载的方法
根普通的方法还是有些不同的，最直白的区别就是数据将存储到的location */
public class DownLoadRequest extends Request<Boolean> {
    private final Response.Listener<Boolean> mListener;

    /**
     * Static, so every DownLoadRequest serializes its file writes through this one lock.
     */
    private static final Object sDecodeLock = new Object();

    /**
    下载数据保存到的文件
     */
    File downFile;

    public DownLoadRequest(String url, Response.ErrorListener listener, Response.Listener<Boolean> responseListener,
                           File f) {
        super(0, url, listener);
        mListener = responseListener;
        this.downFile = f;
        if (!downFile.exists()) {
            try {
                downFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        setTag(f);
    }

    /**
           *  downfile
     */
    public File getDownFile() {
        return downFile;
    }

    @Override
    protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
        synchronized (sDecodeLock) {
            return getFile(response);
        }
    }

    public Response<Boolean> getFile(NetworkResponse response) {
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        boolean reload = false;
        try {
            // An empty body writes nothing and sets the flag to true, and the file keeps whatever
            // it held before.
            if (response.data.length > 0) {
                fos = new FileOutputStream(downFile);
                bos = new BufferedOutputStream(fos);
                bos.write(response.data);
                reload = false;
            }else{
                reload = true;
            }


        } catch (Exception e) {
            e.printStackTrace();
            downFile.delete();
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The result rests on the file's size as Utils.getFileSize reports it afterward; a failed
        // write deletes the file first. A zero size, such as an empty body into a newly created
        // file or a failed write, gives a NetworkError. A written body succeeds with true, and an
        // empty body over an existing non-empty file succeeds with false.
        return (Utils.getFileSize(downFile) == 0) ? Response.error(new NetworkError(response))
                : Response.success(!reload, HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
      * 正常请求的到response，在这里进行handle相应的操作。。。
      */
    @Override
    protected void deliverResponse(Boolean response) {
        mListener.onResponse(response);
    }
}

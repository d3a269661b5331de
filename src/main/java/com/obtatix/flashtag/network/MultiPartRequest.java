/*
 * Sets out how a request gathers named string fields and named files for an HTTP multipart upload,
 * and how it exposes each group as a map from parameter name to value.
 */
package com.obtatix.flashtag.network;

import java.io.File;
import java.util.Map;

/**
 * http上传文件的接口
 */
public interface MultiPartRequest {

    public void addStringUpload(String parameterName, String stringData);

    public void addFileUpload(String parameterName, File f);

    public Map<String, String> getStringUploads();

    public Map<String, File> getFileUploads();
}

/*
 * Takes image content either from an uploaded multipart file or by downloading a URL over HTTP,
 * works out a file extension, and passes the bytes to the injected FdfsClientService, returning
 * the path it gives back. Empty content, non-200 responses and read errors lead to null rather
 * than an exception. Delete calls the same service and rethrows any failure as a FastdfsException.
 */
package cn.brivifen.fastdfs.base.service.impl;

import cn.brivifen.core.exception.FastdfsException;
import cn.brivifen.core.exception.GunsExceptionEnum;
import cn.brivifen.fastdfs.base.service.FdfsClientService;
import cn.brivifen.fastdfs.base.service.ImageService;

import java.io.IOException;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * 上传图片的service的实现类
 *
 */
@Service(value = "imageService")
public class ImageServiceImpl implements ImageService {

    protected static final Logger LOGGER = LoggerFactory.getLogger(ImageServiceImpl.class);

    @Autowired
    private FdfsClientService     fdfsClientService;

    /**
     * @see ImageService#upload(MultipartFile)
     */
    @Override
    public String upload(MultipartFile imageFile) {
        try {
            // A null file or zero-length content is rejected before any storage call.
            if (imageFile == null || imageFile.getBytes().length == 0) {
                LOGGER.error("上传文件内容为空");
                return null;
            } else {
                // The extension comes from the original file name: photo.png gives png, and a name
                // with no dot gives an empty string, which still passes the non-null check.
                return this.fdfsClientService.uploadFile(imageFile.getBytes(),
                    FilenameUtils.getExtension(imageFile.getOriginalFilename()));
            }
        } catch (IOException io) {
            LOGGER.error("上传文件出错, 获取原文件内容出错".concat(", 原因是" + io.getMessage()), io);
            return null;
        }
    }

    /**
     * @see ImageService#upload(String)
     */
    @Override
    public String upload(String url) {
        // Try-with-resources closes the client only after the body has been read and uploaded.
        try (DefaultHttpClient httpClient = new DefaultHttpClient()) {
            // 发送http请求进行附件下载
            HttpGet method = new HttpGet(url);
            HttpResponse result = httpClient.execute(method);

            // Any status other than 200 returns null without reading the body.
            if (result.getStatusLine().getStatusCode() == 200) {
                // 获取扩展名
                String name = FilenameUtils.getName(method.getURI().getPath());
                // The extension is the text after the last dot of the path's final segment:
                // /img/photo.png gives png, while /download has no dot and defaults to jpg.
                int index = name.lastIndexOf(".");
                String extName = index == -1 ? "jpg" : name.substring(index + 1);

                // 上传文件
                return this.fdfsClientService.uploadFile(IOUtils.toByteArray(result.getEntity().getContent()),
                    extName);
            } else {
                return null;
            }
        } catch (IOException io) {
            LOGGER.error("上传网络文件出错, 获取原文件内容出错".concat(", 原因是" + io.getMessage()), io);
            return null;
        }
    }

    /**
     * 删除图片
     */
    @Override
    public void delete(String path) {
        try {
            this.fdfsClientService.deleteFile(path);
        } catch (Exception e) {
            // Any exception, including a failed null-path check, is rethrown as a file-not-found
            // FastdfsException that carries the path.
            throw new FastdfsException(GunsExceptionEnum.FILE_DELETE_NOT_FOUND, "文件路径" + path);
        }
    }

}

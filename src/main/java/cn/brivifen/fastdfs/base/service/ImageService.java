package cn.brivifen.fastdfs.base.service;

import org.springframework.web.multipart.MultipartFile;

/**
 * 上传图片的service
 *
 */
public interface ImageService {

    /**
     * MultipartFile文件上传
     */
    String upload(MultipartFile multipartFile);

    /**
     * 网络文件上传
     */
    String upload(String url);

    /**
     * 删除文件
     */
    void delete(String path);
}

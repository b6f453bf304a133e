package cn.brivifen.fastdfs.base.service;

/**
 * 存储（删除、上传）文件的接口
 *
 */
public interface FdfsClientService {

    /**
     * 上传文件
     *
     * @param fileContent 文件内容
     * @param extName     文件扩展名
     * @return 文件的存储路径
     */
    String uploadFile(byte[] fileContent, String extName);

    /**
     * 删除文件
     *
     * @param filePath 文件存储路径
     */
    void deleteFile(String filePath);

}

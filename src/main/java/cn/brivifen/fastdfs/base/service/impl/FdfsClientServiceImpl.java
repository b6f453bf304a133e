/*
 * Uploads byte arrays to FastDFS and deletes stored files through a storage client that init
 * builds once Spring has injected the properties. Both operations depend on init having run first.
 * Upload failures reported by the client are logged and turned into a null result, while delete
 * lets client exceptions propagate.
 */
package cn.brivifen.fastdfs.base.service.impl;

import cn.brivifen.fastdfs.base.service.FdfsClientService;
import cn.brivifen.fastdfs.config.FastdfsProperties;

import com.luhuiguo.fastdfs.conn.ConnectionManager;
import com.luhuiguo.fastdfs.conn.FdfsConnectionPool;
import com.luhuiguo.fastdfs.conn.TrackerConnectionManager;
import com.luhuiguo.fastdfs.domain.StorePath;
import com.luhuiguo.fastdfs.exception.FdfsException;
import com.luhuiguo.fastdfs.service.DefaultFastFileStorageClient;
import com.luhuiguo.fastdfs.service.DefaultTrackerClient;
import com.luhuiguo.fastdfs.service.FastFileStorageClient;
import com.luhuiguo.fastdfs.service.TrackerClient;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 存储（删除、上传）文件的接口的实现类
 *
 */
@Service(value = "fdfsClientService")
public class FdfsClientServiceImpl implements FdfsClientService {

    protected static final Logger LOGGER = LoggerFactory.getLogger(FdfsClientServiceImpl.class);

    @Autowired
    private FastdfsProperties      fastdfsProperties;

    /**
     * Assigned only in init, so it stays null until the container has called it.
     */
    private FastFileStorageClient  storageClient;

    /**
     * 初始化属性
     */
    @PostConstruct
    public void init() {
        // The one pool is shared by the tracker connection manager and the storage connection
        // manager below.
        FdfsConnectionPool pool =new FdfsConnectionPool();

        final List<String> trackers=new ArrayList<>();
        // The configured tracker value is added as a single entry, so the list always holds
        // exactly one element.
        trackers.add(fastdfsProperties.getTrackers());

        TrackerConnectionManager tcm = new TrackerConnectionManager(pool, trackers);
        TrackerClient trackerClient = new DefaultTrackerClient(tcm);
        ConnectionManager connectionManager = new ConnectionManager(pool);
        this.storageClient = new DefaultFastFileStorageClient(trackerClient, connectionManager);
    }

    /**
     * @see FdfsClientService#uploadFile(byte[], String)
     */
    @Override
    public String uploadFile(byte[] fileContent, String extName) {
        // Validate.notNull throws NullPointerException with the given message, so null input fails
        // before the client is used.
        Validate.notNull(fileContent, "文件内容不能为空");
        Validate.notNull(extName, "文件扩展名不能为空");

        try {
            StorePath path = this.storageClient.uploadFile(fileContent, extName);
            return path.getFullPath();
        } catch (FdfsException e) {
            // Only FdfsException is caught here; it is logged together with the extension and
            // returned as null, so callers must check for null.
            LOGGER.error("上传文件出错, 扩展名称是 ".concat(extName).concat(", 原因是" + e.getMessage()), e);
            return null;
        }
    }

    /**
     * FIXME 如果文件不存在, 返回成功还是失败??
     *
     * @see FdfsClientService#deleteFile(String)
     */
    @Override
    public void deleteFile(String filePath) {
        Validate.notNull(filePath, "文件存储路径不能为空");
        // Exceptions thrown by the client are not caught here and reach the caller.
        this.storageClient.deleteFile(filePath);
    }
}

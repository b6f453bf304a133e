/*
 * Spring bean bound to the fastdfs.trackers configuration property, holding the tracker address as
 * host:port; the field stays null until that property is set.
 */
package cn.brivifen.fastdfs.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * fastdfs的配置属性
 *
 */
@Component
@ConfigurationProperties(prefix = "fastdfs")
public class FastdfsProperties {

    /**
     * tracker服务器地址, 格式为 host:port
     */
    private String trackers;

    public String getTrackers() {
        return trackers;
    }

    public void setTrackers(String trackers) {
        this.trackers = trackers;
    }
}

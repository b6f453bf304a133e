/*
 * Boots a Spring Boot application that exposes one /image endpoint: POST uploads either a
 * multipart file or a remote URL through the injected ImageService and returns its result, and
 * DELETE passes a path on to the service's delete.
 */
package cn.brivifen.fastdfs;

import cn.brivifen.fastdfs.base.service.ImageService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 示例应用: 调用方的部分, 把HTTP请求交给ImageService
 *
 */
@SpringBootApplication
@RestController
public class ExampleApplication {

    @Autowired
    private ImageService imageService;

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    /**
     * 上传图片: 有url时上传网络文件, 否则上传multipart的file
     */
    @PostMapping("/image")
    public String upload(@RequestParam(required = false) MultipartFile file,
                         @RequestParam(required = false) String url) {
        // The url parameter takes precedence, so when both are sent the file is ignored, and when
        // neither is sent upload is called with a null file.
        return url == null ? imageService.upload(file) : imageService.upload(url);
    }

    /**
     * 删除图片
     */
    @DeleteMapping("/image")
    public void delete(@RequestParam String path) {
        imageService.delete(path);
    }
}

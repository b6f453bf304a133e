/*
 * Runs ImageService end to end against the FdfsServer process, which starts once before all tests
 * on port 22122 with storage in target/fdfs and is destroyed afterwards. Tests check the returned
 * group1/M00 paths and read the stored bytes straight from that folder. URL uploads are served by
 * a local JDK HttpServer on a free port. Failure cases expect null from upload and
 * FastdfsException from delete.
 */
package cn.brivifen.fastdfs.base.service.impl;

import static org.junit.jupiter.api.Assertions.*;

import cn.brivifen.core.exception.FastdfsException;
import cn.brivifen.fastdfs.base.service.ImageService;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockMultipartFile;

/**
 * ImageService经由fastdfs-client与FastDFS替身(stubs/FdfsServer.java)的测试
 *
 */
@SpringBootTest
class ImageServiceImplTest {

    /**
     * Fixed payload that is compared byte for byte with what the stub stored.
     */
    private static final byte[] IMAGE = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, 3};

    private static Process      server;

    @Autowired
    private ImageService        imageService;

    @BeforeAll
    static void startServer() throws Exception {
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        // Runs the stub source file directly with the java binary of the running JDK; the relative
        // paths assume the tests run from the project root.
        server = new ProcessBuilder(java, "stubs/FdfsServer.java", "22122", "target/fdfs").inheritIO().start();
        // Polls until the port accepts a connection, failing after about 300 attempts 100 ms apart
        // (roughly 30 seconds), or as soon as the process has exited.
        for (int i = 0;; i++) {
            try (Socket socket = new Socket("localhost", 22122)) {
                return;
            } catch (Exception e) {
                assertTrue(i < 300 && server.isAlive(), "FastDFS替身没有启动");
                Thread.sleep(100);
            }
        }
    }

    @AfterAll
    static void stopServer() {
        server.destroy();
    }

    /** 替身目录中存放该路径文件的位置 */
    private static Path stored(String path) {
        // Keeps only the last path segment, matching the stub, which stores every file flat under
        // target/fdfs by its name.
        return Paths.get("target/fdfs", new File(path).getName());
    }

    @Test
    void uploadMultipartFile() throws Exception {
        String path = imageService.upload(new MockMultipartFile("file", "a.png", "image/png", IMAGE));
        assertTrue(path.matches("group1/M00/[^.]+\\.png"), path);
        assertArrayEquals(IMAGE, Files.readAllBytes(stored(path)));

        // An empty upload yields null rather than a path.
        assertNull(imageService.upload(new MockMultipartFile("file", "b.png", "image/png", new byte[0])));
    }

    @Test
    void uploadUrl() throws Exception {
        HttpServer web = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        web.createContext("/img/a.jpg", exchange -> {
            exchange.sendResponseHeaders(200, IMAGE.length);
            exchange.getResponseBody().write(IMAGE);
            exchange.close();
        });
        web.start();
        try {
            String base = "http://localhost:" + web.getAddress().getPort();
            String path = imageService.upload(base + "/img/a.jpg");
            assertTrue(path.matches("group1/M00/[^.]+\\.jpg"), path);
            assertArrayEquals(IMAGE, Files.readAllBytes(stored(path)));
            assertTrue(imageService.upload(base + "/img/a.jpg?w=1").endsWith(".jpg"));

            assertNull(imageService.upload(base + "/missing.jpg"));
        } finally {
            web.stop(0);
        }
    }

    @Test
    void delete() {
        String path = imageService.upload(new MockMultipartFile("file", "c.png", "image/png", IMAGE));
        imageService.delete(path);
        assertFalse(Files.exists(stored(path)));

        assertThrows(FastdfsException.class, () -> imageService.delete(path));
    }
}

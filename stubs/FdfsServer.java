// FastDFS tracker 与 storage 服务器的替身(stand-in, 非真正的FastDFS): 一个进程在一个端口上兼做两者, 文件存放在一个目录中
// 启动: java stubs/FdfsServer.java [端口, 默认22122] [目录, 默认target/fdfs]

import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.Arrays;
import java.util.UUID;

/**
 * FastDFS服务器的替身, 只应答本项目的调用发出的命令
 *
 */
public class FdfsServer {

    private static final String GROUP = "group1";

    private static final String PREFIX = "M00/00/00/";

    private static int          port;

    private static Path         folder;

    public static void main(String[] args) throws IOException {
        port = args.length > 0 ? Integer.parseInt(args[0]) : 22122;
        folder = Files.createDirectories(Paths.get(args.length > 1 ? args[1] : "target/fdfs"));
        try (ServerSocket server = new ServerSocket(port)) {
            while (true) {
                Socket socket = server.accept();
                new Thread(() -> serve(socket)).start();
            }
        }
    }

    /**
     * 在一个连接上逐个应答请求, 直到客户端退出
     */
    private static void serve(Socket socket) {
        try (socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            String ip = socket.getLocalAddress().getHostAddress();
            while (true) {
                long length = in.readLong();
                byte cmd = in.readByte();
                in.readByte();
                byte[] body = in.readNBytes((int) length);
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                byte status = 0;
                switch (cmd) {
                    case 101: // tracker: 上传到哪个storage
                    case 103: // tracker: 删除由哪个storage处理
                        // Unlike a real tracker, which picks among its registered storage servers,
                        // this stub always names itself: group1, the address the client reached,
                        // and its own port, ignoring the request body.
                        reply.write(field(GROUP, 16));
                        reply.write(field(ip, 15));
                        reply.write(ByteBuffer.allocate(8).putLong(port).array());
                        if (cmd == 101) {
                            reply.write(0);
                        }
                        break;
                    case 11: // storage: 上传文件
                        String ext = text(body, 9, 6);
                        // Unlike a real storage server, whose file names encode server and file
                        // data and spread over subdirectories, this stub names each file with a
                        // random UUID under the fixed M00/00/00/ prefix.
                        String name = UUID.randomUUID().toString().replace("-", "")
                                      + (ext.isEmpty() ? "" : "." + ext);
                        Files.write(folder.resolve(name), Arrays.copyOfRange(body, 15, body.length));
                        reply.write(field(GROUP, 16));
                        reply.write((PREFIX + name).getBytes(StandardCharsets.UTF_8));
                        break;
                    case 12: // storage: 删除文件
                        String remote = text(body, 16, body.length - 16);
                        status = Files.deleteIfExists(folder.resolve(Paths.get(remote).getFileName())) ? 0 : (byte) 2;
                        break;
                    case 111: // 连接池检查连接
                        break;
                    case 82: // 客户端退出
                        return;
                    default:
                        status = 22;
                }
                out.writeLong(reply.size());
                out.writeByte(100);
                out.writeByte(status);
                reply.writeTo(out);
                out.flush();
            }
        } catch (EOFException e) {
            // 客户端关闭了连接
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 定长、以NUL补齐的文本字段 */
    private static byte[] field(String value, int size) {
        return Arrays.copyOf(value.getBytes(StandardCharsets.UTF_8), size);
    }

    /** 读取定长字段中的文本, 去掉补齐的NUL */
    private static String text(byte[] body, int offset, int size) {
        return new String(body, offset, size, StandardCharsets.UTF_8).replace("\0", "");
    }
}

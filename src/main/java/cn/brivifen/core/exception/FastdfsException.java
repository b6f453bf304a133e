package cn.brivifen.core.exception;

/**
 * fastdfs操作的异常
 *
 */
public class FastdfsException extends RuntimeException {

    /**
     * @param exceptionEnum 异常的枚举
     * @param detail        异常的详情
     */
    public FastdfsException(GunsExceptionEnum exceptionEnum, String detail) {
        // Message is the enum text, ", " and the detail; a null detail throws
        // NullPointerException.
        super(exceptionEnum.getMessage().concat(", ").concat(detail));
    }
}

/*
 * Enumerates error kinds, each carrying a fixed message that FastdfsException puts in front of its
 * detail text.
 */
package cn.brivifen.core.exception;

/**
 * 异常的枚举
 *
 */
public enum GunsExceptionEnum {

    /**
     * 要删除的文件不存在
     */
    FILE_DELETE_NOT_FOUND("要删除的文件不存在");

    private final String message;

    GunsExceptionEnum(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

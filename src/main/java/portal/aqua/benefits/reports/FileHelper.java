/*
 * Holds a file name, a downloaded flag and an integer code in mutable fields; the constructor sets
 * all three and plain getters and setters read or replace each one independently.
 */
package portal.aqua.benefits.reports;

public class FileHelper {

    private String fileName;
    private boolean downloaded;
    private int code;

    public FileHelper(String fileName, boolean downloaded,int code) {
        this.fileName = fileName;
        this.downloaded = downloaded;
        this.code = code;
        
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}

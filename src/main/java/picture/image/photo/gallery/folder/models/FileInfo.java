package picture.image.photo.gallery.folder.models;

/**
 * A file row of the favourite, crash and recent tables.
 */
public class FileInfo {
    private long mDbId;
    private String mFilePath;
    private long mFileSize;
    private long mModifiedDate;
    private int mIconRes;
    private String mFileType;

    public long getDbId() {
        return mDbId;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public void setFileSize(long fileSize) {
        mFileSize = fileSize;
    }

    public long getModifiedDate() {
        return mModifiedDate;
    }

    public void setModifiedDate(long modifiedDate) {
        mModifiedDate = modifiedDate;
    }

    public int getIconRes() {
        return mIconRes;
    }

    public String getFileType() {
        return mFileType;
    }

    public void setFileType(String fileType) {
        mFileType = fileType;
    }
}

package app.photo;

/**
 * A photo of a picker grid: a local file path, or a remote url when isRemote is set.
 */
public class Photo {
    public String path;
    public String url;
    public boolean remote;
    public boolean checked;

    public Photo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public boolean isRemote() {
        return remote;
    }

    public boolean isChecked() {
        return checked;
    }
}

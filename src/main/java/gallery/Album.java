package gallery;

import java.util.ArrayList;
import java.util.List;

/**
 * One bucket of saved images. imageIds, orientations and uris run in parallel, one entry per
 * image; images holds what the gallery grid shows for the album.
 */
public class Album {
    public int bucketId;
    public String bucketName;
    public long coverId;
    public List<Long> imageIds = new ArrayList<>();
    public List<Integer> orientations = new ArrayList<>();
    public List<String> uris = new ArrayList<>();
    public List<ImageSource> images = new ArrayList<>();
}

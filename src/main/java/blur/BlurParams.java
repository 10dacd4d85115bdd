package blur;

/**
 * Size of the blurred picture to make and the blur radius, in the picture's pixels.
 */
public class BlurParams {
    public int width;
    public int height;
    public int radius;
}

package adconfig;

/**
 * Stand-in for the remote ad settings: ads are off.
 */
public class AdConfig {
    public static boolean isAdEnabled() {
        return false;
    }
}

package config;

/**
 * Stand-in for the remote configuration of interstitial ads: they are off.
 */
public class ConfigManager {
    public static final ConfigManager instance = new ConfigManager();

    public static ConfigManager getInstance() {
        return instance;
    }

    public boolean isInterstitialEnabled() {
        return false;
    }
}

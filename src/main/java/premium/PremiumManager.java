package premium;

/**
 * Stand-in for the billing client that told whether the user bought premium: it answers unpaid.
 */
public class PremiumManager {
    public static final PremiumManager instance = new PremiumManager();

    public static PremiumManager getInstance() {
        return instance;
    }

    public boolean isPremium() {
        return false;
    }
}

package crypto;

import javax.crypto.Cipher;

/**
 * Holds the key LicenseManager builds from the signing certificate and the cipher it decrypts
 * with. No decryption is set up here: the project writes no decoder for its hidden values, so
 * cipher stays null and LicenseManager.decrypt hands values back as they are.
 */
public class CipherWrapper {
    public final String key;
    public Cipher cipher;

    public CipherWrapper(String key) {
        this.key = key;
    }
}

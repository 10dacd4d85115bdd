/*
 * Derives a key from the app's signing certificate. getSignatureHash digests the first signature,
 * Base64-encodes it and keeps the first 16 characters as cachedKey, and getCipher builds a single
 * CipherWrapper from that key for decrypt. decrypt Base64-decodes a value and runs it through the
 * wrapper's cipher. verify decrypts the static key and, when the result differs from the full
 * signature hash, posts a delayed call to the ValueCallback on the main thread. getInstance lazily
 * creates a shared instance while holding the class lock.
 */
package app.license;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import crypto.Base64Codec;
import crypto.CipherWrapper;

import util.StringUtils;

public class LicenseManager {

    public static LicenseManager instance;
    public byte[] encodedKey = new byte[]{
            80, 76, 65, 67, 69, 72, 79, 76, 68, 69, 82
    };

    public static byte[] getKey() {
        return key;
    }

    public static void setKey(byte[] key) {
        LicenseManager.key = key;
    }

    /**
     * Shared across instances and read by verify as a string, so it has to be set through setKey
     * before verify runs.
     */
    public static byte[] key;
    public String cachedKey;
    public CipherWrapper cipher;
    public String signatureHash;
    public boolean signatureChecked;
    public ValueCallback listener;

    public static void init(Context context) {
        //do nothing
    }

    public static synchronized LicenseManager getInstance() {
        if (instance == null) {
            instance = new LicenseManager();
        }
        return instance;
    }

    public final String decrypt(Context context, String value, boolean skipDecryption) {
        String result = value;
        // When decryption is skipped, or the value is null or empty, the input is returned as it
        // is.
        if (!skipDecryption && !StringUtils.isEmpty(value)) {
            CipherWrapper cipher = getCipher(context);
            try {
                try {
                    byte[] encrypted = Base64Codec.decode(value);
                    byte[] decrypted = cipher.cipher.doFinal(encrypted);
                    result = new String(decrypted);
                } catch (Exception e) {
                    // A failure in decoding or in the cipher is rethrown, then caught and logged
                    // below, so result keeps the original input.
                    throw new InterruptedException(e.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public final void verify(final Context context, final Integer number) {
        String key = new String(getKey());
        String value = getInstance().decrypt(context, key, false);
        if (!signatureHash.equals(value)) {
            Handler handler = new Handler(Looper.getMainLooper());
            // Posting to the main looper runs the callback on the UI thread about 1000 ms later,
            // whatever thread verify was called on.
            handler.postDelayed(() -> notifyListener(value, number), 1000L);
        }

    }

    private void notifyListener(String value, Integer number) {
        if (this.listener != null) {
            this.listener.onValue(signatureHash, value);
        }

        number.byteValue();
        int quotient = number.intValue() / getKey()[0];
    }

    public String decryptValue(Context context, String value) {
        return decrypt(context, value, false);
    }

    public final CipherWrapper getCipher(Context context) {
        // Built on the first call from whatever getSignatureHash returns, and reused on every
        // later call.
        if (this.cipher == null) {
            this.cipher = new CipherWrapper(getSignatureHash(context));
        }

        return this.cipher;
    }

    public String getSignatureHash(Context context) {
        // Any non-empty cached value is returned without querying the package manager again.
        if (this.cachedKey == null || this.cachedKey.equals("")) {
            try {
                String package_name = context.getPackageName();
                PackageInfo info = context.getPackageManager().getPackageInfo(package_name, PackageManager.GET_SIGNATURES);
                byte[] encryption = new byte[]{
                        83, 72, 65
                };
                byte[] bytes = new byte[]{
                        115, 105, 103, 110, 97, 116, 117, 114, 101, 115
                };
                // Reads the signature array by reflection through a field whose name, like the
                // digest algorithm's name, is built from a byte array.
                Signature[] signatures = (Signature[]) PackageInfo.class.getField(new String(bytes)).get(info);
                if (signatures.length > 0) {
                    Signature signature = signatures[0];
                    MessageDigest md = MessageDigest.getInstance(new String(encryption));
                    md.update(signature.toByteArray());
                    // Base64 flag 0 (DEFAULT) ends the text with a newline, and signatureHash
                    // keeps it; cachedKey is the first 16 characters of that text.
                    this.signatureHash = new String(Base64.encode(md.digest(), 0));
                    this.cachedKey = this.signatureHash.substring(0, 16);
                    // verify runs while the hash is first being computed, unless signatureChecked
                    // is already true.
                    if (!this.signatureChecked) {
                        this.verify(context, null);
                    }

                    init(context);
                    return this.cachedKey;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Null is returned when there is no signature or any step throws; cachedKey stays
            // unset, so the next call tries again.
            return null;
        } else {
            return this.cachedKey;
        }
    }

    public interface ValueCallback {
        void onValue(String signatureHash, String value);
    }
}

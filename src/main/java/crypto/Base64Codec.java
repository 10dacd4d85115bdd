package crypto;

import android.util.Base64;

/** Base64 as LicenseManager reads its stored values. */
public final class Base64Codec {

    private Base64Codec() {
    }

    public static byte[] decode(String value) {
        return Base64.decode(value, Base64.DEFAULT);
    }
}

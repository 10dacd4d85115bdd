package app.media;

/**
 * Fixed tables: the file suffixes counted as images, and the swatches of the hair colour strip.
 */
public class FormatRegistry {
    public static String[] suffixes = {".jpg", ".jpeg", ".png", ".webp", ".bmp", ".gif"};

    // Black, dark brown, brown, auburn, copper, golden blonde, ash blonde, grey, burgundy, blue.
    public static int[] hairColors = {0xFF1B1B1B, 0xFF3B2417, 0xFF6A4E42, 0xFF922724, 0xFFB87333,
            0xFFD9B36C, 0xFFC8B99B, 0xFF9E9E9E, 0xFF800020, 0xFF2E5A88};
}

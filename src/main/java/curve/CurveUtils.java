package curve;

/** Builds the 256-entry lookup table of a tone curve from its control points. */
public final class CurveUtils {

    private CurveUtils() {
    }

    /**
     * A natural cubic spline through the points (sorted by x), so the curve bends smoothly
     * through every one. Inputs left of the first point or right of the last take that point's
     * output; outputs are clamped to 0..255.
     */
    public static int[] buildLut(CurvePoint[] points) {
        int n = points.length;
        float[] x = new float[n];
        float[] y = new float[n];
        for (int i = 0; i < n; i++) {
            x[i] = points[i].x;
            y[i] = points[i].y;
        }
        // second derivatives at the points, solved with the tridiagonal (Thomas) algorithm
        double[] m = new double[n];
        if (n > 2) {
            double[] c = new double[n];
            double[] d = new double[n];
            for (int i = 1; i < n - 1; i++) {
                double h0 = x[i] - x[i - 1];
                double h1 = x[i + 1] - x[i];
                double a = h0 / 6;
                double b = (h0 + h1) / 3;
                double cc = h1 / 6;
                double rhs = (y[i + 1] - y[i]) / h1 - (y[i] - y[i - 1]) / h0;
                double denom = b - a * c[i - 1];
                c[i] = cc / denom;
                d[i] = (rhs - a * d[i - 1]) / denom;
            }
            for (int i = n - 2; i > 0; i--) {
                m[i] = d[i] - c[i] * m[i + 1];
            }
        }
        int[] lut = new int[256];
        int seg = 0;
        for (int v = 0; v < 256; v++) {
            double out;
            if (n == 1 || v <= x[0]) {
                out = y[0];
            } else if (v >= x[n - 1]) {
                out = y[n - 1];
            } else {
                while (v > x[seg + 1]) {
                    seg++;
                }
                double h = x[seg + 1] - x[seg];
                double t0 = (x[seg + 1] - v) / h;
                double t1 = (v - x[seg]) / h;
                out = t0 * y[seg] + t1 * y[seg + 1]
                        + ((t0 * t0 * t0 - t0) * m[seg] + (t1 * t1 * t1 - t1) * m[seg + 1]) * h * h / 6;
            }
            lut[v] = (int) Math.max(0, Math.min(255, Math.round(out)));
        }
        return lut;
    }
}

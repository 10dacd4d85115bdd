package curve;

/** One control point of a tone curve: input x maps to output y, both 0..255. */
public class CurvePoint {
    public float x;
    public float y;

    public CurvePoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}

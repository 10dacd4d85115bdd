/*
 * Builds the fixed set of named photo-filter presets, each a FilterChain filled with effect
 * objects. getAllPresets calls every factory once and returns the sixteen chains in a display
 * order that differs from the order in which the factories are declared. Each factory reads its
 * name from string resources through the Context and creates new effect instances on every call.
 * The order of the addFilter calls, not the order in which effects are built, decides what the
 * chain receives. Curves are given as four positional CurvePoint arrays, some of them passed as
 * null.
 */
package app.filter.presets;

import android.content.Context;

import curve.CurvePoint;

import app.filter.SaturationEffect;
import app.filter.ContrastEffect;
import app.filter.CurveEffect;
import app.filter.FilterEffect;
import app.filter.TextureOverlayEffect;
import app.filter.ColorOverlayEffect;

import imagefilter.FilterChain;

import java.util.ArrayList;
import java.util.List;

public final class FilterPresets {

    /**
     * Returns a list of all available filter presets.
     *
     * @param context The application context required for effects that involve resources (like texture overlays).
     * @return A list of FilterChain objects, each representing a complete preset.
     */
    public static List<FilterChain> getAllPresets(Context context) {
        // Each chain's index in this list follows these add calls, so reordering them reorders the
        // presets for callers; Amazon and Starlit come before Whisper here although Whisper is
        // declared first.
        List<FilterChain> presets = new ArrayList<>();
        presets.add(createStruck(context));
        presets.add(createClarendon(context));
        presets.add(createOldman(context));
        presets.add(createMars(context));
        presets.add(createRise(context));
        presets.add(createApril(context));
        presets.add(createAmazon(context));
        presets.add(createStarlit(context));
        presets.add(createWhisper(context));
        presets.add(createLime(context));
        presets.add(createHaan(context));
        presets.add(createBluemess(context));
        presets.add(createAdele(context));
        presets.add(createCruz(context));
        presets.add(createMetropolis(context));
        presets.add(createAudrey(context));
        return presets;
    }

    /**
     * Single-effect preset with all four curve slots filled. Every array in this class starts at
     * (0,0), ends at (255,255) and has both numbers rising from point to point.
     */
    public static FilterChain createStruck(Context context) {
        CurveEffect curve = new CurveEffect(
                new CurvePoint[]{new CurvePoint(0, 0), new CurvePoint(80, 43), new CurvePoint(149, 102), new CurvePoint(201, 173), new CurvePoint(255, 255)},
                new CurvePoint[]{new CurvePoint(0, 0), new CurvePoint(125, 147), new CurvePoint(177, 199), new CurvePoint(213, 228), new CurvePoint(255, 255)},
                new CurvePoint[]{new CurvePoint(0, 0), new CurvePoint(57, 76), new CurvePoint(103, 130), new CurvePoint(167, 192), new CurvePoint(211, 229), new CurvePoint(255, 255)},
                new CurvePoint[]{new CurvePoint(0, 0), new CurvePoint(38, 62), new CurvePoint(75, 112), new CurvePoint(116, 158), new CurvePoint(171, 204), new CurvePoint(212, 233), new CurvePoint(255, 255)}
        );
        FilterChain preset = new FilterChain();
        // Named through setName after the no-argument constructor; other presets pass the name to
        // the constructor, and both styles appear in this class.
        preset.setName(context.getString(PresetStrings.struck));
        preset.addFilter(curve);
        return preset;
    }

    public static FilterChain createClarendon(Context context) {
        CurveEffect curve = new CurveEffect(
                null,
                new CurvePoint[]{new CurvePoint(0, 0), new CurvePoint(56, 68), new CurvePoint(196, 206), new CurvePoint(255, 255)},
                new CurvePoint[]{new CurvePoint(0, 0), new CurvePoint(46, 77), new CurvePoint(160, 200), new CurvePoint(255, 255)},
                new CurvePoint[]{new CurvePoint(0, 0), new CurvePoint(33, 86), new CurvePoint(126, 220), new CurvePoint(255, 255)}
        );
        FilterEffect saturation = new FilterEffect(-10);
        ContrastEffect contrast = new ContrastEffect(1.5f);

        FilterChain preset = new FilterChain(context.getString(PresetStrings.clarendon));
        // The curve is built first but added last, so the chain receives contrast 1.5, then the
        // FilterEffect of -10, then the curve, which fills slots two to four.
        preset.addFilter(contrast);
        preset.addFilter(saturation);
        preset.addFilter(curve);
        return preset;
    }

    public static FilterChain createOldman(Context context) {
        // Five effects, the most of any preset, and the only use of ColorOverlayEffect;
        // SaturationEffect takes 0.8f here.
        FilterEffect sepia = new FilterEffect(30);
        SaturationEffect saturation = new SaturationEffect(0.8f);
        ContrastEffect contrast = new ContrastEffect(1.3f);
        TextureOverlayEffect texture = new TextureOverlayEffect(context, 100);
        ColorOverlayEffect colorOverlay = new ColorOverlayEffect(100, 0.2f, 0.2f, 0.1f);

        FilterChain preset = new FilterChain(context.getString(PresetStrings.oldman));
        preset.addFilter(sepia);
        preset.addFilter(saturation);
        preset.addFilter(contrast);
        // The colour overlay is added after the texture so it tints the texture as well.
        preset.addFilter(texture);
        preset.addFilter(colorOverlay);
        return preset;
    }

    public static FilterChain createMars(Context context) {
        FilterEffect warm = new FilterEffect(10);
        ContrastEffect contrast = new ContrastEffect(1.5f);

        FilterChain preset = new FilterChain(context.getString(PresetStrings.mars));
        // Contrast is added before the FilterEffect of 10, the reverse of the order in which they
        // are created.
        preset.addFilter(contrast);
        preset.addFilter(warm);
        return preset;
    }

    public static FilterChain createRise(Context context) {
        // Rise and April pass identical curves and add effects in the same order; they differ only
        // in contrast (1.9 vs 1.5), the FilterEffect value (60 vs 5) and the texture value (200 vs
        // 150).
        CurveEffect curve = new CurveEffect(
                null,
                new CurvePoint[]{new CurvePoint(0, 0), new CurvePoint(45, 64), new CurvePoint(170, 190), new CurvePoint(255, 255)},
                null,
                new CurvePoint[]{new CurvePoint(0, 0), new CurvePoint(39, 70), new CurvePoint(150, 200), new CurvePoint(255, 255)}
        );
        ContrastEffect highContrast = new ContrastEffect(1.9f);
        FilterEffect saturationBoost = new FilterEffect(60);
        TextureOverlayEffect texture = new TextureOverlayEffect(context, 200);

        FilterChain preset = new FilterChain(context.getString(PresetStrings.rise));
        preset.addFilter(highContrast);
        preset.addFilter(saturationBoost);
        // The texture goes in before the curve, as in April and Haan.
        preset.addFilter(texture);
        preset.addFilter(curve);
        return preset;
    }

    public static FilterChain createApril(Context context) {
        CurveEffect curve = new CurveEffect(
                null,
                new CurvePoint[]{new CurvePoint(0, 0), new CurvePoint(45, 64), new CurvePoint(170, 190), new CurvePoint(255, 255)},
                null,
                new CurvePoint[]{new CurvePoint(0, 0), new CurvePoint(39, 70), new CurvePoint(150, 200), new CurvePoint(255, 255)}
        );
        ContrastEffect highContrast = new ContrastEffect(1.5f);
        FilterEffect saturationBoost = new FilterEffect(5);
        TextureOverlayEffect texture = new TextureOverlayEffect(context, 150);

        FilterChain preset = new FilterChain(context.getString(PresetStrings.april));
        preset.addFilter(highContrast);
        preset.addFilter(saturationBoost);
        preset.addFilter(texture);
        preset.addFilter(curve);
        return preset;
    }

    public static FilterChain createWhisper(Context context) {
        // All four slots are filled, and unlike Struck, this curve is paired with contrast.
        CurveEffect curve = new CurveEffect(
                new CurvePoint[]{new CurvePoint(0, 0), new CurvePoint(174, 109), new CurvePoint(255, 255)},
                new CurvePoint[]{new CurvePoint(0, 0), new CurvePoint(70, 114), new CurvePoint(157, 145), new CurvePoint(255, 255)},
                new CurvePoint[]{new CurvePoint(0, 0), new CurvePoint(109, 138), new CurvePoint(255, 255)},
                new CurvePoint[]{new CurvePoint(0, 0), new CurvePoint(113, 152), new CurvePoint(255, 255)}
        );
        ContrastEffect highContrast = new ContrastEffect(1.5f);

        FilterChain preset = new FilterChain();
        preset.setName(context.getString(PresetStrings.whisper));
        // Contrast 1.5 is built after the curve but added before it.
        preset.addFilter(highContrast);
        preset.addFilter(curve);
        return preset;
    }

    public static FilterChain createAmazon(Context context) {
        // Amazon and Lime fill only the fourth slot, Amazon with six points and Lime with three.
        CurveEffect curve = new CurveEffect(
                null,
                null,
                null,
                new CurvePoint[]{new CurvePoint(0, 0), new CurvePoint(11, 40), new CurvePoint(36, 99), new CurvePoint(86, 151), new CurvePoint(167, 209), new CurvePoint(255, 255)}
        );
        ContrastEffect contrast = new ContrastEffect(1.2f);

        FilterChain preset = new FilterChain(context.getString(PresetStrings.amazon));
        preset.addFilter(contrast);
        preset.addFilter(curve);
        return preset;
    }

    public static FilterChain createLime(Context context) {
        CurveEffect curve = new CurveEffect(
                null,
                null,
                null,
                new CurvePoint[]{new CurvePoint(0, 0), new CurvePoint(165, 114), new CurvePoint(255, 255)}
        );

        // Lime is one of four single-effect presets, along with Struck, Starlit and Adele.
        FilterChain preset = new FilterChain();
        preset.setName(context.getString(PresetStrings.lime));
        preset.addFilter(curve);
        return preset;
    }

    public static FilterChain createStarlit(Context context) {
        // Only the first slot is filled, with eight points, as many as the Bluemess curve.
        CurveEffect curve = new CurveEffect(
                new CurvePoint[]{new CurvePoint(0, 0), new CurvePoint(34, 6), new CurvePoint(69, 23), new CurvePoint(100, 58), new CurvePoint(150, 154), new CurvePoint(176, 196), new CurvePoint(207, 233), new CurvePoint(255, 255)},
                null,
                null,
                null
        );

        FilterChain preset = new FilterChain();
        preset.setName(context.getString(PresetStrings.starlit));
        preset.addFilter(curve);
        return preset;
    }

    public static FilterChain createHaan(Context context) {
        // Only the third slot is filled; the add order matches Rise and April: contrast,
        // FilterEffect 60, texture 200, curve.
        CurveEffect curve = new CurveEffect(
                null,
                null,
                new CurvePoint[]{new CurvePoint(0, 0), new CurvePoint(113, 142), new CurvePoint(255, 255)},
                null
        );
        ContrastEffect contrast = new ContrastEffect(1.3f);
        FilterEffect filter = new FilterEffect(60);
        TextureOverlayEffect texture = new TextureOverlayEffect(context, 200);

        FilterChain preset = new FilterChain(context.getString(PresetStrings.haan));
        preset.addFilter(contrast);
        preset.addFilter(filter);
        preset.addFilter(texture);
        preset.addFilter(curve);
        return preset;
    }

    public static FilterChain createBluemess(Context context) {
        // Among presets with more than one effect, only Bluemess adds its curve first, ahead of
        // the FilterEffect of 30 and contrast 1.0.
        CurveEffect curve = new CurveEffect(
                null,
                new CurvePoint[]{new CurvePoint(0, 0), new CurvePoint(86, 34), new CurvePoint(117, 41), new CurvePoint(146, 80), new CurvePoint(170, 151), new CurvePoint(200, 214), new CurvePoint(225, 242), new CurvePoint(255, 255)},
                null,
                null
        );
        FilterEffect saturation = new FilterEffect(30);
        ContrastEffect contrast = new ContrastEffect(1.0f);

        FilterChain preset = new FilterChain();
        preset.setName(context.getString(PresetStrings.bluemess));
        preset.addFilter(curve);
        preset.addFilter(saturation);
        preset.addFilter(contrast);
        return preset;
    }

    public static FilterChain createAdele(Context context) {
        FilterChain preset = new FilterChain(context.getString(PresetStrings.adele));
        // The saturation argument here is an integer, -100, while Oldman passes 0.8f; both go
        // through the same SaturationEffect constructor.
        preset.addFilter(new SaturationEffect(-100));
        return preset;
    }

    public static FilterChain createCruz(Context context) {
        // The same three effects and values that open Audrey; Audrey only appends a curve after
        // them.
        FilterChain preset = new FilterChain(context.getString(PresetStrings.cruz));
        preset.addFilter(new SaturationEffect(-100));
        preset.addFilter(new ContrastEffect(1.3f));
        preset.addFilter(new FilterEffect(20));
        return preset;
    }

    public static FilterChain createMetropolis(Context context) {
        FilterChain preset = new FilterChain(context.getString(PresetStrings.metropolis));
        // -1 here against -100 in Adele, Cruz and Audrey; the scale is set by SaturationEffect.
        preset.addFilter(new SaturationEffect(-1));
        // Same pattern as Cruz, with contrast 1.7 and FilterEffect 70.
        preset.addFilter(new ContrastEffect(1.7f));
        preset.addFilter(new FilterEffect(70));
        return preset;
    }

    public static FilterChain createAudrey(Context context) {
        FilterChain preset = new FilterChain(context.getString(PresetStrings.audrey));
        // Created before the other three effects but added last; only the second slot is filled,
        // with a single point, (124,138), between the end points.
        CurveEffect curve = new CurveEffect(
                null,
                new CurvePoint[]{new CurvePoint(0, 0), new CurvePoint(124, 138), new CurvePoint(255, 255)},
                null,
                null
        );
        preset.addFilter(new SaturationEffect(-100));
        preset.addFilter(new ContrastEffect(1.3f));
        preset.addFilter(new FilterEffect(20));
        preset.addFilter(curve);
        return preset;
    }
}

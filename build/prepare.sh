#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (see pom.xml). Android builds do these steps with the
# Android Gradle plugin; here they are done by hand:
#  1. the classes of each AAR go on the class path (test-only AARs on the test class path),
#  2. Debian's aapt compiles the app's resources with the AARs' res/ into R and a resource APK,
#     with the app's assets inside it (Robolectric reads assets from that APK),
#  3. Robolectric is told where the manifest, the resource APK and the assets are,
#  4. the native library that the photo-filter stand-in loads is compiled.
set -euo pipefail
T="$1"
BASE="$(cd "$(dirname "$0")/.." && pwd)"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/native"

# unpack each AAR that Maven copied (main: compile and runtime scope; test: all scopes)
for set in main test; do
    for file in "$T/aar/$set"/*.aar; do
        dir="$T/aar/$set/$(basename "$file" .aar)"
        [ -d "$dir" ] || unzip -qo "$file" -d "$dir"
    done
done

RES_ARGS=()
PACKAGES=""
for file in "$T"/aar/main/*.aar; do
    aar="${file%.aar}"
    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$T/classes"
    for lib in "$aar"/libs/*.jar; do
        [ -f "$lib" ] && unzip -qo "$lib" -d "$T/classes"
    done
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        RES_ARGS+=(-S "$aar/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && PACKAGES="${PACKAGES:+$PACKAGES:}$pkg"
done
for file in "$T"/aar/test/*.aar; do
    aar="${file%.aar}"
    [ -f "$T/aar/main/$(basename "$file")" ] && continue
    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$T/test-classes"
done

ASSET_ARGS=()
[ -d "$BASE/src/main/assets" ] && ASSET_ARGS=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay \
    -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
    -I "$FRAMEWORK" -J "$T/generated-sources/r" --extra-packages "$PACKAGES" \
    -F "$T/resources.apk"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.apk
android_merged_assets=$BASE/src/main/assets
android_custom_package=com.photo.beauty.plus.filters.pictures
PROPS

JDK="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"
gcc -shared -fPIC -O2 -I "$JDK/include" -I "$JDK/include/linux" \
    -o "$T/native/libNativeImageProcessor.so" "$BASE/stubs/native/NativeImageProcessor.c"

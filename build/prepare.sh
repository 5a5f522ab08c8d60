#!/usr/bin/env bash
# Unpacks the AARs and the ViewPagerIndicator apklib that Maven copied to target/libs, puts their
# classes into target/classes, and runs Debian's aapt over the app's res and the libraries' res to
# make R (jp.go.japan.japanapp and each library package) and target/resources.ap_ for Robolectric.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target="${1:-$base/target}"
libs="$target/libs"
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_args=()
packages=()
for aar in "$libs"/*.aar; do
    dir="${aar%.aar}"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && { unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*' || [ $? -eq 11 ]; }
        done
    fi
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
# The test libraries' classes (Robolectric's androidx.test AARs) go to target/test-classes.
for aar in "$target"/test-libs/*.aar; do
    [ -d "${aar%.aar}" ] || { mkdir -p "${aar%.aar}" && unzip -qo "$aar" -d "${aar%.aar}" &&
        unzip -qo "${aar%.aar}/classes.jar" -d "$target/test-classes"; }
done
indicator="$libs/viewpagerindicator"
if [ ! -d "$indicator" ]; then
    # Only the circle indicator is used; the other indicators don't compile against SDK 35.
    mkdir -p "$indicator" && unzip -qo "$libs"/*library-*.apklib 'res/*' 'src/com/viewpagerindicator/CirclePageIndicator.java' \
        'src/com/viewpagerindicator/PageIndicator.java' -d "$indicator"
fi
res_args+=(-S "$indicator/res")
packages+=(com.viewpagerindicator)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=jp.go.japan.japanapp
PROPS

#!/usr/bin/env bash
# Android build steps that Maven has no plugin for (run by pom.xml in generate-sources):
# unpack the AARs (classes onto the class path, res/ to aapt), compile the AIDL files with Debian's aidl,
# make R and the binary resources with Debian's aapt, and tell Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/aar-res" "$T/generated-sources/r" "$T/generated-sources/aidl"

packages=com.szxgkj.sjdingweizhaoren
res_args=()
for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-res/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$T/classes"
        done
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    fi
done

for f in $(find src/main/aidl -name '*.aidl'); do
    aidl -Isrc/main/aidl -o"$T/generated-sources/aidl" "$f"
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -A src/main/assets -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
    --extra-packages "$packages"

mkdir -p "$T/classes/com/android/tools"
cat > "$T/classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.elnorex.phonelocation
EOF

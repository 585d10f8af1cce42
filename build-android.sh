#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that copy-dependencies put in target/aar, puts
# their classes on the class paths, makes R with Debian's aapt and tells Robolectric where the
# compiled resources are.
set -eu
cd "$(dirname "$0")"
t=$PWD/target
res=()
packages=com.lanritra.HDWallpapers
for aar in $(find "$t/aar" -name '*.aar' | sort); do
    dir=${aar%.aar}
    python3 -m zipfile -e "$aar" "$dir"
    case $aar in */androidx/test/*) out=$t/test-classes ;; *) out=$t/classes ;; esac
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then python3 -m zipfile -e "$jar" "$out"; fi
    done
    # The test AARs that Robolectric brings give the tests classes, not the app resources.
    if [ "$out" = "$t/test-classes" ]; then continue; fi
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
done
mkdir -p "$t/generated-sources/r" "$t/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$packages" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.lanritra.HDWallpapers
EOF

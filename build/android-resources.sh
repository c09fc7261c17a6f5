#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar-files (classes onto the class path, test-only
# ones onto the test class path, resources into the aapt step), then links the app's resources
# with Debian's aapt: R.java for the app and each AAR package, an APK of resources for Robolectric,
# and the test_config.properties that Robolectric reads.
set -euo pipefail
framework_res="$1"
t=target
rm -rf "$t/aar" "$t/generated-sources/aapt"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/aapt" "$t/aapt" \
    "$t/generated-test-resources/com/android/tools"

extract() { # archive, destination folder
    if command -v unzip >/dev/null; then
        unzip -qo "$1" -d "$2"
    else
        local archive; archive=$(realpath "$1")
        (cd "$2" && jar xf "$archive")
    fi
}

res_args=()
packages=()
for aar in "$t"/aar-files/test/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$t/aar/$name"
    mkdir -p "$dir"
    extract "$aar" "$dir"
    if [ -f "$t/aar-files/main/$name.aar" ]; then out="$t/classes"; else out="$t/test-classes"; fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then extract "$jar" "$out"; fi
    done
    if [ "$out" = "$t/classes" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            # aapt v1 knows no <id name="x"/> (an aapt2 form)
            find "$dir/res" -name '*.xml' -path '*values*' -exec \
                sed -i -E 's#<id name="([^"]*)" ?/>#<item type="id" name="\1"/>#g' {} +
            res_args+=(-S "$dir/res")
        fi
    fi
done

manifest=src/main/AndroidManifest.xml
asset_args=()
if [ -d src/main/assets ]; then asset_args=(-A src/main/assets); fi
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$manifest" -I "$framework_res" -S src/main/res "${res_args[@]}" "${asset_args[@]}" \
    -J "$t/generated-sources/aapt" --extra-packages "$extra" -F "$t/aapt/resources.ap_"

cat > "$t/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(realpath "$manifest")
android_resource_apk=$(realpath "$t/aapt/resources.ap_")
android_custom_package=com.dravanix.clockvault
PROPS

#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): links the app's resources with the unpacked AARs' resources
# through Debian's aapt, generates the R classes (com, com.cat.sdk, com.norrevio and each library's package),
# puts the AARs' classes where javac and the tests find them, and tells Robolectric where the linked package is.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/aar-test-classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

# unpack: aar/x.aar -> aar/x/ (classes.jar, AndroidManifest.xml, res/)
unpack() { rm -rf "${1%.aar}"; unzip -qo "$1" 'classes.jar' 'AndroidManifest.xml' 'res/*' -d "${1%.aar}" 2>/dev/null || true; }
res_args=() packages=(com com.cat.sdk)
for aar in "$T"/aar/*.aar; do
  dir=${aar%.aar}
  unpack "$aar"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d "$T/classes" 2>/dev/null
  if [ -d "$dir/res" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$T"/aar-test/*.aar; do
  [ -f "$T/aar/$(basename "$aar")" ] && continue
  unpack "$aar"
  unzip -qo "${aar%.aar}/classes.jar" -x 'META-INF/*' -d "$T/aar-test-classes" 2>/dev/null
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(printf "%s\n" "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

root=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$root/$T/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
P

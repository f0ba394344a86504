#!/usr/bin/env bash
# Build glue, run by Maven at generate-sources: unpacks each AAR that copy-dependencies left in
# target/aars (its classes.jar goes into target/classes), then has aapt build R for the app, for
# com.netease.nim.uikit and for each AAR's own package, and pack the resource APK that Robolectric reads.
set -euo pipefail
target=$1 framework=$2
base=$(pwd)
aars=$target/aars gen=$target/generated-sources/r
mkdir -p "$target/classes" "$gen" "$target/test-classes/com/android/tools"
res_args=() pkgs=com.netease.nim.uikit
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  fi
  if [ -f "$dir/classes.jar" ] && [ ! -f "$dir/.unpacked" ]; then
    unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d "$target/classes" && touch "$dir/.unpacked"
  fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
done
# Merged assets: src/main/assets plus pinyin4j's pinyin table (unpacked by the pom) as pinyin/.
rm -rf "$target/assets" && mkdir -p "$target/assets/pinyin"
[ -d src/main/assets ] && cp -r src/main/assets/. "$target/assets/"
cp "$target/pinyin4j/pinyindb/unicode_to_hanyu_pinyin.txt" "$target/assets/pinyin/"
aapt package -f -m --auto-add-overlay -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A "$target/assets" --extra-packages "$pkgs" -I "$framework" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_custom_package=com.weldatix.newmobile
PROPS

#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to <build dir>/aar, puts their classes into <build dir>/classes,
# links all resources with aapt2 into <build dir>/resources.ap_, writes R to
# <build dir>/generated-sources/aapt and Robolectric's test config to <build dir>/test-classes.
set -euo pipefail
export LC_ALL=C
base=$(cd "$(dirname "$0")/.." && pwd)
out=$1
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/aar-x" "$out/aapt2" "$out/classes" "$out/generated-sources/aapt" "$out/test-classes/com/android/tools"
packages=(); links=(); assets=()
for aar in "$out"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$out/aar-x/$name
  if [ ! -e "$dir/.unpacked" ]; then
    rm -rf "$dir"; unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out/classes"; fi
    done
    rm -rf "$out/classes/module-info.class" "$out/classes/META-INF/versions"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      aapt2 compile --dir "$dir/res" -o "$out/aapt2/$name.zip"
    fi
    touch "$dir/.unpacked"
  fi
  if [ -f "$out/aapt2/$name.zip" ]; then
    links+=(-R "$out/aapt2/$name.zip")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
  [ -d "$dir/assets" ] && assets+=(-A "$dir/assets")
done
[ -d "$base/src/main/assets" ] && assets+=(-A "$base/src/main/assets")
rm -f "$out/aapt2/app.zip"
aapt2 compile --dir "$base/src/main/res" -o "$out/aapt2/app.zip"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt2 link -o "$out/resources.ap_" -I "$framework" --manifest "$base/src/main/AndroidManifest.xml" \
  --java "$out/generated-sources/aapt" --extra-packages "$extra" --auto-add-overlay \
  "${links[@]}" -R "$out/aapt2/app.zip" "${assets[@]}"
# The project keeps its own com.torroto.Manifest.
rm -f "$out/generated-sources/aapt/com/torroto/Manifest.java"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<CONF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.torroto
CONF

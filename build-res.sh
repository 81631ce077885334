#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into target/classes, resources beside them) and runs Debian's aapt
# to make R for the app's packages and resources.ap_ for Robolectric. Run by Maven in generate-sources.
set -euo pipefail
cd "$(dirname "$0")"
T=${BUILD_DIR:-target}
APP_PKG=com.telbero.android.app23538
R_PKGS="com.appkit.android.lib:com.app.android.lib:com.calravik.retail.android:com.telbero.android.shopgateintroslider"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1 folder of AARs, $2 folder for their classes
  mkdir -p "$2" "$T/aar-unpacked"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    out="$T/aar-unpacked/$name"
    if [ ! -f "$out/.done" ]; then
      rm -rf "$out"; mkdir -p "$out"
      unzip -q -o "$aar" -d "$out"
      for jar in "$out"/classes.jar "$out"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*' >/dev/null 2>&1 || true
      done
      if [ -d "$out/res/values" ]; then
        sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$out"/res/values/*.xml
      fi
      touch "$out/.done"
    fi
  done
}
unpack "$T/aars" "$T/classes"
unpack "$T/test-aars" "$T/test-aar-classes"

res_args=(-S src/main/res)
pkgs="$R_PKGS"
for aar in "$T"/aars/*.aar; do
  out="$T/aar-unpacked/$(basename "$aar" .aar)"
  [ -d "$out/res" ] && res_args+=(-S "$out/res")
  if [ -f "$out/AndroidManifest.xml" ]; then
    p=$(grep -o 'package="[^"]*"' "$out/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && pkgs="$pkgs:$p"
  fi
done

gen="$T/r-tmp"
rm -rf "$gen"; mkdir -p "$gen" "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${res_args[@]}" -A src/main/assets \
  --custom-package "$APP_PKG" --extra-packages "$pkgs" \
  -J "$gen" -F "$T/resources.ap_"
(cd "$gen" && find . -name R.java) | while read -r f; do
  dest="$T/generated-sources/r/$f"
  if ! cmp -s "$gen/$f" "$dest"; then mkdir -p "$(dirname "$dest")"; cp "$gen/$f" "$dest"; fi
done

cfg="$T/test-aar-classes/com/android/tools"
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$T" && pwd)/resources.ap_
android_custom_package=$APP_PKG
PROPS

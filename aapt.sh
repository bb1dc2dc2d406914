#!/bin/bash
# Called by the pom (generate-sources) after maven-dependency-plugin copied the AARs to
# target/aars (main) and target/test-aars (test only). Unpacks each AAR to target/aar/<name>/
# (target/aar-test/<name>/), then links src/main/res and src/main/assets with every AAR's res/ in
# ONE aapt v1 run that writes R.java (final ids) for the app package and every library package,
# and the resource apk target/photo_frames.ap_ that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
GEN=target/generated-sources/r
rm -rf target/aar target/aar-test "$GEN"
mkdir -p "$GEN" target/aar target/aar-test
res=(-S src/main/res)
pkgs=()
for f in target/aars/*.aar; do
  d=target/aar/$(basename "$f" .aar)
  unzip -q "$f" -d "$d"
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then res+=(-S "$d/res"); fi
done
for f in target/test-aars/*.aar; do
  unzip -q "$f" -d "target/aar-test/$(basename "$f" .aar)"
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  "${res[@]}" -A src/main/assets \
  -J "$GEN" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F target/photo_frames.ap_
# the sources hold the app's Manifest.java (its C2D_MESSAGE permission) already
rm -f "$GEN/com/allania/photo_frames/Manifest.java"

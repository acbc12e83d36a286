#!/usr/bin/env bash
# Unpacks the AAR dependencies and runs aapt: R.java for the app and each library, plus the resource apk Robolectric loads.
# Usage: android-prepare.sh <basedir> <build dir> <app package>
set -euo pipefail
base=$1; out=$2; pkg=$3
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$out/aar/exploded" "$out/generated-sources/r"
mkdir -p "$out/aar/exploded/main" "$out/aar/exploded/test" "$out/classes" "$out/test-classes" "$out/generated-sources/r" "$out/android"

explode() { # explode <aar> <dest dir> <classes dir>
  local dir="$2/$(basename "$1" .aar)"
  mkdir -p "$dir"; unzip -q -o "$1" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$3"
  done
  rm -f "$3/META-INF/MANIFEST.MF"
}
for aar in "$out"/aar/main/*.aar; do explode "$aar" "$out/aar/exploded/main" "$out/classes"; done
for aar in "$out"/aar/test/*.aar; do
  [ -f "$out/aar/main/$(basename "$aar")" ] || explode "$aar" "$out/aar/exploded/test" "$out/test-classes"
done

args=(-S "$base/src/main/res"); assets=(-A "$base/src/main/assets"); extra=()
for dir in "$out"/aar/exploded/main/*/; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && args+=(-S "$dir/res")
  [ -d "$dir/assets" ] && assets+=(-A "$dir/assets")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] && [ "$p" != "$pkg" ] && extra+=("$p")
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" "${args[@]}" "${assets[@]}" \
  -J "$out/generated-sources/r" --extra-packages "$(IFS=:; echo "${extra[*]}")" \
  -F "$out/android/resources.ap_"

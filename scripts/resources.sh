#!/usr/bin/env bash
# The build's resource step (run by Maven in generate-sources, after the AARs are copied into
# target/aars): puts each AAR's classes on the classpath, compiles src/main/res with the AARs' res/
# through Debian's aapt2 into the resource apk, writes the R classes, and writes the config through
# which Robolectric reads that apk. aapt2 rather than aapt: the code names attribute and view ids of
# fixed value (0x7f04...., 0x7f0a....), which src/main/stable-ids.txt keeps; aapt can't place attrs
# anywhere but type 0x01.
# Usage: resources.sh TARGET_DIR APP_PACKAGE FRAMEWORK_RES_APK
set -euo pipefail
target=$1
package=$2
framework=$3
base=$(cd "$(dirname "$0")/.." && pwd)

# R packages that sources import besides the app's own
source_packages="app.core.shared.kernel:app.ui.resources:resources"

# the app's classes of an earlier build go too, so that none stands in for a file now left out
rm -rf "$target/classes" "$target/aar-classes"
mkdir -p "$target/classes" "$target/aar-classes" "$target/generated-sources/r" "$target/generated-test-resources/com/android/tools"
res=()
packages=$source_packages
for file in "$target"/aars/*.aar; do
  aar=$target/aars/$(basename "$file" .aar)
  mkdir -p "$aar"
  unzip -qo "$file" classes.jar 'res/*' AndroidManifest.xml R.txt -d "$aar" 2>/dev/null || true
  if [ -f "$aar/classes.jar" ]; then
    unzip -qo "$aar/classes.jar" -d "$target/aar-classes"
  fi
  if [ -d "$aar/res" ]; then
    [ -f "$aar.flata" ] || aapt2 compile --dir "$aar/res" -o "$aar.flata"
    res+=(-R "$aar.flata")
  fi
  # a library whose classes read their own R gets one, from the same ids as the app's
  if [ -s "$aar/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
    packages="$packages:$pkg"
  fi
done

# Kotlin reads the AARs' classes from target/aar-classes: it loses some classes of its own output
# directory (RecyclerView.ViewHolder, ...), where javac and the tests find them
chmod -R u+rwX,go+rX "$target/aar-classes"
cp -r "$target/aar-classes/." "$target/classes"

# Robolectric's own AARs go on the test classpath only; their Kotlin module files are of a newer
# Kotlin than 1.7 reads, and the tests call none of their Kotlin functions
mkdir -p "$target/test-classes"
for file in "$target"/test-aars/*.aar; do
  [ -e "$file" ] || continue
  rm -rf "$target/test-aars/classes"
  unzip -p "$file" classes.jar > "$target/test-aars/classes.jar"
  unzip -qo "$target/test-aars/classes.jar" -d "$target/test-aars/classes"
  rm -rf "$target/test-aars/classes.jar" "$target/test-aars/classes/META-INF"
  cp -r "$target/test-aars/classes/." "$target/test-classes"
done

rm -rf "$target/generated-sources/r" "$target/res.flata"
mkdir -p "$target/generated-sources/r"
aapt2 compile --dir "$base/src/main/res" -o "$target/res.flata"
# the app's assets (the fonts that the code loads by path) go into the resource apk
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt2 link --auto-add-overlay \
  --manifest "$base/src/main/AndroidManifest.xml" \
  -I "$framework" \
  "${res[@]}" -R "$target/res.flata" \
  "${assets[@]}" \
  --stable-ids "$base/src/main/stable-ids.txt" \
  --java "$target/generated-sources/r" \
  --extra-packages "$packages" \
  -o "$target/resources.ap_"

cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=$package
EOF

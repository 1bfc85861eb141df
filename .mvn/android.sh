#!/bin/sh
# Build step for Maven (antrun, generate-sources): unpacks the AARs that copy-dependencies laid out, puts their
# classes on the class paths, and runs Debian's aapt for R.java and the resource apk that Robolectric reads.
set -e
BASE=$1
OUT=$2
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$OUT/classes" "$OUT/test-classes/com/android/tools" "$OUT/generated-sources/r" "$OUT/aar"
RES="-S $BASE/src/main/res"
PKGS=""
for scope in main test; do
  [ -d "$OUT/aars-$scope" ] || continue
  if [ $scope = main ]; then CLASSES="$OUT/classes"; else CLASSES="$OUT/test-classes"; fi
  for aar in $(cd "$OUT/aars-$scope" && find . -name '*.aar' | sort); do
    if [ $scope = test ] && [ -f "$OUT/aars-main/$aar" ]; then continue; fi
    dir="$OUT/aar/$(echo "$aar" | sed 's|^\./||; s|/|_|g; s|\.aar$||')"
    if [ ! -d "$dir" ]; then
      unzip -q -o "$OUT/aars-$scope/$aar" -d "$dir"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$CLASSES"; fi
    done
    if [ $scope = main ]; then
      if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES="$RES -S $dir/res"; fi
      pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | sed 's/package="//; s/"//')
      if [ -n "$pkg" ]; then PKGS="$PKGS${PKGS:+:}$pkg"; fi
    fi
  done
done
aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" $RES \
  ${PKGS:+--extra-packages $PKGS} -J "$OUT/generated-sources/r" -F "$OUT/resources.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$BASE/src/main/AndroidManifest.xml" "$OUT/resources.ap_" \
  > "$OUT/test-classes/com/android/tools/test_config.properties"

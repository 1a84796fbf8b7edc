#!/usr/bin/env bash
# Makes R for lga.lib.base and each AAR with Debian's aapt, the resource package that Robolectric
# reads, and puts the AARs' classes on the class path (target/classes). Run by mvn (pom.xml).
set -euo pipefail
t=$PWD/target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=(-S src/main/res)
packages=()
for aar in "$t"/aars/*.aar; do
  d=$t/aar/$(basename "$aar" .aar)
  mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$t/classes"
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && packages+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
# AAPT1 knows neither <id name=.../>, format= on android: attrs, nor android:lStar (API 31).
find "$t/aar" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name=("[^"]*") */>#<item type="id" name=\1/>#g' \
  -e '/<attr [^>]*name="android:/s/ format="[^"]*"//' -e '/android:lStar/d' {} +
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  -F "$t/resources.ap_" --extra-packages "$(IFS=:; echo "${packages[*]}")"
# core still reads the index of android:lStar, which lStar shares.
sed -i -E 's/(.*int ColorStateListItem_)lStar( *= *[0-9]+;)/&\n\1android_lStar\2/' \
  "$t/generated-sources/r/androidx/core/R.java"
echo "android_resource_apk=$t/resources.ap_" > "$t/test-classes/com/android/tools/test_config.properties"

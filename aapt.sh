#!/usr/bin/env bash
# Unpacks the aars that maven-dependency-plugin copied to $1/aars (classes into classes/ or
# test-classes/, by scope), then runs aapt once: R for the app, for the packages its code names and
# for each aar, and the resource apk with the assets that Robolectric loads.
set -e
T=$1
RES="-S src/main/res"
PKGS=com.pva.ca.requestper:tools.photo.hd.camera
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
for a in "$T"/aars/*/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  rm -rf "$d"; mkdir -p "$d"
  unzip -q -o "$a" -d "$d"
  case $a in */test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  unzip -q -o "$d/classes.jar" -d "$out" -x 'META-INF/*'
  if [ -d "$d/res" ]; then RES="$RES -S $d/res"; fi
  PKGS=$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $RES -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  -F "$T/resources.ap_" --extra-packages "$PKGS"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$T/resources.ap_" picture.image.photo.gallery.folder \
  > "$T/test-classes/com/android/tools/test_config.properties"

#!/bin/sh
# Unpacks each AAR into its own folder and its classes into target/classes (the support library's)
# or target/test-classes (the test-scope AARs that Robolectric brings, such as androidx.test:monitor), then has aapt make R and the
# resource apk that Robolectric reads through com/android/tools/test_config.properties.
set -e
t=$PWD/target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=""
for a in "$t"/aars/*.aar; do
  d="$t/aar/$(basename "$a" .aar)"
  mkdir -p "$d"
  (cd "$d" && jar xf "$a")
  case "$a" in
    */support-* | */appcompat-* | */animated-vector-*) out="$t/classes" ;;
    *) out="$t/test-classes" ;;
  esac
  (cd "$out" && jar xf "$d/classes.jar")
  [ -d "$d/res" ] && res="$res -S $d/res"
done
aapt package -f -m --auto-add-overlay --extra-packages android.support.v7.appcompat \
  -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$t/resources.ap_" \
  > "$t/test-classes/com/android/tools/test_config.properties"

#!/bin/bash
# Unpacks the androidx AARs, puts their classes beside ours and builds R.java and the resource table with Debian's aapt.
set -e
cd "$(dirname "$0")"
t=target; res=(-S src/main/res); pk=()
mkdir -p src/main/res
for a in $t/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -q -o "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $t/classes -x 'META-INF/*'
  [ -d "$d/res" ] && res+=(-S "$d/res") && sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' "$d"/res/values*/*.xml
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && pk+=("$p")
done
for a in $t/aar-test/*.aar; do
  [ -f $t/aar/${a##*/} ] && continue
  unzip -q -o -p "$a" classes.jar > $t/x.jar && unzip -q -o $t/x.jar -d $t/test-classes -x 'META-INF/*'
done
mkdir -p $t/generated-sources/r $t/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pk[*]}")" -F $t/resources.ap_
echo "aapt: R generated in $t/generated-sources/r"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.lanrenia.welfareh5sdk\n' "$PWD/$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $t/test-classes/com/android/tools/test_config.properties

#!/usr/bin/env bash
# Unpacks the AAR libraries (classes onto the class path, res/ beside them) and links the
# app's resources with theirs through Debian's aapt into R and a resource package for Robolectric.
set -euo pipefail
t=target
mkdir -p $t/classes $t/test-classes $t/aar-res $t/generated-sources/r
res=(-S src/main/res) pkgs=()
unpack() { # aar, classes dir
  local name; name=$(basename "$1" .aar)
  local d=$t/aar-res/$name
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; unzip -q -o "$1" classes.jar 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$2"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
}
for a in $t/aar/*.aar; do unpack "$a" $t/classes; done
for a in $t/aar-test/*.aar; do [ -e "$a" ] && unpack "$a" $t/test-classes; done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_
mkdir -p $t/classes/com/android/tools
cat > $t/classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.dorrotor.tv.app
P

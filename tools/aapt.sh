#!/usr/bin/env bash
# Makes R for the app and its libraries and the resource table Robolectric loads,
# and takes each AAR's classes.jar out onto the class path.
set -e
T=target
mkdir -p $T/generated-sources/r $T/classes $T/test-classes/com/android/tools $T/aars
res=() pkgs=()
for f in $T/aar-files/*.aar; do
  n=$(basename "$f" .aar); [ -d $T/aars/$n ] || unzip -qo "$f" -d $T/aars/$n
done
for d in $T/aars/*/; do
  n=$(basename "$d")
  if [ -f "$d/classes.jar" ] && [ ! -f "$d/.taken" ]; then
    dest=$T/classes; case "$n" in androidx.test*) dest=$T/test-libs;; esac
    unzip -qo "$d/classes.jar" -d "$dest" -x 'META-INF/*' 2>/dev/null || true
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*' 2>/dev/null || true; done
    touch "$d/.taken"
  fi
  case "$n" in androidx.test*) continue;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
pkgs+=(com.youku.vr com.youku.vr.baseproject com.youku.vr.player)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
echo "android_resource_apk=$(pwd)/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties

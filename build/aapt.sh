#!/bin/sh
# Unpacks the AAR dependencies (classes, resources, manifests) and runs one aapt over the app's
# and the AARs' resources: target/resources.ap_ for Robolectric, R classes for the AAR code.
set -e
T="$1"
A="$T/aar"
X="$T/aar-x"
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools" "$X"
RES=""
ASSETS=""
if [ -d src/main/assets ]; then ASSETS="-A src/main/assets"; fi
PKGS=""
for aar in "$A"/*.aar; do
  n=$(basename "$aar" .aar)
  d="$X/$n"
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    (cd "$d" && jar xf "$aar")
    if [ -f "$d/classes.jar" ]; then (cd "$T/classes" && jar xf "$d/classes.jar"); fi
    # Debian's aapt does not take <id name="x"/> in values
    if [ -d "$d/res/values" ]; then
      sed -i 's|<id name="\([^"]*\)"[^>]*/>|<item type="id" name="\1"/>|g' "$d"/res/values/*.xml
    fi
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES="$RES -S $d/res"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ]; then PKGS="$PKGS:$p"; fi
done
rm -f "$T"/classes/META-INF/*.SF "$T"/classes/META-INF/*.RSA "$T"/classes/META-INF/*.DSA
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  $ASSETS --extra-packages "${PKGS#:}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.caldelio.blb
P

#!/usr/bin/env bash
# aapt.sh TOP TARGET AARS_TARGET FRAMEWORK_RES: makes the R classes (the app's, com.cyvofen.client.business
# and each AAR package's) into TARGET/generated-sources/r and the resources file TARGET/resources.ap_,
# and writes the test_config.properties that Robolectric's binary resources read.
set -euo pipefail
top=$1 out=$2 aars=$3 fw=$4
mkdir -p "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res=(-S "$top/src/main/res")
for d in "$aars"/aar-x/*/; do
  case "$(basename "$d")" in monitor-*) continue;; esac
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && res+=(-S "$d/res")
done
pkgs="com.cyvofen.client.business:$(paste -sd: "$aars/aar-packages.txt")"
assets=(); [ -d "$top/src/main/assets" ] && assets=(-A "$top/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$top/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I "$fw" --extra-packages "$pkgs" -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.cyvofen.ireading
PROPS

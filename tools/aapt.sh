#!/usr/bin/env bash
# Unpacks the aar dependencies onto the class path and makes R (app and libraries) with Debian's aapt.
set -eu
cd "$(dirname "$0")/.."
top=$(pwd)
t=$top/target
rm -rf "$t/aar-res" "$t/generated-sources/r"
mkdir -p "$t/aar-res" "$t/generated-sources/r" "$t/classes" "$t/test-classes" "$t/generated-test-resources/robolectric/com/android/tools"
res=() pkgs=()
for kind in aars test-aars; do
  out=$t/classes; [ $kind = test-aars ] && out=$t/test-classes
  for aar in "$t/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    d=$t/aar-res/$(basename "$aar" .aar)
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    [ $kind = test-aars ] && continue
    if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
      res+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$top/src/main/res" "${res[@]}" \
  ${extra:+--extra-packages "$extra"} -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/generated-test-resources/robolectric/com/android/tools/test_config.properties" <<EOP
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.x.webshuttle
EOP

#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources:   bash tools/aar-build.sh <basedir> <project.build.directory>
# In : <build>/aar/main/*.aar and <build>/aar/test/*.aar, copied there by maven-dependency-plugin
# Out: each AAR's classes.jar (and libs/*.jar) unzipped into <build>/classes (main) or <build>/test-classes (test);
#      <build>/generated-sources/r/**/R.java for the app and every AAR package;
#      <build>/robolectric/resources.ap_ (res, manifest, assets) and the test_config.properties Robolectric reads.
set -euo pipefail

BASE=$(cd "$1" && pwd)
OUT=$(mkdir -p "$2" && cd "$2" && pwd)
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
X=$OUT/aar-exploded
GEN=$OUT/generated-sources/r
APK=$OUT/robolectric/resources.ap_
CFG=$OUT/test-classes/com/android/tools/test_config.properties

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n1; }

rm -rf "$X" "$GEN"
mkdir -p "$X" "$GEN" "$OUT/classes" "$OUT/test-classes" "$(dirname "$APK")" "$(dirname "$CFG")"

res_args=()
packages=()
for scope in main test; do
  if [ "$scope" = main ]; then dest=$OUT/classes; else dest=$OUT/test-classes; fi
  for aar in "$OUT"/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    d=$X/$scope/$(basename "$aar" .aar)
    mkdir -p "$d"
    unzip -qq -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      rc=0; unzip -qq -o "$j" -d "$dest" -x 'META-INF/*' >/dev/null 2>&1 || rc=$?
      [ $rc -eq 0 ] || [ $rc -eq 11 ] || { echo "unzip $j failed ($rc)" >&2; exit 1; }   # 11: nothing to exclude
    done
    [ "$scope" = main ] || continue          # test-scope AARs (androidx.test:monitor) give classes only
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
    pkg=$(manifest_package "$d/AndroidManifest.xml")
    if [ -n "$pkg" ]; then packages+=("$pkg"); fi
  done
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

# One aapt run gives R.java (-J) and the resource apk (-F) with the same ids; the app's res come first.
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$MANIFEST" -S "$BASE/src/main/res" "${res_args[@]}" -A "$BASE/src/main/assets" \
  -I "$FRAMEWORK" -J "$GEN" --extra-packages "$extra" -F "$APK"

cat > "$CFG" <<CFG
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$(manifest_package "$MANIFEST")
CFG

#!/usr/bin/env bash
# Unpacks the aars onto the class path and runs aapt once over the app's res and the aars' res:
# R.java for the app's packages and every library package, R2 (ButterKnife) copies, resources.ap_.
# args: basedir builddir localRepo framework-res.apk appRPackages(':') r2Packages(':')
set -euo pipefail
BASE=$1; OUT=$2; REPO=$3; FRAMEWORK=$4; APP_PKGS=${5:-}; R2_PKGS=${6:-}
APP=$BASE/src/main
GEN=$OUT/generated-sources/r

unpack() {
  local dir=$OUT/aar/$(dirname "$1") j
  if [ ! -f "$dir/.unpacked" ]; then
    rm -rf "$dir"; mkdir -p "$dir" "$2"
    unzip -q -o "$REPO/$1" -d "$dir"
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$j" ] && { unzip -q -o "$j" -d "$2" -x 'META-INF/*' || [ $? -eq 1 ]; }
    done
    touch "$dir/.unpacked"
  fi
}
res_args=(-S "$APP/res")
pkgs=()
IFS=: read -r -a aars < "$OUT/aar.list" || true
for rel in "${aars[@]}"; do
  rel=${rel#@REPO@/}
  unpack "$rel" "$OUT/classes"
  dir=$OUT/aar/$(dirname "$rel")
  pkg=$(tr '\n' ' ' < "$dir/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
  # empty R.txt = the aar never references R
  [ -n "$pkg" ] && ! { [ -f "$dir/R.txt" ] && [ ! -s "$dir/R.txt" ]; } && pkgs+=("$pkg")
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done
IFS=: read -r -a taars < "$OUT/aar-test.list" || true
for rel in "${taars[@]}"; do unpack "${rel#@REPO@/}" "$OUT/test-classes"; done
IFS=':' read -r -a app_pkgs <<< "$APP_PKGS"
extra=$(printf '%s\n' "${pkgs[@]}" "${app_pkgs[@]}" | awk 'NF && !seen[$0]++' | paste -sd: -)

APK=$OUT/resources.ap_
if [ -f "$APK" ] && [ -d "$GEN" ] && [ -z "$(find "$APP/res" "$APP/AndroidManifest.xml" "$BASE/pom.xml" "$0" "$OUT/aar.list" \
       $( [ -d "$APP/assets" ] && echo "$APP/assets") -newer "$APK" -print -quit)" ]; then
  echo "aapt: up to date"; exit 0
fi

asset_args=()
[ -d "$APP/assets" ] && asset_args=(-A "$APP/assets")
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$APP/AndroidManifest.xml" \
  "${res_args[@]}" "${asset_args[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" --extra-packages "$extra" \
  -F "$APK"
# the tree has its own Manifest.java (its permissions)
find "$GEN" -name Manifest.java -delete
# anim ids of the hand-written R files are type 0x01 (see swap-types.py)
python3 "$BASE/build/swap-types.py" "$APK" "$GEN" 1 3

# R2 (ButterKnife) = R renamed; aapt's fields are already static final
IFS=':' read -r -a r2 <<< "$R2_PKGS"
for p in "${r2[@]}"; do
  d=$GEN/${p//.//}
  sed 's/^public final class R {/public final class R2 {/' "$d/R.java" > "$d/R2.java"
done
echo "aapt: $(( ${#res_args[@]} / 2 )) res dirs, $(tr ':' '\n' <<< "$extra" | wc -l) R packages, $(stat -c %s "$APK") bytes"

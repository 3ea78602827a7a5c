#!/usr/bin/env bash
# Build step that Maven runs (pom.xml, maven-antrun-plugin): Maven puts no AAR on a class path, so
# this unpacks each AAR that dependency:copy-dependencies put under $1 and its jars into $2.
# With $3 (a source folder) it also runs Debian's aapt over the app's res, then each AAR's res,
# writing R for the app and for each AAR's package into $3 and Robolectric's resource apk.
set -euo pipefail
aars=$1 classes=$2 rdir=${3:-}
res=() packages=()
mkdir -p "$classes"
for aar in "$aars"/*/*.aar; do
  dir=${aar%.aar}
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
  done
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
if [ -n "$rdir" ]; then
  mkdir -p "$rdir"
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$rdir" -F target/resources.ap_
fi

#!/usr/bin/env bash
# Unpacks each AAR in target/aar, generates R with Debian's aapt from src/main/res and every
# AAR's res/, writes the resource apk that Robolectric reads, and unzips each AAR's classes.jar:
# the support library's into target/classes (javac's class path), androidx.test's into
# target/aar-test-classes.
set -e
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
args=(); packages=()
for file in "$target"/aar/*.aar; do
  name=$(basename "$file" .aar); aar="$target/aar/$name"
  rm -rf "$aar"; mkdir -p "$aar"; (cd "$aar" && unzip -qo "$file")
  case "$name" in
    androidx.test.*) dest="$target/aar-test-classes" ;;
    *) dest="$target/classes"
       [ -d "$aar/res" ] && args+=(-S "$aar/res")
       if [ -s "$aar/R.txt" ]; then
         packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
       fi ;;
  esac
  [ -f "$aar/classes.jar" ] && mkdir -p "$dest" && (cd "$dest" && unzip -qo "$aar/classes.jar")
done
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${args[@]}" \
  ${extra:+--extra-packages "$extra"} -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

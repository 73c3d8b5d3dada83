#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes beside the app's (as a dexer would put them
# in the app), and makes R for the app and every AAR's package, with the resource package that
# Robolectric reads.
# Usage: resources.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
args=(-S src/main/res)
packages=()
mkdir -p "$target/classes" "$target/generated-sources/r"
for file in "$target"/aar/*.aar "$target"/test-aar/*.aar; do
    dir=${file%.aar}
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$file" -d "$dir"
done
for dir in "$target"/aar/*/; do
    unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
    [ -d "$dir/res" ] && args+=(-S "$dir/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$package" ] && packages+=("$package")
done
extra=()
if [ ${#packages[@]} -gt 0 ]; then
    extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
fi
aapt package -f -m --auto-add-overlay "${extra[@]}" -J "$target/generated-sources/r" \
    -M src/main/AndroidManifest.xml "${args[@]}" -I "$2" -F "$target/resources.ap_"

#!/bin/bash
# Called by Maven in generate-sources: unpacks the support library's AARs (their classes into
# target/classes, the test AARs' into target/test-classes), then runs aapt once to make R for the
# app and for each library, and the resources apk that Robolectric loads.
set -e
base="$1"
target="$base/target"

unpack() {
    mkdir -p "$2"
    for aar in "$target/aar-files/$1"/*.aar; do
        if [ ! -f "$aar" ]; then
            continue
        fi
        dir="$target/aar/$1/$(basename "$aar" .aar)"
        rm -rf "$dir"
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then
                unzip -q -o "$jar" -d "$2"
            fi
        done
    done
}

unpack main "$target/classes"
unpack test "$target/test-classes"

resources=()
packages=()
for dir in "$target"/aar/main/*/; do
    if [ -d "$dir/res" ]; then
        resources+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" "${resources[@]}" \
    -A "$base/src/main/assets" \
    -J "$target/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$target/resources.ap_"

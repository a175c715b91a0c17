#!/bin/bash
# Maven has no Android plugin here. This unpacks the AARs that maven-dependency-plugin listed
# (their classes into target/classes, test-only ones into target/test-classes), makes R for the
# app, for com.melderel and for each library with Debian's aapt, and packs the resources that
# Robolectric reads (target/resources.ap_).
set -euo pipefail
t=target
gen=$t/generated-sources/r
rm -rf $t/aar "$gen"
mkdir -p $t/aar "$gen" $t/classes $t/test-classes
res=(-S src/main/res)
libs=()

unpack() { # $1: the AAR list, $2: where their classes go
    for aar in $(tr ':' ' ' < "$1"); do
        d=$t/aar/$(basename "$aar" .aar)
        [ -d "$d" ] && continue
        unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
        done
        if [ -d "$d/res" ]; then
            # aapt v1 reads neither of these aapt2 spellings: <id name="x"/> in values, and a
            # format on an android: attribute of a declare-styleable; nor @id before @+id.
            find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
                -e 's/<id name="([^"]*)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' \
                -e 's/(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"/\1/g' \
                -e 's/<attr format="[^"]*"[[:space:]]+(name="android:)/<attr \1/g' {} +
            find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
            res+=(-S "$d/res")
        fi
        [ -s "$d/R.txt" ] && libs+=("$d")
    done
    return 0
}
unpack $t/aars.txt $t/classes
unpack $t/test-aars.txt $t/test-classes

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -J "$gen" \
    --extra-packages com.melderel --output-text-symbols $t -F $t/resources.ap_

# Each library's R holds the symbols of its own R.txt, with the ids that the app's R.txt gives.
for d in "${libs[@]}"; do
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    mkdir -p "$gen/${pkg//.//}"
    awk 'NR == FNR { ids[$2 " " $3] = $0; next } ($2 " " $3) in ids { print ids[$2 " " $3] }' $t/R.txt "$d/R.txt" \
        | sort -s -k2,2 | awk -v pkg="$pkg" '
        BEGIN { print "package " pkg ";\npublic final class R {" }
        $2 != type { if (type) print "}"; type = $2; print "public static final class " type " {" }
        { value = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", value); print "public static final " $1 " " $3 " = " value ";" }
        END { if (type) print "}"; print "}" }' > "$gen/${pkg//.//}/R.java"
done

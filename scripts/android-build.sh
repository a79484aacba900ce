#!/bin/bash
# Does what the Android build tools would for this Maven build: unpacks the AARs (their classes onto
# the class path, their res/ for aapt), turns the AIDL files into Java, and compiles res/ with the
# libraries' res/ into target/resources.ap_ with their R classes. The app's R stays src/main's R.java.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aars $T/generated-sources/aidl $T/generated-sources/r
mkdir -p $T/aars $T/classes $T/generated-sources/aidl $T/generated-sources/r

res=(-S src/main/res)
packages=()
for aar in $T/aar-files/*.aar; do
    dir=$T/aars/$(basename "$aar" .aar)
    mkdir -p "$dir"
    (cd "$dir" && jar xf "../../../$aar")
    [ -f "$dir/classes.jar" ] && (cd $T/classes && jar xf "../../$dir/classes.jar")
    if [ -d "$dir/res" ]; then
        # aapt here predates the <id name=".."/> form of declaring an id, and framework-res here
        # (API 29) the android:lStar attribute of core's ColorStateListItem
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -e 's/<id name=/<item type="id" name=/' \
            -e '/<attr name="android:lStar"\/>/d' {} +
        res+=(-S "$dir/res")
    fi
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
rm -rf $T/classes/META-INF

for f in src/main/aidl/org/oblafen/dns66/*.aidl; do
    aidl -Isrc/main/aidl -o$T/generated-sources/aidl "$f"
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I $FRAMEWORK \
    -J $T/generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $T/resources.ap_
rm $T/generated-sources/r/org/oblafen/dns66/R.java
# core's classes read ColorStateListItem_android_lStar: it reads the library's own lStar instead
find $T/generated-sources/r -name R.java -exec sed -i \
    's/\(public static final int ColorStateListItem\)_lStar = \([0-9]*\);/&\n        \1_android_lStar = \2;/' {} +

#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (classes into target/classes, test-only ones into
# target/test-classes), jetifies the libraries built against the old support library, and runs Debian's
# aapt over the app's and the libraries' resources: R classes to target/generated-sources/r and the
# resource table to target/resources.ap_ (read by Robolectric).
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="$base/target"
x="$t/aars/unpacked"
tools="$t/aars/tools"
rm -rf "$x" "$t/generated-sources/r"
mkdir -p "$x" "$t/classes" "$t/test-classes" "$t/generated-sources/r"

unzip -o -q -j "$tools/jetifier-core.jar" default.generated.config -d "$tools"
res_dirs=()
packages=()
for scope in main test; do
    out="$t/classes"
    [ "$scope" = test ] && out="$t/test-classes"
    for aar in "$t/aars/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar)
        dir="$x/$name"
        unzip -o -q "$aar" -d "$dir"
        jars=("$dir"/classes.jar "$dir"/libs/*.jar)
        for jar in "${jars[@]}"; do
            [ -e "$jar" ] || continue
            # androidx ships android.support.v4 AIDL classes that the type map would wrongly rename
            if [[ "$name" != androidx.* ]]; then
                java -cp "$tools/asm.jar:$tools/asm-commons.jar" "$base/build/Jetify.java" \
                    "$jar" "$jar.jetified" "$tools/default.generated.config"
                mv "$jar.jetified" "$jar"
            fi
            unzip -o -q "$jar" -x 'META-INF/*' -d "$out" 2>/dev/null
        done
        if [ "$scope" = main ]; then
            [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
            if [ -s "$dir/R.txt" ]; then
                packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
            fi
        fi
    done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_dirs[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" \
    --extra-packages "$extra" \
    -F "$t/resources.ap_"

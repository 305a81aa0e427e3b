#!/usr/bin/env bash
# Runs from pom.xml at generate-sources: unpacks the AAR dependencies that Maven copied to
# target/aars (and target/aars-test), puts their classes where javac and surefire find them,
# and lets Debian's aapt build R and the resource package (target/app.ap_) that Robolectric reads.
set -eu
cd "$(dirname "$0")"
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar
res=() packages=()
unpack() { # aar, classes folder
    local name dir
    name=$(basename "$1" .aar); dir=$T/aar/$name
    if [ ! -d "$dir" ]; then
        unzip -q -o "$1" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
        done
        if [ -d "$dir/res" ]; then
            # aapt1 does not know aapt2's <id name="x"/> shorthand.
            cp -r "$dir/res" "$dir/res-aapt"
            find "$dir/res-aapt" -name '*.xml' -exec sed -i 's/<id name=\("[^"]*"\)[^>]*\/>/<item type="id" name=\1\/>/g' {} +
        fi
    fi
}
for aar in $T/aars/*.aar; do
    unpack "$aar" $T/classes
    dir=$T/aar/$(basename "$aar" .aar)
    if [ -d "$dir/res-aapt" ] && [ -n "$(ls -A "$dir/res-aapt")" ]; then
        res+=(-S "$dir/res-aapt")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
for aar in $T/aars-test/*.aar; do
    [ -f "$T/aars/$(basename "$aar")" ] || unpack "$aar" $T/test-classes
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    -A src/main/assets -J $T/generated-sources/r --extra-packages "$extra" -F $T/app.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.Zallavik.superheroandlogos
PROPS

#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (and target/test-aars), puts their classes on the
# class paths, links the app's resources with theirs through Debian's aapt, and tells Robolectric where
# the linked resources are. Run by Maven (generate-sources) from the project's folder.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$(realpath --relative-to=. "${1:-target}")
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar

unpack() { # aar, class folder
    local name dir
    name=$(basename "$1" .aar)
    dir=$T/aar/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$1" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2"
        for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$2"; done
    fi
    return 0
}
for aar in $T/aars/*.aar; do unpack "$aar" $T/classes; done
for aar in $T/test-aars/*.aar; do [ -f "$aar" ] && unpack "$aar" $T/test-classes; done

# aapt1 reads neither aapt2's <id/> in values, format on android: attrs in styleables, nor forward @id refs.
res_args=() packages=()
for aar in $T/aars/*.aar; do
    dir=$T/aar/$(basename "$aar" .aar)
    [ -d "$dir/res" ] || continue
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr[^>]*)[[:space:]]format="[^"]*"([^>]*name="android:[^"]*")#\1\2#g' \
        -e 's#(<attr[^>]*name="android:[^"]*"[^>]*)[[:space:]]format="[^"]*"#\1#g' {} +
    find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res_args[@]}" "${assets[@]}" \
    --extra-packages "$extra" \
    -J $T/generated-sources/r \
    -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$(realpath $T/resources.ap_)
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=org.cynovia.anime
EOF

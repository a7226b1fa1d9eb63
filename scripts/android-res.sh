#!/bin/sh
# Run by Maven (generate-sources): unpacks the AARs that it copied to target/aars, puts their
# classes.jar on the class path (target/classes), makes R and the resource package with Debian's
# aapt, and writes Robolectric's test_config.properties.
set -e
t="$PWD/target"
rm -rf "$t/aar" "$t/r"
mkdir -p "$t/aar" "$t/r" "$t/classes" "$t/assets" "$t/test-classes/com/android/tools"
res=""
pkgs=""
for a in "$t"/aars/*.aar; do
    d="$t/aar/$(basename "$a" .aar)"
    unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes"
    if [ -d "$d/res" ]; then
        # aapt 1 rejects <id name="…"/>; it reads the same as <item type="id" name="…"/>.
        find "$d/res" -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"[ ]*/>|<item type="id" name="\1"/>|g' {} +
        res="$res -S $d/res"
    fi
    if [ -s "$d/R.txt" ]; then
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/r" -F "$t/resources.ap_" \
    --extra-packages "${pkgs#:}"
javac -nowarn -d "$t/classes" $(find "$t/r" -name R.java)
cat > "$t/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$t/assets
android_custom_package=jp.eldeza.apli.causeestimation
END

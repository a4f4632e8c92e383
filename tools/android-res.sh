#!/bin/sh
# Run by Maven in generate-sources. Unpacks the AARs that Maven copied into target/aar: their
# classes go into target/classes, their res folders and manifest packages go to aapt. aapt then
# links src/main/res with them into the R classes and target/resources.ap_, which Robolectric reads.
set -e
T=${1:-target}
rm -rf $T/aar-res
mkdir -p $T/aar-res $T/classes $T/generated-sources/r
RES=""
# me.iwf.photopicker has no resources of its own here; its R gets the app's ids.
PKGS="me.iwf.photopicker"
for aar in $T/aar/*.aar; do
    dir=$T/aar-res/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes
    [ -d "$dir/res" ] && RES="$RES -S $dir/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && PKGS="$PKGS:$pkg"
done
aapt package -f -m --auto-add-overlay --extra-packages "$PKGS" \
    -M src/main/AndroidManifest.xml -S src/main/res $RES \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/resources.ap_
# The app keeps its own net.milalio.surgery.Manifest, which aapt writes again from <permission>.
rm -f $T/generated-sources/r/net/milalio/surgery/Manifest.java

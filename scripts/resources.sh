#!/usr/bin/env bash
# Builds the app's resources with Debian's aapt2 (run by Maven in generate-sources):
# unpacks the AARs onto the class paths, compiles src/main/res with every AAR's res,
# links them with the manifest and assets into target/aapt/resources.ap_ at the ids that
# the three hand-written R.java files give, and writes the R classes of the AAR packages.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/aapt $T/generated-sources/r
mkdir -p $T/aar $T/aapt $T/generated-sources/r $T/classes $T/test-classes/com/android/tools

overlays=()
packages=()
for scope in compile runtime test; do
  for aar in $T/aars/$scope/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    dest=$T/classes
    [ $scope = test ] && dest=$T/test-classes
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d $dest -x 'META-INF/*'
    done
    [ $scope = test ] && continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      aapt2 compile --dir "$dir/res" -o $T/aapt/$name.zip
      overlays+=(-R $T/aapt/$name.zip)
    fi
    if [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done

# Every id of the hand-written R classes (styleable indices aside), pinned for aapt2;
# R writes a style's dots as underscores.
awk '/ class [a-z]+ \{/ { type = $0; sub(/.* class /, "", type); sub(/ .*/, "", type) }
     type != "styleable" && /public static int [A-Za-z0-9_]+ = [0-9]+;/ {
       value = $6; sub(/;/, "", value); name = $4
       if (type == "style") gsub(/_/, ".", name)
       printf "ralroren.tv2:%s/%s = 0x%08x\n", type, name, value }' \
  src/main/java/ralroren/tv2/R.java src/main/java/com/garrinix/carbon/R.java \
  src/main/java/com/garrinix/carbonupdater/R.java | sort -u > $T/aapt/stable-ids.txt

aapt2 compile --dir src/main/res -o $T/aapt/app.zip
aapt2 link -o $T/aapt/resources.ap_ -I $FW --manifest src/main/AndroidManifest.xml \
  --auto-add-overlay --stable-ids $T/aapt/stable-ids.txt "${overlays[@]}" $T/aapt/app.zip \
  -A src/main/assets --extra-packages "$(IFS=:; echo "${packages[*]}")" --java $T/generated-sources/r
# The app's own R classes are the hand-written ones.
rm -f $T/generated-sources/r/ralroren/tv2/R.java

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/aapt/resources.ap_
android_custom_package=ralroren.tv2
PROPS

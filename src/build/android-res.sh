#!/usr/bin/env bash
# Turns the AAR dependencies into something plain Maven can use, and runs Debian's aapt.
# needs: bash, perl, unzip (or the JDK's jar, slower), aapt + android-framework-res (apt-get install -y aapt android-framework-res)
#   1. unzips every AAR listed in target/aars/{main,test}-aars.txt (written by dependency:build-classpath)
#   2. extracts classes.jar (+ libs/*.jar) of main AARs into target/classes, of test AARs into target/test-classes
#   3. copies each main AAR's res/ to target/aars/res/<name> with small fixes for aapt v1 (Android 10)
#   4. aapt: R.java for the app + every library package + extra packages, and the resources APK
#   5. writes com/android/tools/test_config.properties for Robolectric (binary resources mode)
# usage: android-res.sh <basedir> <build dir> <extra packages, colon separated, may be empty>
set -euo pipefail
BASE=$1; T=$2; EXTRA=${3:-}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
MANIFEST=$BASE/src/main/AndroidManifest.xml
AARS=$T/aars; EXPLODED=$AARS/exploded; RES=$AARS/res; GEN=$T/generated-sources/r
rm -rf "$EXPLODED" "$RES" "$GEN"
mkdir -p "$EXPLODED" "$RES" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"

# unzip is much faster than one JVM per archive; the JDK's jar is the fallback
extract() { if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"; else mkdir -p "$2" && (cd "$2" && jar xf "$1"); fi; }
pkg_of() { grep -o 'package="[^"]*"' "$1" | head -1 | sed 's/package="\(.*\)"/\1/'; }
APP_PKG=$(pkg_of "$MANIFEST")

res_args=(-S "$BASE/src/main/res")
pkgs=()
for scope in main test; do
  list=$AARS/$scope-aars.txt
  [ -s "$list" ] || continue
  if [ $scope = main ]; then dest=$T/classes; else dest=$T/test-classes; fi
  for aar in $(tr ':' ' ' < "$list"); do
    name=$(basename "$aar" .aar); d=$EXPLODED/$name
    extract "$aar" "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && extract "$j" "$dest"
    done
    [ $scope = main ] || continue
    # a library's code only uses its own R class if its R.txt lists something
    [ -s "$d/R.txt" ] && pkgs+=("$(pkg_of "$d/AndroidManifest.xml")")
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      cp -r "$d/res" "$RES/$name"
      res_args+=(-S "$RES/$name")
    fi
  done
done

# SmartRefreshLayout 2's kernel is built against the old support library: point it at AndroidX
python3 "$BASE/src/build/jetify.py" "$T/classes/com/scwang"

# --- aapt v1 compatibility fixes on the copied library resources ---
# a) AAPT2 writes <id name="x"/> in values.xml; aapt v1 wants <item type="id" name="x"/>
# b) aapt v1 refuses a format on an android: attribute inside <declare-styleable>
find "$RES" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' \
  -e 's#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'
# c0) folders for API 30+ name framework resources that API 29's framework-res lacks: leave them out
find "$RES" -mindepth 2 -maxdepth 2 -type d -regex '.*-v3[0-9].*' -exec rm -rf {} +
# c) AAPT2 macros (material 1.7+): aapt v1 has no <macro>; put each macro's value where it is used
perl -e 'my %m; my @f = split /\0/, `find "$ARGV[0]" -name "*.xml" -print0`;
  for (@f) { open my $h, "<", $_; local $/; my $t = <$h>; $m{$1} = $2 while $t =~ m#<macro name="([^"]+)">([^<]*)</macro>#g; }
  for my $f (@f) { open my $h, "<", $f; local $/; my $t = <$h>; close $h; my $o = $t;
    $t =~ s#\s*<macro name="[^"]+">[^<]*</macro>##g; 1 while $t =~ s#\@macro/([\w.]+)#$m{$1}#g;
    if ($t ne $o) { open $h, ">", $f; print $h $t; close $h } }' "$RES"
# d) aapt v1 needs an id to exist before "@id/x" is used (AAPT2 allows forward references)
find "$RES" -path '*/layout*/*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'

# e) attributes newer than API 29's framework-res (e.g. android:lStar, API 31, used by core 1.9.0):
#    a tiny "android" package (aapt -x => package id 0x01) that declares them under their real public ids
#    (values from android.R.attr in android-all 35) is passed as a second -I
NEW_FRAMEWORK_ATTRS="lStar:float:0x01010647"
EXT=$AARS/framework-ext; rm -rf "$EXT"; mkdir -p "$EXT/res/values"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$EXT/AndroidManifest.xml"
{ echo '<resources>'
  for a in $NEW_FRAMEWORK_ATTRS; do IFS=: read -r n f id <<< "$a"
    echo "  <attr name=\"$n\" format=\"$f\"/><public type=\"attr\" name=\"$n\" id=\"$id\"/>"; done
  echo '</resources>'; } > "$EXT/res/values/attrs.xml"
aapt package -f -x -M "$EXT/AndroidManifest.xml" -S "$EXT/res" -F "$EXT/framework-ext.apk"

for e in ${EXTRA//:/ }; do pkgs+=("$e"); done
extra=$(printf '%s\n' "${pkgs[@]}" | grep -vxF "$APP_PKG" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${res_args[@]}" \
  -I "$FRAMEWORK" -I "$EXT/framework-ext.apk" \
  -J "$GEN" --extra-packages "$extra" \
  -F "$T/resources.ap_" \
  2> >(grep -v 'ResourceType W .*0x0101\|entry count inconsistent' >&2)

# aapt's javadoc is ~80% of each R.java: drop it to keep javac fast
find "$GEN" -name R.java -print0 | xargs -0 perl -0pi -e 's#/\*.*?\*/##gs; s/^\s*\n//mg'

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS

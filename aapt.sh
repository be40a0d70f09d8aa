#!/bin/bash
# Android resources without Gradle, run by Maven (generate-sources) after maven-dependency-plugin has copied
# the AARs to target/aar: unzips their classes into target/classes, makes their res fit aapt v1, runs aapt
# (R.java + target/resources.ap_), gives each library package an R extending the app's, and writes
# test_config.properties so that Robolectric reads those binary resources.
set -euo pipefail
cd "$(dirname "$0")"
for c in aapt unzip perl; do command -v $c >/dev/null || { echo "aapt.sh needs $c: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }; done
T=$PWD/target A=$PWD/target/aar G=$PWD/target/generated-sources/r
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
rm -rf "$G" "$T/generated-res" "$T/classes" "$T/test-classes" "$A"/*/*/; mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$G" "$T/generated-res/values"

for aar in "$A"/*/*.aar; do
  d=${aar%.aar} out=$T/classes; [[ $aar == "$A"/test/* ]] && out=$T/test-classes
  rm -rf "$d"; unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' 'assets/*' 'AndroidManifest.xml' -d "$d" 2>/dev/null || true
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d "$out" 2>/dev/null; done
  rm "$aar"   # maven-dependency-plugin copies the current set again next build
done
LIBS=$(ls -d "$A"/*/*/ | grep -v '/com\.android\.support\.'; ls -d "$A"/*/*/ | grep '/com\.android\.support\.' || true)

sed -i -E -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"\s*/>#<attr name="\1"/>#g' "$A"/*/*/res/values*/*.xml
{ echo '<resources>'; cat "$A"/*/*/res/layout*/*.xml | grep -oE '@\+id/\w+' | sort -u | sed -E 's#@\+id/(.*)#<item type="id" name="\1"/>#'
  echo '</resources>'; } > "$T/generated-res/values/ids.xml"
export KNOWN=$(cat $(grep -v '/com\.android\.support\.' <<<"$LIBS" | sed 's#$#res/values/*.xml#') 2>/dev/null \
  | grep -oE '<attr [^>]*name="\w+"' | sed -E 's/.*name="(\w+)"/\1/' | sort -u)
SUPPORT_VALUES=$(ls "$A"/*/com.android.support.*/res/values*/*.xml 2>/dev/null || true)
[ -z "$SUPPORT_VALUES" ] || perl -0pi -e 'BEGIN { %k = map { $_ => 1 } split /\s+/, $ENV{KNOWN} }
  s{(<declare-styleable\b.*?</declare-styleable>)|(<attr\b[^>]*?name="([^"]+)"[^>]*?(?:/>|>.*?</attr>))}{
    if (defined $1) { my $b = $1; $b =~ s{<attr\b[^>]*?name="([^"]+)"[^>]*?(?:/>|>.*?</attr>)}{ $k{$1} ? "<attr name=\"$1\"/>" : $& }gse; $b }
    else { $k{$3} ? "" : $2 } }gse' $SUPPORT_VALUES

SUP=()
for f in "$A"/*/com.android.support.*/res/layout*/*.xml; do
  n=$(basename "$f" .xml) q=$(basename "$(dirname "$f")")
  grep -q 'android\.support\.' "$f" && ls "$A"/*/*/res/layout*/"$n.xml" | grep -v '/com\.android\.support\.' >/dev/null || continue
  mkdir -p "$T/generated-res/$q"; cp "$f" "$T/generated-res/$q/sup_$n.xml"; SUP+=("$n")
done
SUPFIELDS=$(printf '%s\n' "${SUP[@]}" | sort -u | sed "s/.*/public static final int & = $PKG.R.layout.sup_&;/")

S=(-S src/main/res -S "$T/generated-res") LIBPKGS=() SUPPKGS=" "
for d in $LIBS; do
  [ -d "$d/res" ] && S+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); LIBPKGS+=("$p")
  if [[ $d == */com.android.support.* ]] || { [ -f "$d/classes.jar" ] && unzip -p "$d/classes.jar" | grep -aE 'android/support/(v7|design)/' >/dev/null; }
  then SUPPKGS+="$p "; fi
done
rm -rf "$T/merged-assets"; mkdir -p "$T/merged-assets"
for d in $LIBS; do [ -d "$d/assets" ] && cp -r "$d/assets/." "$T/merged-assets/"; done
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/merged-assets/"
ASSETS=(); [ -n "$(ls -A "$T/merged-assets")" ] && ASSETS=(-A "$T/merged-assets")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${S[@]}" "${ASSETS[@]}" \
  -I "$FW" -J "$G" -F "$T/resources.ap_" | { grep -v '^nothing matches overlay file' || true; }

APPR=$G/${PKG//.//}/R.java
sed -i 's/public static final class /public static class /' "$APPR"
TYPES=$(sed -n 's/^ *public static class \(\w*\) {.*/\1/p' "$APPR")
for p in $(printf '%s\n' "${LIBPKGS[@]}" | sort -u); do
  [ "$p" = "$PKG" ] && continue
  mkdir -p "$G/${p//.//}"
  { echo "package $p; public final class R {"
    for t in $TYPES; do body=; [[ $t == layout && $SUPPKGS == *" $p "* ]] && body=$SUPFIELDS
      echo "  public static final class $t extends $PKG.R.$t { $body }"; done
    echo "}"; } > "$G/${p//.//}/R.java"
done

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$T/merged-assets
android_custom_package=$PKG
PROPS

#!/usr/bin/env bash
# generate-sources step: unpacks the AARs' classes into target/classes, makes R.java and
# target/resources.ap_ with aapt (v1), writes Robolectric's test_config.properties and
# copies src/main/java, less the files that pom.xml's <exclude>s name, into target/src.
set -euo pipefail
BASE=$1; T=$2
APP_PKG=com.velrara.shiftschedule
mkdir -p "$T/classes" "$T/aar-x" "$T/test-classes/com/android/tools"

# 1. AARs
extra=()
resdirs=()
for aar in "$T"/aars/*.aar; do
  n=$(basename "$aar" .aar); d="$T/aar-x/$n"
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && { unzip -q -o "$d/classes.jar" -d "$T/classes" -x 'META-INF/*' || [ $? -eq 11 ]; }
    # kotlinc finds the libraries' top-level functions (setContent, stringResource, ...) through these
    [ -f "$d/classes.jar" ] && { unzip -q -o "$d/classes.jar" 'META-INF/*.kotlin_module' -d "$T/classes" || [ $? -eq 11 ]; }
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && { unzip -q -o "$j" -d "$T/classes" -x 'META-INF/*' || [ $? -eq 11 ]; }; done
    if [ -d "$d/res/values" ]; then
      find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item name="\1" type="id"/>#g' {} +
    fi
    # ActionBarSherlock declares attrs that appcompat declares with another format: ABS refers to appcompat's
    case "$n" in actionbarsherlock-*)
      perl -0pi -e 's#<attr name="(navigationMode|displayOptions|actionBarSize)"[^>/]*>.*?</attr>#<attr name="$1"/>#gs;
        s#\n\s*<attr name="background" format="[^"]*"\s*/>##; s#<attr name="(windowMinWidthMajor|windowMinWidthMinor)" format="[^"]*"\s*/>#<attr name="$1"/>#g' "$d/res/values/values.xml";;
    esac
    touch "$d/.done"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then resdirs+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && extra+=("$p")
  fi
done
extra+=(com.velrara.shiftschedulelib pro.lanrorio.shiftschedule.promotion.ui)
pk=$(IFS=:; echo "${extra[*]}")

# test-only AARs: classes into target/test-classes
for aar in "$T"/aars-test/*.aar; do
  [ -f "$aar" ] || continue
  d="$T/aar-x/test-$(basename "$aar" .aar)"
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d" "$T/test-classes"; unzip -q -o "$aar" -d "$d"
    { unzip -q -o "$d/classes.jar" -d "$T/test-classes" -x 'META-INF/*' || [ $? -eq 11 ]; }
    touch "$d/.done"
  fi
done

# 2. aapt
FW="$T/fw.apk"
[ -f "$FW" ] || (cd "$T/fw" && zip -q -r "$FW" AndroidManifest.xml resources.arsc)
assets=()
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
rm -rf "$T/gen/r"; mkdir -p "$T/gen/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" "${resdirs[@]}" "${assets[@]}" \
  -I "$FW" -J "$T/gen/r" --extra-packages "$pk" -F "$T/resources.ap_"

# 3. Robolectric
{
  echo "android_merged_manifest=$BASE/src/main/AndroidManifest.xml"
  echo "android_resource_apk=$T/resources.ap_"
  echo "android_custom_package=$APP_PKG"
  [ -d "$BASE/src/main/assets" ] && echo "android_merged_assets=$BASE/src/main/assets"
} > "$T/test-classes/com/android/tools/test_config.properties"

# 4. sources in the build
rm -rf "$T/src"; cp -al "$BASE/src/main/java" "$T/src"
# the maven-compiler-plugin <exclude>s of pom.xml name the files left out of the build (Kotlin too)
shopt -s globstar nullglob
cd "$T/src"
for p in $(sed -n 's#.*<exclude>\(.*\)</exclude>.*#\1#p' "$BASE/pom.xml"); do rm -rf $p; done
# a developer's own temporary list (git-ignored), same form, one path or glob a line
[ -f "$BASE/local-excludes.txt" ] && for p in $(grep -v '^#' "$BASE/local-excludes.txt"); do rm -rf $p; done
true

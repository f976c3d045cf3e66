#!/usr/bin/env bash
# Android build step run by Maven (exec-maven-plugin, phase generate-sources), after
# maven-dependency-plugin copied every aar to target/aar/{main,test}/.
#  1. unpacks each aar; its classes.jar (+ libs/*.jar) is extracted into target/classes
#     (test-only aars -> target/test-classes), so javac/kotlinc/surefire see the classes;
#  2. rewrites aapt2-only syntax in (copies of) all res/ dirs, adds library <meta-data> to a copy of the
#     manifest, runs aapt v1 over app res + every library's res/ against the API-29 framework-res.apk
#     -> target/generated-sources/r/<app pkg>/R.java (final ids), target/android/resources.ap_, R.txt;
#  3. writes com/android/tools/test_config.properties for Robolectric (binary resources mode);
#  4. writes one small R.java per library package (tools/GenR.java).
# Needs: bash, unzip, aapt + android-framework-res (Debian: apt-get install aapt unzip), JDK 11+ `java`.
set -euo pipefail
cd "$(dirname "$0")/.."
BASE=$PWD
T=$BASE/target
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_RES=$BASE/src/main/res
APP_ASSETS=$BASE/src/main/assets
APP_PACKAGE=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)

command -v aapt >/dev/null || { echo "aapt not found (apt-get install aapt)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing (apt-get install android-framework-res? / aapt)" >&2; exit 1; }

rm -rf "$T/aar/unpacked" "$T/generated-sources/r" "$T/android" "$T/generated-test-resources/android"
mkdir -p "$T/aar/unpacked" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/android" \
         "$T/generated-test-resources/android/com/android/tools"

res_args=()
lib_manifests=()
: > "$T/android/libs.txt"
# aapt2-era syntax that aapt v1 rejects, rewritten in our unpacked copy of the library res/:
#  - <id name="x"/>                            -> <item type="id" name="x"/>   ("Found tag id where item is expected")
#  - <attr format="float" name="android:alpha"/> -> <attr name="android:alpha"/> ("Attribute android:alpha has already been defined")
#  - "@id/x" in layouts/xml                    -> "@+id/x" ("No resource found that matches the given name")
fix_res() {
  find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id([[:space:]]+name="[^"]*")[[:space:]]*/>#<item type="id"\1/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
  #  - forward references "@id/x" to an id declared later in the same layout -> "@+id/x"
  find "$1" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
}
uz() {  # unzip that tolerates empty jars (exit 1 = warning only)
  unzip -q -o "$@" || [ $? -eq 1 ]
}
unpack() {  # $1 = aar, $2 = class output dir
  local aar=$1 out=$2 name d pkg
  name=$(basename "$aar" .aar)
  d=$T/aar/unpacked/$name
  mkdir -p "$d"
  uz "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then uz "$d/classes.jar" -d "$out"; fi
  if [ -d "$d/libs" ]; then
    for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then uz "$j" -d "$out"; fi; done
  fi
  [ "$out" = "$T/classes" ] || return 0
  lib_manifests+=("$d/AndroidManifest.xml")
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -print -quit)" ]; then
    fix_res "$d/res"
    res_args+=(-S "$d/res")
  fi
  # every library with a non-empty R.txt gets its own R class (written by tools/GenR.java)
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ]; then
      printf '%s\t%s\n' "$pkg" "$d/R.txt" >> "$T/android/libs.txt"
    fi
  fi
}

for aar in "$T"/aar/main/*.aar; do unpack "$aar" "$T/classes"; done
for aar in "$T"/aar/test/*.aar; do
  [ -f "$T/aar/main/$(basename "$aar")" ] || unpack "$aar" "$T/test-classes"
done

assets_args=()
[ -d "$APP_ASSETS" ] && assets_args=(-A "$APP_ASSETS")

# "merged" manifest: app manifest + library application-level <meta-data> (see tools/MergeManifest.java)
MERGED_MANIFEST=$T/android/AndroidManifest.xml
java "$BASE/tools/MergeManifest.java" "$MANIFEST" "$MERGED_MANIFEST" "${lib_manifests[@]}"

# the app's own res/ gets the same aapt2->aapt1 rewrites, in a copy (aapt errors then name target/android/res/...)
rm -rf "$T/android/res" && cp -r "$APP_RES" "$T/android/res" && fix_res "$T/android/res"

aapt package -f -m --auto-add-overlay \
  -M "$MERGED_MANIFEST" \
  -I "$FRAMEWORK_RES" \
  -S "$T/android/res" "${res_args[@]}" \
  "${assets_args[@]}" \
  -J "$T/generated-sources/r" \
  -F "$T/android/resources.ap_" \
  --output-text-symbols "$T/android"

cat > "$T/generated-test-resources/android/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MERGED_MANIFEST
android_merged_resources=$T/android/res
android_merged_assets=$APP_ASSETS
android_resource_apk=$T/android/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
# library R classes: only each library's own symbols, with the app's final ids
java "$BASE/tools/GenR.java" "$T/android/R.txt" "$T/android/libs.txt" "$T/generated-sources/r"
echo "android-res: $(ls "$T"/aar/main/*.aar | wc -l) aars unpacked; R.java for $APP_PACKAGE generated by aapt"

#!/bin/bash
# Runs in generate-sources (exec-maven-plugin). Input: the AARs that maven-dependency-plugin has
# copied to target/aar/<scope>/*.aar (copy-dependencies, useSubDirectoryPerScope).
#   1. unzips each AAR to target/aars/<scope>/<artifactId>-<version>/ and puts its classes.jar
#      (+ libs/*.jar) on the class paths by unzipping it into target/classes (compile scope) or
#      target/test-classes (test scope); META-INF/*.kotlin_module must come along for kotlinc;
#   2. makes the AARs' res/ digestible for aapt v1 (Debian's aapt is pre-aapt2);
#   3. runs aapt: R.java for the app package and every library package that has resources,
#      plus target/resources.apk (manifest + res + assets) for Robolectric's binary resources.
# Usage: android-res.sh <target dir> <AndroidManifest.xml> <res dir> <assets dir>
set -euo pipefail
T=$1 MANIFEST=$2 RES=$3 ASSETS=$4
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] ||
  { echo "android-res.sh: needs 'apt-get install -y aapt android-framework-res'" >&2; exit 1; }

# 1. classes
rm -rf "$T/aars"
for scope in compile provided runtime test; do
  [ -d "$T/aar/$scope" ] || continue
  for aar in "$T"/aar/$scope/*.aar; do
    mkdir -p "$T/aars/$scope"
    unzip -qo "$aar" -d "$T/aars/$scope/$(basename "$aar" .aar)"
  done
  dest=$T/classes; [ "$scope" = test ] && dest=$T/test-classes
  mkdir -p "$dest"
  for jar in "$T"/aars/$scope/*/classes.jar "$T"/aars/$scope/*/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
  done
  rm -f "$dest/META-INF/MANIFEST.MF"
done

# 2. aapt v1 rejects three aapt2-era constructs found in these AARs:
#    <id name="x"/>  (lifecycle, savedstate: "Found tag id where item is expected")
#    <attr format=".." name="android:x"/> inside a styleable (constraintlayout: "already defined")
#    @id/x used in a layout before its @+id/x (material: "No resource found")
RESDIRS=() LIBRES=() PACKAGES=()
for d in "$T"/aars/compile/* "$T"/aars/provided/* "$T"/aars/runtime/*; do
  case $d in */support-compat-*) continue;; esac  # its classes only: its res clash with androidx
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  RESDIRS+=("$d/res") LIBRES+=(-S "$d/res")
  PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
find "$T/aars" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
IDS=$T/aapt-ids; mkdir -p "$IDS/values"
{ echo '<resources>'
  { grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$RES" "${RESDIRS[@]}" || true; } | sort -u |
    sed -E 's#@\+id/(.*)#  <item type="id" name="\1"/>#'
  echo '</resources>'; } > "$IDS/values/ids.xml"

# 3. aapt: the first -S wins, so the app's own res/ comes first (no resource is defined by two of
#    these AARs, so their order does not matter). -m -J: R.java per package, with the same final ids.
GEN=$T/generated-sources/aapt; rm -rf "$GEN"; mkdir -p "$GEN"
EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
A=(); [ -d "$ASSETS" ] && A=(-A "$ASSETS")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -S "$RES" -S "$IDS" "${LIBRES[@]}" "${A[@]}" \
  -I "$FRAMEWORK" -J "$GEN" --extra-packages "$EXTRA" -F "$T/resources.apk"
echo "android-res.sh: R for $(find "$GEN" -name R.java | wc -l) packages, $T/resources.apk"

#!/usr/bin/env bash
# Called by the pom in generate-sources (after maven-dependency-plugin copied the AARs).
#  1. unpacks every AAR into target/aar/main/<artifact>/ (test-only AARs: target/aar/test/)
#  2. unzips their classes.jar (and libs/*.jar) into target/classes, resp. target/test-classes,
#     which are on kotlinc's/javac's class path and on the test class path
#  3. compiles src/main/res + every AAR's res/ with aapt v1, generating R.java for the app
#     package and for every library package (their classes.jar use their own R class),
#     and a binary resource apk for Robolectric
#  4. writes Robolectric's com/android/tools/test_config.properties into target/test-classes
#
#  5. copies src/main/java into target/app-src, less the files that EXCLUDED_LIST names (one path
#     under src/main/java a line; # starts a comment): the sources that both compilers read
#
# usage: android-resources.sh BASEDIR BUILD_DIR APP_PACKAGE MIN_SDK TARGET_SDK EXTRA_PACKAGES EXCLUDED_LIST
set -euo pipefail

BASEDIR=$1
BUILD=$2
APP_PACKAGE=$3
MIN_SDK=$4
TARGET_SDK=$5
APP_EXTRA_PACKAGES=$6   # other packages whose R the app's code imports (colon-separated)
EXCLUDED_LIST=$7

FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
GEN=$BUILD/generated-sources/aapt  # R.java output (a source root, see pom)
APK=$BUILD/resources.ap_           # binary resources loaded by Robolectric
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES not found: apt-get install -y android-framework-res" >&2; exit 1; }

# extract ZIP DIR -- Info-ZIP unzip if installed, else the JDK's jar tool
extract() {
  mkdir -p "$2"
  if command -v unzip >/dev/null; then
    unzip -qo "$1" -d "$2"
  else
    (cd "$2" && jar xf "$1")
  fi
}

# ---- 1 + 2: unpack AARs, classes onto the class paths
unpack_aars() {  # FROM_DIR TO_DIR CLASSES_DIR
  local from=$1 to=$2 classes=$3 aar name
  rm -rf "$to"
  mkdir -p "$to" "$classes"
  for aar in "$from"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    extract "$aar" "$to/$name"
    # everything, META-INF included: Kotlin needs META-INF/*.kotlin_module to find top-level
    # functions (e.g. core-ktx's String.toUri())
    for jar in "$to/$name/classes.jar" "$to/$name"/libs/*.jar; do
      if [ -f "$jar" ]; then extract "$jar" "$classes"; fi
    done
  done
}
unpack_aars "$BUILD/aar/main-files" "$BUILD/aar/main" "$BUILD/classes"
unpack_aars "$BUILD/aar/test-files" "$BUILD/aar/test" "$BUILD/test-classes"

# AARs are built with aapt2 against newer SDKs; rewrite what aapt v1 + API-29 framework-res reject:
#  - <id name="x"/>  (lifecycle >= 2.3, savedstate >= 1.1)  -> <item type="id" name="x"/>
#  - <attr format="..." name="android:x"/> in a declare-styleable (constraintlayout 2.x):
#    aapt v1 takes it for a redefinition of the framework attr ("has already been defined")
#    -> drop the format, the framework attr keeps its own
#  - <attr name="android:lStar"/> (core >= 1.7.0, API 31 attr): "unable to find attribute
#    android:lStar" -> a private float attr android_lStar, which keeps the generated field name
#    R.styleable.ColorStateListItem_android_lStar that core's classes read. No-op for core <= 1.6.
find "$BUILD/aar/main" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
  -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g'

# ---- 3: aapt
rm -rf "$GEN"
mkdir -p "$GEN"
res_args=(-S "$APP_RES")   # aapt v1: the first -S defining a resource wins, so the app comes first
extra_packages=()
for lib in $(ls -d "$BUILD/aar/main"/*/ 2>/dev/null | sort); do
  lib=${lib%/}
  [ -f "$lib/AndroidManifest.xml" ] || continue
  pkg=$(tr '\n' ' ' < "$lib/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p')
  [ -n "$pkg" ] || { echo "no package in $lib/AndroidManifest.xml" >&2; exit 1; }
  if [ -d "$lib/res" ] && [ -n "$(ls -A "$lib/res")" ]; then
    res_args+=(-S "$lib/res")
  fi
  # a library's classes.jar references <its package>.R whenever its R.txt is not empty
  if [ -s "$lib/R.txt" ] && [ "$pkg" != "$APP_PACKAGE" ]; then
    extra_packages+=("$pkg")
  fi
done
asset_args=()
[ -d "$APP_ASSETS" ] && asset_args=(-A "$APP_ASSETS")
extra_packages+=(${APP_EXTRA_PACKAGES//:/ })
extra=$(printf '%s\n' "${extra_packages[@]}" | sort -u | paste -sd: -)

"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  -I "$FRAMEWORK_RES" \
  --min-sdk-version "$MIN_SDK" --target-sdk-version "$TARGET_SDK" \
  --custom-package "$APP_PACKAGE" \
  ${extra:+--extra-packages "$extra"} \
  -J "$GEN" \
  -F "$APK"

# ---- 4: Robolectric's test config (read from the test class path)
mkdir -p "$BUILD/test-classes/com/android/tools"
cat > "$BUILD/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_merged_resources=$APP_RES
android_merged_assets=$APP_ASSETS
android_resource_apk=$APK
android_custom_package=$APP_PACKAGE
EOF
echo "aapt: R.java for $APP_PACKAGE + ${#extra_packages[@]} library packages, $((${#res_args[@]} / 2)) res dirs -> $APK"

# ---- 5: the sources in the build
rm -rf "$BUILD/app-src"
cp -r "$BASEDIR/src/main/java" "$BUILD/app-src"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$EXCLUDED_LIST" | while read -r f; do
  [ -z "$f" ] || rm "$BUILD/app-src/$f"
done

#!/usr/bin/env bash
# Android build steps Maven can't do by itself. Run by maven-antrun-plugin (phase initialize)
# after maven-dependency-plugin copied the AARs to target/aar-files/{main,test}/.
#  1. copies src/main/java, less the files in scripts/excluded-sources.txt, to target/main-src,
#     the source root every compiler reads;
#  2. unpacks every AAR to target/aar/<groupId.artifactId>/ and unzips its classes.jar (and
#     libs/*.jar) into target/classes (main AARs) or target/test-classes (test-only AARs);
#  3. runs Debian's aapt: R.java for the app package, the four module packages the code imports
#     and every AAR's package (target/generated-sources/r), and target/resources.ap_, which
#     Robolectric loads (src/test/config/com/android/tools/test_config.properties).
# usage: android-prep.sh <project basedir> <build dir>
set -euo pipefail
BASE=$1
OUT=$2
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MODULES="com.zenledor.android.mm.business com.zenledor.mm.resume com.zenledor.android.thirdparties com.zenledor.android.common"
for t in aapt unzip; do
  command -v $t >/dev/null || { echo "android-prep: $t not found: run scripts/setup-tools.sh" >&2; exit 1; }
done
[ -f "$FRAMEWORK" ] || { echo "android-prep: $FRAMEWORK not found: run scripts/setup-tools.sh" >&2; exit 1; }

# ---- 1. sources ------------------------------------------------------------------------
rm -rf "$OUT/main-src"; mkdir -p "$OUT/main-src"
grep -v '^\s*\(#\|$\)' "$BASE/scripts/excluded-sources.txt" | sed 's/\s*#.*//' > "$OUT/excluded.lst" || true
tar -C "$BASE/src/main/java" --exclude-from="$OUT/excluded.lst" -cf - . | tar -C "$OUT/main-src" -xf -

# ---- 2. AARs -------------------------------------------------------------------------
unpack() {   # $1 = folder of .aar files, $2 = classes destination
  local src=$1 dest=$2
  mkdir -p "$dest"
  [ -d "$src" ] || return 0
  for aar in "$src"/*.aar; do
    [ -e "$aar" ] || continue
    local name; name=$(basename "$aar" .aar)
    local dir="$OUT/aar/$name"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
    fi
    # utilcode's AndroidX helpers go to a folder of their own, which only the tests' class path
    # holds: the synthetic-views plugin targets AndroidX fragments when it sees them
    local to=$dest
    case "$name" in androidx.*) to=$OUT/androidx-classes; mkdir -p "$to" ;; esac
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$to"
    done
  done
  # keep META-INF/*.kotlin_module and services/, drop manifests and signatures
  rm -f "$dest"/META-INF/MANIFEST.MF "$dest"/META-INF/*.SF "$dest"/META-INF/*.RSA "$dest"/META-INF/*.DSA
}
unpack "$OUT/aar-files/main" "$OUT/classes"
unpack "$OUT/aar-files/test" "$OUT/test-classes"

# ---- 3. aapt ---------------------------------------------------------------------------
GEN="$OUT/generated-sources/r"
rm -rf "$GEN"; mkdir -p "$GEN"
resdirs=(-S "$BASE/src/main/res")          # aapt: the first -S wins on duplicates
pkgs=($MODULES)
for aar in "$OUT"/aar-files/main/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  # utilcode's AndroidX helpers are there for their classes only: their resources repeat the
  # support library's attributes
  case "$name" in androidx.*) continue ;; esac
  d="$OUT/aar/$name"
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && resdirs+=(-S "$d/res")
  if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
    p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
assets=()
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")

aapt package -f -m \
  --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${resdirs[@]}" "${assets[@]}" \
  -J "$GEN" \
  --extra-packages "$extra" \
  -F "$OUT/resources.ap_"
echo "android-prep: $(find "$OUT/main-src" -type f | wc -l) sources, $(find "$GEN" -name R.java | wc -l) R.java, resources.ap_ $(stat -c %s "$OUT/resources.ap_") bytes"

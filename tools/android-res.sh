#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# has copied every AAR to target/aar/<groupId>.<artifactId>-<version>.aar
#  0. unpacks each AAR to target/aar/<name>/
#  1. unzips each AAR's classes.jar (+ libs/*.jar) into target/classes
#  2. compiles src/main/res + the AARs' res with Debian's aapt (v1) -> the app's R.java and
#     target/resources.ap_; writes a small R.java per library package (extends the app's R)
#  3. writes target/test-classes/com/android/tools/test_config.properties for Robolectric
set -euo pipefail
BASE=$(cd "${1:-.}" && pwd)
T=${2:-$BASE/target}
AAR=$T/aar
GEN=$T/generated-sources/r
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
mkdir -p "$T/classes" "$GEN" "$T/test-classes/com/android/tools"

# 0. unpack (once)
for a in "$AAR"/*.aar; do
  d=${a%.aar}
  if [ ! -d "$d" ]; then
    unzip -qqo "$a" -d "$d"
  fi
done

# 1. AAR classes -> target/classes
for d in "$AAR"/*/; do
  for j in "$d"classes.jar "$d"libs/*.jar; do
    if [ -f "$j" ]; then unzip -qqo "$j" -d "$T/classes"; fi
  done
done
rm -rf "$T/classes/META-INF/MANIFEST.MF" "$T/classes/module-info.class" "$T/classes/META-INF/versions"

# 2. resources: app res first (aapt: first -S wins), then every AAR that has res/
RES_ARGS=(-S "$BASE/src/main/res"); LIBRES=(); PKGS=()
for d in "$AAR"/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES_ARGS+=(-S "${d}res"); LIBRES+=("${d}res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$p" ]; then PKGS+=("$p"); fi
  fi
done

# Library res fixes for aapt v1 (idempotent, edits the unpacked copies only):
#  res dirs for API 30+ (-v30..-v99; they use android:lStar, @android:color/system_*...) -> deleted
#  <id name="x"/>                              -> <item type="id" name="x"/>   (aapt2-only short form)
#  <macro name="m">v</macro>                   -> deleted, every @macro/m replaced by v (aapt2-only)
#  <attr format="float" name="android:alpha"/> -> format dropped ("already defined" in aapt v1)
#  <dimen name="d">30%</dimen>                -> <item name="d" type="dimen" format="fraction">30%</item>
#  <attr name="android:lStar"/> (API 31)      -> app attr android_lStar, so R.styleable.ColorStateListItem_android_lStar
#                                                still exists for androidx.core (ColorStateListInflaterCompat)
#  @id/x in layouts, menus... (forward refs)   -> @+id/x
for r in "${LIBRES[@]}"; do
  find "$r" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended -regex '.*-v[3-9][0-9]([-/].*)?' -exec rm -rf {} +
done
perl -MFile::Find -e '
  my (%m, %src);
  find(sub { $src{$File::Find::name} = 1 if /\.xml$/ }, @ARGV);
  for my $f (keys %src) { local $/; open my $h, "<", $f or die; $src{$f} = <$h>;
    while ($src{$f} =~ /<macro name="([^"]+)">([^<]*)<\/macro>/g) { $m{$1} = $2 } }
  for my $f (keys %src) { my $s = $src{$f}; my $o = $s;
    $s =~ s/^[ \t]*<macro name="[^"]+">[^<]*<\/macro>[ \t]*\n//mg;
    $s =~ s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
    $s =~ s/<dimen name="([^"]+)">([-0-9.]+%p?)<\/dimen>/<item name="$1" type="dimen" format="fraction">$2<\/item>/g;
    $s =~ s/<attr format="[^"]*" name="(android:[^"]+)"/<attr name="$1"/g;
    $s =~ s/<attr name="android:lStar"\s*\/>/<attr name="android_lStar" format="float"\/>/g;
    $s =~ s/="\@id\//="\@+id\//g unless $f =~ m{/values[^/]*/[^/]+$};
    1 while $s =~ s{\@macro/([\w.]+)}{exists $m{$1} ? $m{$1} : die "unknown macro $1 in $f\n"}ge;
    if ($s ne $o) { open my $h, ">", $f or die; print $h $s; close $h } }' "${LIBRES[@]}"

ASSETS=()
if [ -d "$BASE/src/main/assets" ]; then ASSETS=(-A "$BASE/src/main/assets"); fi
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)

rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FW" -J "$GEN" -F "$T/resources.ap_"

# Library R classes: instead of aapt --extra-packages (one full 2+ MB R.java per library package,
# ~30 s of javac), each library package gets a stub whose nested classes extend the app's R classes.
# AAR bytecode reads R fields with getstatic, which the JVM resolves through superclasses.
APP_R=$GEN/${APP_PKG//.//}/R.java
sed -i 's/public static final class \([a-z_]*\) {/public static class \1 {/' "$APP_R"
TYPES=$(sed -n 's/^    public static class \([a-z_]*\) {.*/\1/p' "$APP_R")
# the project's own code also reads R from these packages (other build flavours of the app and the SDK)
PKGS+=(aqua.portal.grouphealth.ca portal.aqua com.dalvoza)
for p in $(printf '%s\n' "${PKGS[@]}" | sort -u); do
  [ "$p" = "$APP_PKG" ] && continue
  mkdir -p "$GEN/${p//.//}"
  { echo "package $p;"; echo "public final class R {"
    for t in $TYPES; do echo "  public static final class $t extends $APP_PKG.R.$t {}"; done
    echo "}"; } > "$GEN/${p//.//}/R.java"
done

# 3. tell Robolectric where the resources are (keys read by Robolectric 4.18.1 DefaultManifestFactory)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS

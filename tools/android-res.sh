#!/usr/bin/env bash
# Android resources and AAR classes for a Maven (no Gradle/AGP) build. Called by
# exec-maven-plugin in generate-sources, after dependency:copy-dependencies has copied every
# AAR to target/aar-files/<group>.<artifact>.aar (compile/runtime scope) and
# target/aar-test-files/ (test-only scope). It
#  1. unpacks each AAR to target/aar[-test]/<group>.<artifact>/ and puts its classes.jar and
#     libs/*.jar on the class path by extracting them into target/classes (main AARs) or
#     target/test-classes (test-only AARs);
#  2. runs Debian's aapt (v1) once over src/main/res plus every AAR's res/, writing
#     target/generated-sources/aapt/<app package>/R.java and target/resources.ap_, the binary
#     resources APK that Robolectric loads (test_config.properties: android_resource_apk);
#  3. writes each AAR's R class (its package from its AndroidManifest.xml) holding the symbols
#     its R.txt lists, with the final ids aapt gave them, as AGP does.
set -euo pipefail
basedir=$1
target=${2:-$basedir/target}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework missing: apt-get install -y android-framework-res" >&2; exit 1; }

unzip_to() { # $1 = zip file, $2 = directory
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}
extract() { # $1 = dir of .aar files, $2 = unpack root, $3 = class output dir
  rm -rf "$2"; mkdir -p "$2" "$3"
  local aar jar
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    mkdir -p "$2/$(basename "$aar" .aar)"
    unzip_to "$aar" "$2/$(basename "$aar" .aar)"
  done
  for jar in "$2"/*/classes.jar "$2"/*/libs/*.jar; do
    [ -f "$jar" ] && unzip_to "$jar" "$3"
  done
  rm -f "$3/META-INF/MANIFEST.MF"
}
extract "$target/aar-files" "$target/aar" "$target/classes"
extract "$target/aar-test-files" "$target/aar-test" "$target/test-classes"

# aapt v1 cannot read some things that AGP's aapt2 writes into AARs:
#  <id name="x"/> in values (aapt v1 wants <item type="id" name="x"/>); a format on a framework
#  attribute inside declare-styleable (<attr format="float" name="android:alpha"/>); and a
#  forward reference "@id/x" in a layout to an id that only a later "@+id/x" creates.
find "$target"/aar/*/res -path '*/values*' -name '*.xml' -exec sed -E -i \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
find "$target"/aar/*/res -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +

# First -S wins; the AARs' res dirs are overlays (--auto-add-overlay adds what the app lacks).
res_args=(-S "$basedir/src/main/res")
for dir in "$target"/aar/*/; do
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done

gen=$target/generated-sources/aapt
symbols=$target/aapt-symbols
rm -rf "$gen" "$symbols"; mkdir -p "$gen" "$symbols"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$basedir/src/main/AndroidManifest.xml" \
  -I "$framework" \
  "${res_args[@]}" \
  -J "$gen" \
  --output-text-symbols "$symbols" \
  -F "$target/resources.ap_"

# R class per AAR package (AARs may share one): the symbols their R.txt files list, with the
# values from the app's final R.txt (symbols it lacks are left out: an AAR's R.txt also lists
# the resources of the dependency versions it was built with, e.g. immersionbar's appcompat).
declare -A rtxt=()
for dir in "$target"/aar/*/; do
  [ -s "$dir/R.txt" ] || continue
  pkg=$(tr '\n' ' ' < "$dir/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p')
  [ -n "$pkg" ] || { echo "no package in $dir/AndroidManifest.xml" >&2; exit 1; }
  rtxt[$pkg]+="$dir/R.txt "
done
for pkg in "${!rtxt[@]}"; do
  out=$gen/${pkg//.//}/R.java
  mkdir -p "$(dirname "$out")"
  # shellcheck disable=SC2086
  awk -v pkg="$pkg" '
    NR == FNR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; decl[k] = $1; next }
    {
      k = $2 " " $3
      if (k in done) next
      done[k] = 1
      if (!(k in val)) next  # listed by an AAR built against newer deps; absent here
      if (!($2 in body)) types[++n] = $2
      body[$2] = body[$2] "    public static final " decl[k] " " $3 " = " val[k] ";\n"
    }
    END {
      print "package " pkg ";\n\npublic final class R {"
      for (i = 1; i <= n; i++) print "  public static final class " types[i] " {\n" body[types[i]] "  }"
      print "}"
    }' "$symbols/R.txt" ${rtxt[$pkg]} > "$out"
done
echo "aapt: $target/resources.ap_, app R.java + R.java for ${#rtxt[@]} AAR packages"

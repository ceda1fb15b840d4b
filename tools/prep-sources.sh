#!/usr/bin/env bash
# Copies src/main/java to <target>/compile-src, leaving out the files that
# tools/excluded-sources.txt lists (kotlin-maven-plugin has no exclude option).
set -euo pipefail
basedir=$1
out=$2/compile-src
rm -rf "$out"; mkdir -p "$out"
cp -r "$basedir/src/main/java/." "$out/"
grep -vE '^\s*(#|$)' "$basedir/tools/excluded-sources.txt" | while read -r f; do
  rm -f "$out/$f"
done

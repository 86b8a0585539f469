#!/usr/bin/env bash
# Run in target/: unpacks aar/*.aar to aar-x/NAME, their classes into classes/ (monitor's into
# test-aar-classes/), and writes the packages of the AARs that hold resources to aar-packages.txt.
set -euo pipefail
rm -rf aar-x test-aar-classes && mkdir -p aar-x classes test-aar-classes
: > aar-packages.txt
for aar in aar/*.aar; do
  name=$(basename "$aar" .aar)
  mkdir -p "aar-x/$name" && (cd "aar-x/$name" && jar xf "../../$aar")
  case "$name" in monitor-*) (cd test-aar-classes && jar xf "../aar-x/$name/classes.jar"); continue;; esac
  [ -f "aar-x/$name/classes.jar" ] && (cd classes && jar xf "../aar-x/$name/classes.jar")
  if [ -d "aar-x/$name/res" ] && [ -n "$(ls -A "aar-x/$name/res")" ]; then
    grep -o 'package="[^"]*"' "aar-x/$name/AndroidManifest.xml" | head -1 | cut -d'"' -f2 >> aar-packages.txt
  fi
done
# Kotlin finds top-level functions (e.g. viewModelScope) through the *.kotlin_module files: keep those.
find classes/META-INF -type f ! -name '*.kotlin_module' -delete 2>/dev/null || true

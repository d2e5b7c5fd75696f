#!/usr/bin/env bash
# Unpacks each AAR of target/aars: its classes (and libs/*.jar) into target/classes, its res into
# target/aar-res/<name> with the edits Debian's aapt v1 needs, its package into target/aar-packages.txt.
set -euo pipefail
t=$1
rm -rf "$t/aar-res" "$t/aar-x" "$t/classes"; mkdir -p "$t/aar-res" "$t/aar-x" "$t/classes"
: > "$t/aar-packages.txt"
for aar in "$t"/aars/*.aar; do
  n=$(basename "$aar" .aar)
  x="$t/aar-x/$n"; mkdir -p "$x"; unzip -q -o "$aar" -d "$x"
  for j in "$x"/classes.jar "$x"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$t/classes" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'module-info.class'
  done
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    cp -r "$x/res" "$t/aar-res/$n"
    find "$t/aar-res/$n" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#"@id/#"@+id/#g'
    # no format= on android: attrs inside a declare-styleable
    find "$t/aar-res/$n" -path '*values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
      -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g'
  fi
  p=$(grep -oE 'package="[^"]+"' "$x/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && echo "$p" >> "$t/aar-packages.txt"
done
sort -u -o "$t/aar-packages.txt" "$t/aar-packages.txt"

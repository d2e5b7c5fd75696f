#!/usr/bin/env bash
# Makes R (for the app's package, each package the code imports R from and each AAR's package) and
# the resources apk that Robolectric reads, with Debian's aapt from src/main/res and the AARs' res.
# usage: aapt.sh <project dir> <libs target dir> <R source out dir> <apk out>
set -euo pipefail
top=$1; libs=$2; rdir=$3; apk=$4
fw=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
own="com.selreria.common com.selreria.theme com.selreria.main com.selreria.live com.selreria.lib_live com.selreria.betting com.selreria.game com.selreria.topup com.selreria.thirdgame com.selreria.redpacket com.selreria.update com.selreria.cssdk"
# the tree holds these R classes itself (src/main/java/androidx/**/R.java)
held="androidx.lifecycle.ktx androidx.lifecycle.viewmodel.ktx androidx.savedstate.ktx"
pk=$( (echo $own | tr ' ' '\n'; grep -E '^[a-z][a-z0-9_]*(\.[a-zA-Z0-9_]+)+$' "$libs/aar-packages.txt") \
      | grep -vxF -f <(echo $held | tr ' ' '\n') | sort -u | paste -sd: )
# aapt v1 takes no forward "@id/" reference (aapt2 does): the app's res are read from a copy with "@+id/"
res=$(mktemp -d); trap 'rm -rf "$res"' EXIT
cp -r "$top/src/main/res/." "$res/"
find "$res" -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
# nor a navigation type: navigation graphs go in as xml, and R gets a navigation class naming them
navs=""
if [ -d "$res/navigation" ]; then
  mkdir -p "$res/xml"; navs=$(cd "$res/navigation" && ls *.xml | sed 's/\.xml$//')
  mv "$res"/navigation/*.xml "$res/xml/"; rmdir "$res/navigation"
fi
args=(-S "$res")
for d in "$libs"/aar-res/*; do args+=(-S "$d"); done
[ -d "$top/src/main/assets" ] && args+=(-A "$top/src/main/assets")
mkdir -p "$rdir" "$(dirname "$apk")"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$top/src/main/AndroidManifest.xml" \
  "${args[@]}" -I "$fw" -J "$rdir" --extra-packages "$pk" -F "$apk"
[ -z "$navs" ] || python3 - "$navs" $(find "$rdir" -name R.java) <<'PY'
import re, sys
navs = sys.argv[1].split()
for path in sys.argv[2:]:
    src = open(path).read()
    if 'class xml {' not in src:  # an R class of the tree's own, not aapt's
        continue
    ids = {n: re.search(r'public static final int %s=(0x[0-9a-f]+);' % n, src.split('class xml {')[1]).group(1) for n in navs}
    cls = '    public static final class navigation {\n' + ''.join(
        '        public static final int %s=%s;\n' % (n, v) for n, v in ids.items()) + '    }\n'
    open(path, 'w').write(src[:src.rindex('}')] + cls + '}\n')
PY

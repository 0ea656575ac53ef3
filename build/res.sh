#!/usr/bin/env bash
# Packages src/main/res and src/main/assets into target/resources.ap_ with Debian's aapt.
# Usage: build/res.sh [output folder, default target]
# Every resource that res/ defines under a name that the committed com.solrano.home.R holds
# gets exactly that id: a first pass lists what res/ defines (R.txt), the intersection with
# R.java becomes a generated public.xml overlay, and a second pass packages with it.
set -euo pipefail
cd "$(dirname "$0")/.."
FW=/usr/share/android-framework-res/framework-res.apk
R=src/main/java/com/solrano/home/R.java
OUT=${1:-target}
T=$OUT/res-build
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)

# pack MANIFEST OUTAP RESDIRS... [-- extra aapt args]: pinned packaging into OUTAP, R java in $T/gen
pack() {
  local M=$1 AP=$2; shift 2
  local S=() X=()
  while [ $# -gt 0 ] && [ "$1" != -- ]; do S+=(-S "$1"); shift; done
  [ $# -gt 0 ] && shift && X=("$@")
  rm -rf "$T"; mkdir -p "$T/sym" "$T/gen" "$T/overlay/values"
  aapt package -f -m -J "$T/gen" -M "$M" "${S[@]}" --auto-add-overlay -I "$FW" \
    --output-text-symbols "$T/sym" -F "$T/first.ap_"

  # "type name id" for every resource (not styleable) that R.java holds
  awk '/public static final class/ { t = $5 }
       t != "styleable" && /public static final int / {
         sub(/.*int /, ""); sub(/;.*/, ""); split($0, a, "="); print t, a[1], a[2] }' "$R" | sort > "$T/rjava.txt"
  awk '$2 != "styleable" { print $2, $3 }' "$T/sym/R.txt" | sort -u > "$T/defined.txt"

  { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
    awk 'NR == FNR { def[$1 " " $2] = 1; next }
         ($1 " " $2) in def {
           if ($1 == "id") printf "    <item type=\"id\" name=\"%s\"/>\n", $2
           printf "    <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", $1, $2, $3 }' \
      "$T/defined.txt" "$T/rjava.txt"
    echo '</resources>'; } > "$T/overlay/values/public.xml"

  aapt package -f -m -J "$T/gen" -M "$M" -S "$T/overlay" "${S[@]}" \
    --auto-add-overlay "${ASSETS[@]}" -I "$FW" -F "$AP" "${X[@]}"
}

pack src/main/AndroidManifest.xml "$OUT/resources.ap_" src/main/res

# The second program (com.lansavik.*): src/wp/res over src/main/res, its own manifest and
# package; its R classes go to $OUT/wp-res/gen (com.solrano.home.R stays the committed file).
if [ -f src/wp/AndroidManifest.xml ]; then
  T=$OUT/wp-res-build
  pack src/wp/AndroidManifest.xml "$OUT/wp-resources.ap_" src/wp/res src/main/res -- \
    --extra-packages com.lansavik:com.lansavik.baseui:com.lansavik.module.configure:com.lansavik.module.lockscreen:com.lansavik.module.wallpaper:com.lansavik.module.themes
  rm -rf "$OUT/wp-res/gen"; mkdir -p "$OUT/wp-res"
  rm -f "$T/gen/com/solrano/home/R.java"; mv "$T/gen" "$OUT/wp-res/gen"
fi

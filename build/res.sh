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
rm -rf "$T"; mkdir -p "$T/sym" "$T/gen" "$T/overlay/values"
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)

aapt package -f -m -J "$T/gen" -M src/main/AndroidManifest.xml -S src/main/res -I "$FW" \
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

aapt package -f -m -J "$T/gen" -M src/main/AndroidManifest.xml -S "$T/overlay" -S src/main/res \
  --auto-add-overlay "${ASSETS[@]}" -I "$FW" -F "$OUT/resources.ap_"

#!/usr/bin/env bash
# Resource step, run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin
# copied to target/aars, puts their classes into target/classes, and runs Debian's aapt over the
# app's res and every AAR's res, writing R for the app and for each AAR's package.
set -euo pipefail
T=target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r"
res=() pkgs=()
for f in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$f" .aar)"
  unzip -q -o "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/classes"
  if [ -d "$d/res" ]; then
    # aapt2-only <id name="x"/> tags become the aapt form.
    { grep -rl "<id name=" "$d/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g'
    res+=(-S "$d/res")
  fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
rm -rf "$T/classes/META-INF"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  -F "$T/app.ap_" -0 ogg --extra-packages "$extra"
# src/main/java/com/google/android/material/R$drawable.java stands as material's R.drawable.
sed -i '/^    public static final class drawable {/,/^    }/d' "$T/generated-sources/r/com/google/android/material/R.java"

#!/usr/bin/env bash
# Called by the Maven build (generate-sources): unzips the AARs that the dependency plugin copied,
# puts their classes where javac and surefire see them, and links every resource with Debian's
# aapt: the app's own res first, then Capacitor's and each AAR's. R classes are written for
# Capacitor and the AARs only; the app's own R.java is the first commit's, its ids pinned by
# src/main/res/values/public.xml.
set -euo pipefail
shopt -s nullglob
t=target
cap=node_modules/@capacitor/android/capacitor/src/main
res=(-S src/main/res -S "$cap/res")
packages=()
for kind in main test; do
  classes=$t/classes
  [ "$kind" = test ] && classes=$t/test-classes
  mkdir -p "$classes"
  for aar in "$t/aars/$kind"/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
    [ "$kind" = main ] || continue
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    if [ -d "$dir/res" ]; then
      # aapt 1 rejects <id name="..."/> in values files; the same id as an item is accepted
      for f in "$dir"/res/values*/*.xml; do
        sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$f"
      done
      res+=(-S "$dir/res")
    fi
  done
done
mkdir -p "$t/assets" "$t/generated-sources/aapt"
cp "$cap/assets/native-bridge.js" "$t/assets/"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A "$t/assets" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/aapt" \
  --custom-package com.getcapacitor.android --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F "$t/resources.ap_"

#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar (their classes into target/classes, so that the
# compile and test class paths have them), then runs aapt over the app's resources and theirs:
# R classes go to target/generated-sources/r, the resource table to target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r"

# the project's own packages that import an R of their own (the manifest's package gets one anyway)
packages="com.prirora.v.core:com.prirora.v.share:com.cyroza.ecmall.core:com.cyroza.ecmall.login:com.cyroza.ecmall.widget:com.cyroza.ecmall.push"
res_args=()
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar-x/$name"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then
    unzip -q -o "$dir/classes.jar" -d "$T/classes"
  fi
  for jar in "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
  fi
done

[ -d src/main/assets ] && res_args+=(-A src/main/assets)

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$packages" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"

# JNI stand-ins of the native libraries that are not in the commit: stubs/native/<name>.c becomes
# target/native/lib<name>.so (surefire's java.library.path). A line "// LDFLAGS: ..." in a file adds
# link flags.
mkdir -p "$T/native"
jhome=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
for c in stubs/native/*.c; do
  [ -f "$c" ] || continue
  ldflags=$(sed -n 's|^// LDFLAGS: ||p' "$c" | head -1)
  gcc -shared -fPIC -O2 -I"$jhome/include" -I"$jhome/include/linux" -o "$T/native/lib$(basename "$c" .c).so" "$c" $ldflags
done

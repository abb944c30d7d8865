#!/bin/bash
# Part of the Maven build (initialize): puts the classes of the AARs that Maven copied into
# target/aar on the class path, makes the R classes and the resource apk with aapt, writes the
# config Robolectric reads, and builds the native stand-in of stubs/jni into target/native.
set -e
java_home=$1
base=$(cd "$(dirname "$0")" && pwd)
target=$base/target
res=() pk=()
for kind in main test; do
  out=$target/classes; [ $kind = test ] && out=$target/test-classes
  mkdir -p "$out"
  for f in "$target"/aar/$kind/*.aar; do
    d=${f%.aar}; mkdir -p "$d"; unzip -oq "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -oq "$d/classes.jar" -d "$out" -x 'META-INF/*' 2>/dev/null || true
    # aapt reads no <id> tag: write those ids as items
    [ -d "$d/res" ] && { sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' "$d"/res/values*/*.xml 2>/dev/null || true; res+=(-S "$d/res"); }
    pk+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  done
done
gen=$target/generated-sources/r
mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  $([ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets") -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
  --extra-packages "$(IFS=:; echo "${pk[*]}")" -F "$target/resources.ap_"
mkdir -p "$target/test-classes/com/android/tools"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.weldania.smsdk.app\n' \
  "$target/resources.ap_" "$base/src/main/AndroidManifest.xml" > "$target/test-classes/com/android/tools/test_config.properties"
mkdir -p "$target/native"
gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
  -o "$target/native/libbaseKey_constant.so" "$base/stubs/jni/baseKey_constant.c"

#!/usr/bin/env bash
# Does what Maven alone can't for this Android app: unpacks the AARs that Maven copied to
# target/aar (their classes onto the class paths), runs Debian's aapt once over the app's and the
# libraries' resources (R for each, and the resource APK that Robolectric loads), and builds the
# native device SDK stand-in (stubs/native) for java.library.path.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf $t/aar/x $t/generated-sources/r
mkdir -p $t/generated-sources/r $t/classes $t/test-classes/com/android/tools $t/native
res=()
pkgs=()
for aar in $t/aar/main/*.aar $t/aar/test/*.aar; do
  d=$t/aar/x/$(basename "$aar" .aar)
  mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  case $aar in */main/*) classes=$t/classes ;; *) classes=$t/test-classes ;; esac
  [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -d "$classes"
  if [ -s "$d/R.txt" ] && [ "$classes" = $t/classes ]; then
    pkgs+=("$(sed -nE 's/.*package="([^"]*)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
  if [ -d "$d/res" ] && [ "$classes" = $t/classes ]; then
    # aapt v1 takes neither <id name="x"/> nor a framework attr declared again with a format.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#(<attr name="android:[^"]*") format="[^"]*"#\1#g; s#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
    res+=(-S "$d/res")
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.garvaren.android.timebar
PROPS
java_home=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -O2 -Wall -I"$java_home/include" -I"$java_home/include/linux" \
  -o $t/native/libtentacle-sdk.so stubs/native/tentacle-sdk.c -lm

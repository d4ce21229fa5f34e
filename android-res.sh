#!/bin/sh
# Maven build step: unpacks the AARs listed in target/aars.txt (classes into target/classes),
# builds the resource table with aapt, compiles the libraries' R classes and writes
# Robolectric's test config. The committed R.java is kept: aapt's copy of it is deleted.
set -e
t=target
mkdir -p $t/aar $t/gen $t/classes $t/test-classes/com/android/tools
res="-S src/main/res"
pkgs=""
for a in $(tr ':' ' ' < $t/aars.txt); do
  d=$t/aar/$(basename "$a" .aar)
  rm -rf "$d" && unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
  if [ -d "$d/res" ]; then
    find "$d/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
    res="$res -S $d/res"
  fi
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk $res \
  --extra-packages "${pkgs#:}" -J $t/gen -F $t/app.ap_
rm $t/gen/com/zenbetro/mymobinnet/R.java
javac -nowarn -d $t/classes $(find $t/gen -name R.java)
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' \
  "$PWD/$t/app.ap_" "$PWD/src/main/AndroidManifest.xml" \
  > $t/test-classes/com/android/tools/test_config.properties

# Runs in generate-sources: puts every AAR's classes on the class path (target/classes is on the compile
# and test class paths), makes the R classes with Debian's aapt, and tells Robolectric where the resources are.
set -e
t=target
mkdir -p $t/classes/com/android/tools $t/generated-sources/r $t/aar/x
for a in $t/aar/*.aar; do
  rm -rf $t/aar/x/*
  if unzip -qo "$a" classes.jar -d $t/aar/x 2>/dev/null; then
    unzip -qo $t/aar/x/classes.jar -d $t/classes -x 'META-INF/*' || [ $? = 11 ]
  fi
done
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets \
  --extra-packages com.evtania:com.evtania.guitar:com.evtania.libbluetooth:com.evtania.pianotools:com.evtania.search:com.evtania.player:com.lantavel:com.levien.synthesizer:com.ralvora:lib.tan8 \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.tan\n' \
  "$PWD/$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $t/classes/com/android/tools/test_config.properties

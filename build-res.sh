# Runs in generate-sources: puts every AAR's classes on the class path (target/classes is on the compile
# and test class paths), makes com.tan's R class with Debian's aapt and the modules' R classes from it (ModuleR.java), and tells Robolectric where the resources are.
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
  -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_
java ModuleR.java $t/generated-sources/r com.evtania=evtania com.evtania.guitar=guitar com.evtania.libbluetooth=libbluetooth \
  com.evtania.pianotools=pianotools com.evtania.search=search com.evtania.player=player com.lantavel=lantavel \
  com.levien.synthesizer=synthesizer com.ralvora=ralvora lib.tan8=tan8
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.tan\n' \
  "$PWD/$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $t/classes/com/android/tools/test_config.properties

#!/usr/bin/env bash
# Build step run by maven-antrun-plugin in generate-sources: unpacks the AARs that
# maven-dependency-plugin copied into target/aar/main (the app's: classes into target/classes)
# and target/aar/test (all: the classes of those only the tests use into target/test-classes),
# then runs Debian's aapt for R and the resource apk that Robolectric loads, and writes
# Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
for scope in main test; do
  out=$t/classes; [ $scope = main ] || out=$t/test-classes
  mkdir -p $out
  for aar in $(find $t/aar/$scope -name '*.aar'); do
    lib=${aar#$t/aar/$scope/}
    if [ $scope = test ] && [ -f $t/aar/main/$lib ]; then continue; fi
    d=$t/exploded/${lib%.aar}
    rm -rf $d; mkdir -p $d; unzip -qo $aar -d $d
    for jar in $d/classes.jar $d/libs/*.jar; do
      if [ -f $jar ]; then unzip -qo $jar -d $out; fi
    done
  done
done
res=""
for lib in roundedimageview design appcompat-v7 recyclerview-v7 cardview-v7 transition coordinatorlayout support-compat; do
  res="$res -S $(find $t/exploded -type d -path "*/$lib-[0-9]*/res")"
done
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages android.support.v7.appcompat:android.support.design:android.support.compat:android.support.coordinatorlayout:android.support.transition:android.support.v7.recyclerview:android.support.v7.cardview:com.makeramen.roundedimageview \
  -J $t/generated-sources/r -F $t/resources.ap_
mkdir -p $t/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.velvodex.upto\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties

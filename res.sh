# Unpacks the AARs that Maven copied to target/aar and links all resources with aapt2 into R and target/resources.ap_.
set -e
cd target
rm -rf x flat gen && mkdir -p x flat gen classes test-classes/com/android/tools
for a in aar/*.aar; do
  n=$(basename "$a" .aar); unzip -qo "$a" -d "x/$n"
  [ ! -f "x/$n/classes.jar" ] || unzip -qo "x/$n/classes.jar" -d classes -x 'META-INF/*'
  [ ! -d "x/$n/res" ] || aapt2 compile --dir "x/$n/res" -o "flat/$n.zip"
  P="$P:$(grep -o 'package="[^"]*"' "x/$n/AndroidManifest.xml" | cut -d'"' -f2)"
done
aapt2 compile --dir ../src/main/res -o app.zip
aapt2 link -o resources.ap_ -I /usr/share/android-framework-res/framework-res.apk --manifest ../src/main/AndroidManifest.xml \
  --java gen --extra-packages "${P#:}" --auto-add-overlay --non-final-ids -R flat/*.zip app.zip
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_merged_assets=%s\nandroid_custom_package=com.xiaowanzi.mmncd\n' \
  "$PWD/../src/main/AndroidManifest.xml" "$PWD/resources.ap_" "$PWD/../src/main/assets" > test-classes/com/android/tools/test_config.properties

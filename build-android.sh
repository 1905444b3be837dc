#!/bin/bash
# Build step run by Maven (antrun, generate-sources): unpacks the AARs that dependency:copy-dependencies
# put in target/aar, makes R for the app and for each library package with Debian's aapt, puts the
# AARs' classes on the class path, and makes the portal stand-in's certificate for portal.example.
set -e
cd target
rm -rf aar-x
mkdir -p classes test-classes generated-sources/aapt
res=()
pkgs=()
for kind in main test; do
  out=classes
  [ $kind = test ] && out=test-classes
  for aar in aar/$kind/*.aar; do
    [ -e "$aar" ] || continue
    dir=aar-x/$kind/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -qo "$jar" -d $out; fi
    done
    if [ $kind = main ] && [ -d "$dir/res" ]; then
      sed -i -E -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' "$dir"/res/values*/*.xml 2>/dev/null || true
      res+=(-S "$dir/res")
      pkgs+=("$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" \
  --extra-packages "$extra" -J generated-sources/aapt -F resources.ap_
[ -f portal.p12 ] || keytool -genkeypair -keystore portal.p12 -storetype PKCS12 -storepass portal \
  -alias portal -keyalg RSA -dname CN=portal.example -ext san=dns:portal.example -validity 3650

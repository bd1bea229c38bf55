#!/bin/sh
# Android build step for Maven: unpack the AARs that maven-antrun-plugin copied under target/aar,
# put their classes on the class path (target/classes) and link all resources with aapt.
set -e
T=target; R="-S src/main/res"; P=""
mkdir -p $T/classes $T/gen
for f in $(find $T/aar -name "*.aar" | sort); do
  d=${f%.aar}; rm -rf $d; unzip -qo $f -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $T/classes; done
  [ -n "$(ls -A $d/res 2>/dev/null)" ] && R="$R -S $d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
# aapt (v1) does not know the <id name=.../> shorthand that AARs use
grep -rl '<id name=' $T/aar | xargs -r sed -i 's/<id name=/<item type="id" name=/'
aapt package -f -m --auto-add-overlay --extra-packages ${P#:} -M src/main/AndroidManifest.xml $R \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/gen -F $T/app.apk

#!/bin/bash
# Run by mvn: puts the libraries' classes into target/classes, and links the resources by aapt.
set -e
M=~/.m2/repository O=target/classes A=target/aar G=target/gen
rm -rf $A $G; mkdir -p $O $G $A
while read g v names; do for n in $(eval echo $names); do
  t=aar; [[ $n == *.jar ]] && n=${n%.jar} t=jar
  f=$M/${g//.//}/$n/$v/$n-$v.$t
  [ -f $f ] || mvn -q dependency:get -Dartifact=$g:$n:$v:$t -Dtransitive=false
  if [ $t = jar ]; then unzip -qo $f -d $O; else unzip -qo $f -d $A/$n; unzip -qo $A/$n/classes.jar -d $O; fi
done; done <<'LIBS'
androidx.compose.runtime 1.7.7 runtime{,-saveable}-android
androidx.compose.ui 1.7.7 ui{,-geometry,-graphics,-text,-unit,-util}-android
androidx.compose.foundation 1.7.7 foundation{,-layout}-android
androidx.compose.animation 1.7.7 animation{,-core}-android
androidx.compose.material 1.7.7 material-{ripple,icons-core}-android
androidx.compose.material3 1.3.1 material3-android
androidx.activity 1.9.3 activity{,-ktx,-compose}
androidx.core 1.13.1 core{,-ktx}
androidx.lifecycle 2.8.3 lifecycle-{runtime{,-ktx,-compose}-android,viewmodel-{android,savedstate},livedata-core,common-jvm.jar}
androidx.savedstate 1.2.1 savedstate{,-ktx}
androidx.annotation 1.4.1 annotation-experimental
androidx.annotation 1.8.1 annotation-jvm.jar
androidx.collection 1.4.4 collection-jvm.jar
androidx.arch.core 2.2.0 core-{runtime,common.jar}
androidx.concurrent 1.1.0 concurrent-futures.jar
androidx.autofill 1.0.0 autofill
androidx.customview 1.0.0 customview-poolingcontainer
androidx.emoji2 1.3.0 emoji2
androidx.graphics 1.0.1 graphics-path
androidx.profileinstaller 1.3.1 profileinstaller
androidx.startup 1.1.1 startup-runtime
androidx.tracing 1.0.0 tracing
androidx.versionedparcelable 1.1.1 versionedparcelable
androidx.interpolator 1.0.0 interpolator
androidx.vectordrawable 1.1.0 vectordrawable{,-animated}
androidx.appcompat 1.6.1 appcompat-resources
androidx.exifinterface 1.3.7 exifinterface
androidx.test 1.8.0 monitor
androidx.test.espresso 3.7.0 espresso-idling-resource
com.google.accompanist 0.32.0 accompanist-drawablepainter
io.coil-kt 2.7.0 coil{,-base,-compose,-compose-base}
org.jetbrains.kotlinx 1.8.1 kotlinx-coroutines-{core-jvm,android}.jar
LIBS
find $A -path '*/res/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/; /android:lStar/d' {} +
pkgs=$(grep -ho 'package="[^"]*"' $A/*/AndroidManifest.xml | cut -d'"' -f2 | paste -sd:)
aapt p -fm --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res $(printf -- "-S %s " $A/*/res) \
  -I /usr/share/android-framework-res/framework-res.apk -F target/app.apk -J $G --extra-packages $pkgs
rm $G/com/example/ceylonelk/R.java
javac -d $O $(find $G -name R.java)

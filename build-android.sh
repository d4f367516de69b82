#!/bin/bash
# Run by Maven in generate-sources: puts each AAR's classes on the class paths (Maven puts no AAR
# there) and links the Android resources with aapt2 into target/resources.ap_ and the R classes.
set -e
T=target FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/flat $T/generated-sources/r
LIBS=() PKGS=(com.garrilix.answer com.bramelix.zsjbt com.example.library_mvvm)
for dir in aar aar-test; do
  out=$T/classes; [ $dir = aar-test ] && out=$T/test-classes
  for a in $T/$dir/*.aar; do
    [ -e "$a" ] || continue
    x=$T/aar-x/$(basename "$a" .aar); rm -rf "$x"; mkdir -p "$x"; unzip -qo -d "$x" "$a"
    # META-INF is left out but for the *.kotlin_module files, through which Kotlin finds top-level
    # functions such as viewModelScope and lifecycleScope.
    for j in "$x"/classes.jar "$x"/libs/*.jar; do [ -e "$j" ] && unzip -qo -d $out "$j" -x 'META-INF/*' \
      && { unzip -qo -d $out "$j" 'META-INF/*.kotlin_module' 2>/dev/null || true; }; done
    if [ -d "$x/res" ] && [ -n "$(ls "$x/res")" ]; then
      f=$T/flat/$(basename "$a" .aar).zip
      [ "$f" -nt "$a" ] || aapt2 compile --dir "$x/res" -o "$f"
      LIBS+=(-R "$f")
      [ -f "$x/R.txt" ] && PKGS+=($(grep -o 'package="[^"]*"' "$x/AndroidManifest.xml" | head -1 | cut -d'"' -f2))
    fi
  done
done
rm -f $T/flat/app.zip
aapt2 compile --dir src/main/res -o $T/flat/app.zip
rm -rf $T/generated-sources/r/*
aapt2 link -I $FW --manifest src/main/AndroidManifest.xml --auto-add-overlay "${LIBS[@]}" -R $T/flat/app.zip \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" --java $T/generated-sources/r -o $T/resources.ap_
javac -nowarn -encoding UTF-8 -d $T/classes $(find $T/generated-sources/r -name R.java)

#!/usr/bin/env bash
# Prepares the Android parts that plain Maven can't: unpacks the AARs that copy-dependencies left in
# target/aar/{main,test}, puts their classes on the class path, compiles src/main/res with the
# libraries' resources through Debian's aapt into R classes and a resources apk, and writes
# Robolectric's test config and the VK API replacement's TLS key and trust stores.
set -euo pipefail
base=$1; t=$base/target; framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar/x" "$t/r" && mkdir -p "$t/aar/x" "$t/r" "$t/classes"
res_args=(); packages=()
for aar in "$t"/aar/main/*.aar "$t"/aar/test/*.aar; do
  name=$(basename "$aar" .aar); dir=$t/aar/x/$name; unzip -qo "$aar" -d "$dir"
  case "$aar" in */test/*) out=$t/test-classes;; *) out=$t/classes;; esac
  mkdir -p "$out"; [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/MANIFEST.MF' 2>/dev/null || true
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/MANIFEST.MF' 2>/dev/null || true; done
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  case "$name" in support-*|recyclerview-v7-*) rm -rf "$dir/res";; esac  # the old support library's res clash with androidx's
  if [ -d "$dir/res" ]; then
    # aapt 10 predates these forms of newer libraries' resources
    find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
      -e 's#<id name="([^"]*)" ?/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' {} +
    find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#="@id/#="@+id/#g' {} +
    res_args+=(-S "$dir/res")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v '^com.ralbedex.vkdating$' | paste -sd:)
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I "$framework" -J "$t/r" --extra-packages "$extra" -F "$t/resources.ap_"
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<CFG
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.ralbedex.vkdating
CFG
if [ ! -f "$t/vk-api.p12" ]; then
  keytool -genkeypair -keystore "$t/vk-api.p12" -storetype PKCS12 -storepass changeit -keypass changeit -alias vk \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost -ext SAN=dns:localhost,ip:127.0.0.1 >/dev/null 2>&1
  keytool -exportcert -keystore "$t/vk-api.p12" -storepass changeit -alias vk -file "$t/vk-api.cer" >/dev/null 2>&1
  keytool -importcert -noprompt -keystore "$t/vk-api-trust.p12" -storetype PKCS12 -storepass changeit -alias vk \
    -file "$t/vk-api.cer" >/dev/null 2>&1
fi
